package com.zenrinex.xiaogege.nim;

import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.team.constant.TeamFieldEnum;
import com.netease.nimlib.sdk.team.model.IMMessageFilter;
import com.netease.nimlib.sdk.team.model.UpdateTeamAttachment;

import java.util.Map;

/**
 * Message filter that tells the SDK to ignore a message only when its attachment is a team-update
 * attachment whose updated fields include the team icon. Every other message is kept.
 */
final class NimInitManager$2 implements IMMessageFilter {
    @Override
    public boolean shouldIgnore(IMMessage message) {

        if (message.getAttachment() != null
                && message.getAttachment() instanceof UpdateTeamAttachment) {
            UpdateTeamAttachment attachment = (UpdateTeamAttachment) message.getAttachment();
            for (Map.Entry<TeamFieldEnum, Object> field : attachment
                    .getUpdatedFields()
                    .entrySet()) {
                // Returns on the first icon field found, so updated fields {NAME, ICON} give true
                // and {NAME} alone gives false.
                if (field.getKey() == TeamFieldEnum.ICON) {
                    return true;
                }
            }
        }
        return false;
    }
}
