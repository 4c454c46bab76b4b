/*
 * Lets the signed-in user choose male or female and saves the choice to the profile. The choice is
 * kept in selectedGender, which starts from the cached profile value; tapping either row changes
 * it and redraws both icons. The right title-bar button skips unchanged values and otherwise asks
 * for confirmation. submitGender then sends an UpdateUserProfileModel with the gender set. On
 * success the cached model is updated and the fragment finishes with RESULT_OK, while the left
 * button closes it with RESULT_CANCELED.
 */
package com.zenrinex.xiaogege.ui.setting;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ImageView;

import com.bramevo.android.framework.http.BluedUIHttpResponse;
import com.bramevo.android.framework.http.parser.BluedEntity;
import com.bramevo.android.framework.http.parser.BluedEntityA;
import com.bramevo.android.framework.ui.SimpleFragment;
import com.zenrinex.xiaogege.R;
import com.zenrinex.xiaogege.framework.utils.AppUtils;
import com.zenrinex.xiaogege.framework.view.TopActionBar;
import com.zenrinex.xiaogege.manager.UserInfo;
import com.zenrinex.xiaogege.model.UpdateUserProfileModel;
import com.zenrinex.xiaogege.model.UserInfoModel;
import com.zenrinex.xiaogege.net.HttpUtils;
import com.zenrinex.xiaogege.router.UiRouterUtils;
import com.zenrinex.xiaogege.view.CommonAlertDialog;

public class EditGenderFragment extends SimpleFragment implements View.OnClickListener {

    private TopActionBar titleBar;
    private ImageView maleIcon, femaleIcon;

    /**
     * Gender code: 1 shows male as checked and 2 shows female as checked. Any other value leaves
     * both unchecked.
     */
    private int selectedGender;

    @Override
    public void onInitView() {
        super.onInitView();

        titleBar = (TopActionBar) rootView.findViewById(R.id.edit_gender_title);
        setupTitleBar();
        maleIcon = (ImageView) rootView.findViewById(R.id.edit_gender_male_iv);
        femaleIcon = (ImageView) rootView.findViewById(R.id.edit_gender_female_iv);

        // Starting from the cached profile lets confirmGenderChange detect that nothing has
        // changed.
        selectedGender = UserInfo.getInstance().getUserInfoModel().gender;
        updateGenderIcons();

        rootView.findViewById(R.id.edit_gender_male_layout).setOnClickListener(this);
        rootView.findViewById(R.id.edit_gender_female_layout).setOnClickListener(this);
    }

    private void setupTitleBar() {
        titleBar.setButtonClickListener(new TopActionBar.OnTopBarButtonClickListener() {
            @Override
            public void onLeftClick(View v) {
                UiRouterUtils.closeWithCode(EditGenderFragment.this, Activity.RESULT_CANCELED);
            }

            @Override
            public void onCenterClick(View v) {

            }

            @Override
            public void onRightClick(View v) {
                confirmGenderChange();
            }
        });
    }

    /**
     * Sets both icons every time, so exactly one appears checked, or none for codes other than 1
     * and 2.
     */
    private void updateGenderIcons() {
        if (selectedGender == 1) {
            maleIcon.setImageResource(R.drawable.edit_profile_male_checked);
            femaleIcon.setImageResource(R.drawable.edit_profile_female_uncheck);
        } else if (selectedGender == 2) {
            maleIcon.setImageResource(R.drawable.edit_profile_male_uncheck);
            femaleIcon.setImageResource(R.drawable.edit_profile_female_checked);
        } else {
            maleIcon.setImageResource(R.drawable.edit_profile_male_uncheck);
            femaleIcon.setImageResource(R.drawable.edit_profile_female_uncheck);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.edit_gender_male_layout) {
            selectedGender = 1;
            updateGenderIcons();
        } else if (v.getId() == R.id.edit_gender_female_layout) {
            selectedGender = 2;
            updateGenderIcons();
        }
    }

    private void confirmGenderChange() {
        // If the choice equals the cached gender, no dialog appears and no request is sent.
        if (selectedGender == UserInfo.getInstance().getUserInfoModel().gender) {
            return;
        }
        String gender = "";
        if (selectedGender == 1) {
            gender = getString(R.string.profile_gender_male);
        } else if (selectedGender == 2) {
            gender = getString(R.string.profile_gender_female);
        }
        // The tip is edit_gender_confirm_tips filled with the localized gender name. submitGender
        // runs only when OK is pressed, because cancel has no listener.
        CommonAlertDialog.showDialog(getActivity(), null,
                String.format(getString(R.string.edit_gender_confirm_tips), gender),
                getString(R.string.common_ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        submitGender();
                    }
                }, getString(R.string.common_cancel), null, null);
    }

    /**
     * Shows loading and then sends the update. On success the new gender is written into the
     * cached UserInfoModel and saved back even if the fragment is gone. Hiding loading, setting
     * RESULT_OK and finishing happen only while AppUtils.isFragmentActive holds. onFinish hides
     * loading as well.
     */
    private void submitGender() {
        showLoading();

        UpdateUserProfileModel profileModel = new UpdateUserProfileModel();
        profileModel.gender = selectedGender;

        BluedUIHttpResponse response = new BluedUIHttpResponse<BluedEntityA<Object>>(getFragmentActive()) {

            @Override
            public void onSuccess(BluedEntityA<Object> bluedEntity) {
                handleResult(((BluedEntityA) bluedEntity));
            }

            protected void handleResult(BluedEntityA result) {
                UserInfoModel userInfoModel = UserInfo.getInstance().getUserInfoModel();
                // The cache changes only after the request succeeds, so a failed save leaves the
                // old gender there and confirmGenderChange still sees the new choice as a change.
                userInfoModel.gender = selectedGender;
                UserInfo.getInstance().setUserInfoModel(userInfoModel);
                if (AppUtils.isFragmentActive(EditGenderFragment.this)) {
                    hideLoading();
                    EditGenderFragment.this.setResult(Activity.RESULT_OK, null);
                    EditGenderFragment.this.finish();
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                EditGenderFragment.this.hideLoading();
            }
        };
        HttpUtils.updateProfile(response, profileModel, getFragmentActive());
    }

    @Override
    public int onSetRootViewId() {
        return R.layout.fragment_edit_gender;
    }
}
