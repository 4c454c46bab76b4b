/*
 * Edits the user's signature in the shared single-field editor, prefilled from the UserInfo
 * description. On submit it sends the text to the server. Only after success does it store the
 * text in UserInfo and return it under "signature" with RESULT_OK, which EditProfileFragment shows
 * for request 104. Input is capped at 256 characters.
 */
package com.zenrinex.xiaogege.ui.setting;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.bramevo.android.framework.http.BluedUIHttpResponse;
import com.bramevo.android.framework.http.parser.BluedEntity;
import com.bramevo.android.framework.http.parser.BluedEntityA;
import com.zenrinex.xiaogege.R;
import com.zenrinex.xiaogege.manager.UserInfo;
import com.zenrinex.xiaogege.model.UpdateUserProfileModel;
import com.zenrinex.xiaogege.model.UserInfoModel;
import com.zenrinex.xiaogege.net.HttpUtils;
import com.zenrinex.xiaogege.ui.base.BaseEditFragment;

public class EditSignatureFragment extends BaseEditFragment {
    @Override
    public void onInitView() {
        super.onInitView();
        topActionBar.setTitle(getResources().getString(R.string.profile_signature));
        editText.setHint(R.string.edit_signature_hint);
        if (!TextUtils.isEmpty(UserInfo.getInstance().getUserInfoModel().description)) {
            editText.setText(UserInfo.getInstance().getUserInfoModel().description);
            // Puts the cursor after the existing text so typing appends to it.
            editText.setSelection(UserInfo.getInstance().getUserInfoModel().description.length());
        }
        emptyHint = getResources().getString(R.string.edit_signature_empty);
    }

    @Override
    public void onTextSubmit(final String signature) {
        showLoading();
        UpdateUserProfileModel model = new UpdateUserProfileModel();
        model.description = signature;
        HttpUtils.updateProfile(new BluedUIHttpResponse(getFragmentActive()) {
            @Override
            public void onUIUpdate(BluedEntity entity) {
                handleSuccess((BluedEntityA)entity);
            }

            // Closing happens only on success. After a failure the screen stays open with the text
            // intact, and onUIFinish hides the loading view.
            protected void handleSuccess(BluedEntityA bluedEntityA) {
                hideLoading();
                UserInfoModel model = UserInfo.getInstance().getUserInfoModel();
                model.description = signature;
                UserInfo.getInstance().setUserInfoModel(model);
                Intent data = new Intent();
                data.putExtra("signature", signature);
                setResult(Activity.RESULT_OK, data);
                finish();
            }

            @Override
            public void onUIFinish() {
                super.onUIFinish();
                hideLoading();
            }
        }, model, getFragmentActive());
    }

    @Override
    public int getMaxLength() {
        // Length limit handed to BaseEditFragment for this editor.
        return 256;
    }
}
