/*
 * Shows the signed-in user's avatar and starts a video recording from the confirm button, but only
 * when an avatar is set. onInitView loads the avatar and calls hasAvatar. With no avatar,
 * hasAvatar shows a dialog that can open the profile editor. The confirm button runs the same
 * check before starting recording with request code 101. onActivityResult reloads the avatar for
 * every result, so an avatar set in the editor shows once the user returns.
 */
package com.zenrinex.xiaogege.ui.live.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;

import com.bramevo.android.core.imagecache.view.RoundedImageView;
import com.bramevo.android.framework.ui.SimpleFragment;
import com.bramevo.android.module.base.shortvideo.ShortVideoProxy;
import com.zenrinex.xiaogege.R;
import com.zenrinex.xiaogege.framework.utils.ImageLoadUtils;
import com.zenrinex.xiaogege.framework.view.TopActionBar;
import com.zenrinex.xiaogege.manager.UserInfo;
import com.zenrinex.xiaogege.router.UiRouterUtils;
import com.zenrinex.xiaogege.view.CommonAlertDialog;

public class PersonalVerifyFragment extends SimpleFragment implements View.OnClickListener {

    private RoundedImageView avatarView;

    @Override
    public int onSetRootViewId() {
        return R.layout.fragment_personal_verify;
    }

    @Override
    public void onInitView() {
        super.onInitView();
        TopActionBar titleBar = rootView.findViewById(R.id.personal_verify_title_bar);
        titleBar.setButtonClickListener(new TopActionBar.OnTopBarButtonClickListener() {
            @Override
            public void onLeftClick(View view) {
                // Left closes the screen with result code 0; right and center taps do nothing.
                UiRouterUtils.closeWithCode(PersonalVerifyFragment.this, 0);
            }

            @Override
            public void onRightClick(View view) {

            }

            @Override
            public void onCenterClick(View view) {

            }
        });

        avatarView = rootView.findViewById(R.id.personal_verify_header_view);

        ImageLoadUtils.loadAvatar(UserInfo.getInstance().getUserInfoModel().getAvatar(), avatarView);

        rootView.findViewById(R.id.personal_verify_confirm_btn).setOnClickListener(this);
        // 没有头像时提示先上传头像
        hasAvatar();
    }

    /**
     * Both checks and prompts. With a null or empty avatar it shows the upload dialog and returns
     * false, so every call without an avatar opens a new dialog. The dialog's upload button opens
     * the profile editor from this fragment.
     */
    private boolean hasAvatar() {
        if (TextUtils.isEmpty(UserInfo.getInstance().getUserInfoModel().getAvatar())) {
            CommonAlertDialog.showDialog(getContext(), 0, R.string.upload_avatar_before_approve, R.string.upload, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    UiRouterUtils.openEditProfile(PersonalVerifyFragment.this);
                }
            }, R.string.common_cancel, null, null);
            return false;
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.personal_verify_confirm_btn) {
            if (hasAvatar()) {
                ShortVideoProxy.getInstance().startVideoRecord(getActivity(),101);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads for any request code or result code, reading the current avatar from UserInfo
        // again.
        ImageLoadUtils.loadAvatar(UserInfo.getInstance().getUserInfoModel().getAvatar(), avatarView);
    }
}
