/*
 * Turns a custom message JSON envelope into a typed attachment and builds that envelope back.
 * parse reads the type code, picks a model class, and hands the data object to its fromJson;
 * packData, called from CustomAttachment.toJson, writes the same two keys, so both sides must
 * agree on them.
 */
package com.zenrinex.xiaogege.model.chat;

import com.bramevo.android.framework.annotations.NotProguard;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;

import org.json.JSONObject;

@NotProguard
public class CustomAttachParser implements MsgAttachmentParser {

    private static final String KEY_TYPE = "type";
    private static final String KEY_DATA = "data";

    @Override
    public MsgAttachment parse(String json) {
        CustomAttachment attachment = null;
        try {
            JSONObject object = new JSONObject(json);
            // A missing or non-numeric type, or a missing data object on the next line, throws
            // before any model is made, so parse returns null.
            final int type = object.getInt(KEY_TYPE);
            JSONObject data = object.getJSONObject(KEY_DATA);
            switch (type) {
                case CustomAttachmentType.TYPE_USER_JOIN:
                    attachment = new CustomUserJoinMsgModel();
                    break;
                case CustomAttachmentType.TYPE_USER_LEAVE:
                    attachment = new CustomUserLeaveMsgModel();
                    break;
                case CustomAttachmentType.TYPE_FIRST_LIKE:
                    attachment = new CustomFirstLikeMsgModel();
                    break;
                case CustomAttachmentType.TYPE_LIKE:
                    attachment = new CustomLikeMsgModel();
                    break;
                case CustomAttachmentType.TYPE_GIFT:
                    attachment = new CustomGiftMsgModel();
                    break;
                case CustomAttachmentType.TYPE_LIVE_WARN:
                    attachment = new CustomWarnMsgModel();
                    break;
                case CustomAttachmentType.TYPE_USER_MUTE:
                    attachment = new CustomMuteMsgModel();
                    break;
                case CustomAttachmentType.TYPE_USER_UNMUTE:
                    attachment = new CustomUnMuteMsgModel();
                    break;
                // Codes with no case here, such as 7, 9 or the PK codes 10 to 12, leave attachment
                // null, and null is returned.
                default:
                    break;
            }
            if (attachment != null) {
                attachment.fromJson(data);
            }
        } catch (Exception e) {
            return attachment;
        }
        return attachment;
    }

    /**
     * Always puts the type and puts data only when it is non-null, e.g. packData(6, null) gives
     * {"type":6}; a put failure is printed and the partial object is still returned.
     */
    public static String packData(int type, JSONObject data) {
        JSONObject object = new JSONObject();
        try {
            object.put(KEY_TYPE, type);
            if (data != null) {
                object.put(KEY_DATA, data);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return object.toString();
    }

}
