/*
 * Edits the signed-in user's nickname on top of BaseEditFragment, which provides topActionBar,
 * editText and the base validation. onInitView sets the title and hints, then fills in the current
 * name with the cursor at its end. onTextSubmit sends the submitted name through
 * HttpUtils.updateProfile. On success it writes the name into the cached UserInfoModel and, while
 * the fragment is active, finishes with RESULT_OK. onFinish hides loading as well.
 */
package com.zenrinex.xiaogege.ui.setting;

import android.app.Activity;
import android.text.TextUtils;

import com.bramevo.android.framework.http.BluedUIHttpResponse;
import com.bramevo.android.framework.http.parser.BluedEntity;
import com.bramevo.android.framework.http.parser.BluedEntityA;
import com.zenrinex.xiaogege.R;
import com.zenrinex.xiaogege.framework.utils.AppUtils;
import com.zenrinex.xiaogege.manager.UserInfo;
import com.zenrinex.xiaogege.model.UpdateUserProfileModel;
import com.zenrinex.xiaogege.model.UserInfoModel;
import com.zenrinex.xiaogege.net.HttpUtils;
import com.zenrinex.xiaogege.ui.base.BaseEditFragment;

public class EditNickNameFragment extends BaseEditFragment {

    @Override
    public void onInitView() {
        // Assigned before the super call, so it is already true when the base setup runs.
        useByteCount = true;
        super.onInitView();
        topActionBar.setTitle(getResources().getString(R.string.edit_nick_name_title));
        editText.setHint(R.string.edit_nick_name_hint);//提示语
        // The field is filled only when a name exists. setSelection at the name's length puts the
        // cursor after the last character, so a name of 5 characters gets the cursor at 5.
        if (!TextUtils.isEmpty(UserInfo.getInstance().getUserInfoModel().getName())) {
            editText.setText(UserInfo.getInstance().getUserInfoModel().getName());
            editText.setSelection(UserInfo.getInstance().getUserInfoModel().getName().length());
        }
        // These two messages are kept in fields of the base class after the view setup.
        emptyHint = getResources().getString(R.string.edit_nick_name_hint);
        invalidHint = getResources().getString(R.string.edit_nick_name_invalid);
    }

    @Override
    public boolean validateText(String text) {
        // Applies the base validation unchanged.
        return super.validateText(text);
    }

    @Override
    public void onTextSubmit(final String text) {
        showLoading();
        UpdateUserProfileModel UpdateUserInfoModel = new UpdateUserProfileModel();
        UpdateUserInfoModel.name = text;
        BluedUIHttpResponse response = new BluedUIHttpResponse<BluedEntityA<Object>>(getFragmentActive()) {

            @Override
            public void onSuccess(BluedEntityA<Object> bluedEntity) {
                handleResult(bluedEntity);
            }

            protected void handleResult(BluedEntityA result) {
                UserInfoModel userInfoModel = UserInfo.getInstance().getUserInfoModel();
                // text is final so that this callback can store the submitted name in the cache.
                userInfoModel.name = text;
                UserInfo.getInstance().setUserInfoModel(userInfoModel);
                // The cache is updated even if the fragment is gone. Only the UI steps need it to
                // be active.
                if (AppUtils.isFragmentActive(EditNickNameFragment.this)) {
                    hideLoading();
                    EditNickNameFragment.this.setResult(Activity.RESULT_OK, null);
                    EditNickNameFragment.this.finish();
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                EditNickNameFragment.this.hideLoading();
            }
        };
        HttpUtils.updateProfile(response, UpdateUserInfoModel, getFragmentActive());
    }

    @Override
    public int getMaxLength() {
        // A length limit of 20, reported to the base class.
        return 20;
    }

    @Override
    public int onSetRootViewId() {
        return R.layout.fragment_edit_nick_name;
    }
}
