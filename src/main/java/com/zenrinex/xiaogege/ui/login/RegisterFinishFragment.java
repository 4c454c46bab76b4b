/*
 * Lets the user complete a profile: nickname, gender and avatar are seeded from the stored user
 * model, edited here and saved together. Every edit path (the nickname watcher, gender taps, the
 * avatar upload) ends in refreshConfirmButton, so confirming is enabled only while an avatar URL,
 * a gender of 1 or 2 and a non-blank nickname all exist. The avatar passes through result screens
 * (choice list, camera or album, clipping) that onActivityResult routes by request code, and the
 * clipped file is uploaded before its URL goes into avatarUrl. Saving sends the changed fields
 * plus gender, updates the shared user model, marks registration finished and moves on.
 */
package com.zenrinex.xiaogege.ui.login;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bramevo.android.core.imagecache.RecyclingUtils;
import com.bramevo.android.core.imagecache.view.RoundedImageView;
import com.bramevo.android.framework.http.BluedUIHttpResponse;
import com.bramevo.android.framework.http.parser.BluedEntity;
import com.bramevo.android.framework.http.parser.BluedEntityA;
import com.bramevo.android.framework.ui.SimpleFragment;
import com.zenrinex.xiaogege.R;
import com.zenrinex.xiaogege.framework.utils.AppUtils;
import com.zenrinex.xiaogege.framework.utils.ImageLoadUtils;
import com.zenrinex.xiaogege.framework.utils.QiniuUploadUtils;
import com.zenrinex.xiaogege.framework.utils.StringUtils;
import com.zenrinex.xiaogege.framework.utils.ToastUtils;
import com.zenrinex.xiaogege.manager.UserInfo;
import com.zenrinex.xiaogege.model.UpdateUserProfileModel;
import com.zenrinex.xiaogege.model.UserInfoModel;
import com.zenrinex.xiaogege.net.HttpUtils;
import com.zenrinex.xiaogege.router.UiRouterUtils;
import com.zenrinex.xiaogege.utils.SharePreferenceUtils;
import com.zenrinex.xiaogege.view.ClearEditText;

import java.util.ArrayList;

public class RegisterFinishFragment extends SimpleFragment
        implements View.OnClickListener {

    // 头像
    private RoundedImageView headerImage;
    /**
     * Visible in place of headerImage while no avatar URL is set; refreshAvatar always toggles the
     * pair together.
     */
    private ImageView headerCameraIcon;
    // 昵称
    private ClearEditText nickEdit;
    /**
     * Used twice: as a plain character-count filter on the input and as the weighted-length bound
     * that the watcher trims to.
     */
    private final int maxNameLength = 20;
    // 性别
    private int gender = 0; //0：未设置，1: 男，2: 女
    /**
     * Each gender button wraps a label; refreshGenderViews restyles both pairs together so at most
     * one looks selected.
     */
    private View maleButton;
    private TextView maleLabel;
    private View femaleButton;
    private TextView femaleLabel;
    // 确认
    private TextView confirmButton;

    /**
     * photoPath is the camera output file created by takePhoto and read back in onActivityResult;
     * avatarUrl is the remote URL, filled from the stored profile or a finished upload, and is
     * what submission sends.
     */
    private String photoPath, avatarUrl;

    @Override
    public void onInitView() {
        super.onInitView();

        headerImage = rootView.findViewById(R.id.register_finish_header);
        headerCameraIcon = rootView.findViewById(R.id.register_finish_header_camera);
        nickEdit = rootView.findViewById(R.id.register_finish_nick_edit);

        // Set before the watcher below is attached, so seeding the stored name neither runs the
        // trimming nor touches confirmButton, which is not yet looked up.
        nickEdit.setText(UserInfo.getInstance().getUserInfoModel().getName());

        InputFilter lengthFilter = new InputFilter.LengthFilter(maxNameLength);
        nickEdit.setFilters(new InputFilter[] {lengthFilter});
        nickEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trimmed copy; if the text is over the limit this copy replaces the field, so
                // leading and trailing spaces are dropped as well.
                String limitedName = s.toString().trim();
                if (StringUtils.getEditableLength(s) > maxNameLength) {
                    // Drops the last character one at a time until the weighted length fits; for
                    // example, a name of weighted length 22 loses trailing characters until it
                    // measures 20 or less.
                    while (StringUtils.getWeightedLength(limitedName) > maxNameLength) {
                        limitedName = limitedName.substring(0, limitedName.length() - 1);
                    }
                    // setText fires this watcher again with the shortened text, and because
                    // replacing the text resets the cursor, it is moved back to the end.
                    nickEdit.setText(limitedName);
                    nickEdit.setSelection(limitedName.length());
                }

                // Runs on every edit, including the pass caused by the setText above, so a blank
                // or whitespace-only name disables confirming.
                refreshConfirmButton();
            }
        });
        maleButton = rootView.findViewById(R.id.register_finish_gender_male);
        maleLabel = rootView.findViewById(R.id.register_finish_gender_male_tv);
        femaleButton = rootView.findViewById(R.id.register_finish_gender_female);
        femaleLabel = rootView.findViewById(R.id.register_finish_gender_female_tv);
        confirmButton = rootView.findViewById(R.id.register_finish_confirm_btn);

        // Taps on the header area, not on the image view itself, open the avatar chooser.
        rootView.findViewById(R.id.register_finish_header_btn).setOnClickListener(this);
        maleButton.setOnClickListener(this);
        femaleButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);

        avatarUrl = UserInfo.getInstance().getUserInfoModel().getAvatar();
        refreshAvatar();

        // refreshAvatar above checked the button while gender still held its default 0;
        // refreshGenderViews repeats the check once the stored gender is loaded.
        gender = UserInfo.getInstance().getUserInfoModel().gender;
        refreshGenderViews();
    }

    /**
     * Shows either the loaded image or the camera placeholder, never both, then re-checks the
     * confirm button because the avatar is one of its conditions.
     */
    private void refreshAvatar() {
        if (!TextUtils.isEmpty(avatarUrl)) {
            headerImage.setVisibility(View.VISIBLE);
            headerCameraIcon.setVisibility(View.GONE);

            ImageLoadUtils.loadImage(avatarUrl, headerImage,
                    R.drawable.defaultpicture, R.drawable.defaultpicture);
        } else {
            headerImage.setVisibility(View.GONE);
            headerCameraIcon.setVisibility(View.VISIBLE);
        }

        refreshConfirmButton();
    }

    /**
     * Example: avatar set, gender 2 and a nickname of only spaces gives an empty trimmed name, so
     * the button gets color_k and is disabled; typing any non-space character switches it to
     * color_b and enables it.
     */
    private void refreshConfirmButton() {
        if (!TextUtils.isEmpty(avatarUrl)
                && gender != 0
                && !TextUtils.isEmpty(nickEdit.getText().toString().trim())) {
            confirmButton.setTextColor(getResources().getColor(R.color.color_b));
            confirmButton.setEnabled(true);
        } else {
            confirmButton.setTextColor(getResources().getColor(R.color.color_k));
            confirmButton.setEnabled(false);
        }
    }

    /**
     * Gender 1 highlights male, 2 highlights female, and any other value, including the unset 0,
     * shows both unselected; each branch resets background, text colour and icon on both buttons
     * so no stale selection remains.
     */
    private void refreshGenderViews() {
        if (gender == 1) {
            maleButton.setBackgroundResource(
                    R.drawable.shape_button_rectangle_solid_583dff);
            maleLabel.setTextColor(getResources().getColor(R.color.white));
            setGenderDrawable(maleLabel, R.drawable.register_gender_male_selected);

            femaleButton.setBackgroundResource(R.drawable.shape_button_rectangle_color_k);
            femaleLabel.setTextColor(getResources().getColor(R.color.color_k));
            setGenderDrawable(femaleLabel, R.drawable.register_gender_female);
        } else if (gender == 2) {
            maleButton.setBackgroundResource(R.drawable.shape_button_rectangle_color_k);
            maleLabel.setTextColor(getResources().getColor(R.color.color_k));
            setGenderDrawable(maleLabel, R.drawable.register_gender_male);

            femaleButton.setBackgroundResource(
                    R.drawable.shape_button_rectangle_solid_583dff);
            femaleLabel.setTextColor(getResources().getColor(R.color.white));
            setGenderDrawable(femaleLabel, R.drawable.register_gender_female_selected);
        } else {
            maleButton.setBackgroundResource(R.drawable.shape_button_rectangle_color_k);
            femaleButton.setBackgroundResource(R.drawable.shape_button_rectangle_color_k);
            maleLabel.setTextColor(getResources().getColor(R.color.color_k));
            femaleLabel.setTextColor(getResources().getColor(R.color.color_k));
            setGenderDrawable(maleLabel, R.drawable.register_gender_male);
            setGenderDrawable(femaleLabel, R.drawable.register_gender_female);
        }

        refreshConfirmButton();
    }

    /**
     * setCompoundDrawables draws with the drawable's own bounds, so they are set to its minimum
     * size first; with empty bounds the icon would not appear.
     */
    private void setGenderDrawable(TextView label, int resId) {
        Drawable genderDrawable = getContext().getDrawable(resId);
        genderDrawable.setBounds(0, 0,
                genderDrawable.getMinimumWidth(),
                genderDrawable.getMinimumHeight());
        label.setCompoundDrawables(genderDrawable, null, null, null);
    }

    @Override
    public void onClick(View v) {
        // Gender taps only change local state; nothing is sent until the confirm button calls
        // submitProfile, which re-validates every field.
        switch (v.getId()) {
            case R.id.register_finish_header_btn:
                showAvatarChooser();
                break;
            case R.id.register_finish_gender_male:
                gender = 1;
                refreshGenderViews();
                break;
            case R.id.register_finish_gender_female:
                gender = 2;
                refreshGenderViews();
                break;
            case R.id.register_finish_confirm_btn:
                submitProfile();
                break;
        }
    }

    private void showAvatarChooser() {
        ArrayList<String> labels = new ArrayList<>();
        labels.clear();
        labels.add(getString(R.string.take_photo));
        labels.add(getString(R.string.select_photo_from_album));

        // Request code 101 brings the chosen index back to onActivityResult; the order of these
        // labels fixes index 0 as camera and 1 as album.
        UiRouterUtils.openSelectList(this, labels, 101);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Routes by request code: 101 is the chooser, 0 continues from the file at photoPath, 102
        // is the clip screen and 103 the album picker; results other than RESULT_OK are ignored.
        if (requestCode == 101 && resultCode == Activity.RESULT_OK) {
            int choice = data.getIntExtra("selected_index", -1);
            if (choice == 0) {
                // 拍照
                takePhoto();
            } else if (choice == 1) {
                // 从相册选择
                pickAlbumPhoto();
            }
        } else if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
            // Only takePhoto sets photoPath, so an empty path means there is no captured file to
            // clip.
            if (TextUtils.isEmpty(photoPath)) {
                return;
            }
            // The clip screen returns under 102, which is handled together with the album result
            // below.
            UiRouterUtils.openPhotoClip(this, 1, photoPath, 102);
        } else if ((requestCode == 102 || requestCode == 103) && resultCode == Activity.RESULT_OK) {
            String orignFilePath = data.getStringExtra("origin_photo_path");
            String filePath = data.getStringExtra("photo_path");

            // Both the clipped path and the original path must be present, though only the clipped
            // file is uploaded.
            if (TextUtils.isEmpty(filePath) || TextUtils.isEmpty(orignFilePath)) {
                return;
            }

            showLoading();
            QiniuUploadUtils.uploadAvatar(filePath, UserInfo.getInstance().getUid(),
                    new QiniuUploadUtils.QiNiuListener() {
                        @Override
                        public void onSuccess(final String fileUrl, String hash) {
                            // The upload reports back asynchronously; once the fragment is
                            // inactive the result is dropped.
                            if (!isActive()) {
                                return;
                            }
                            // avatarUrl is written on the callback's thread, while the view
                            // refresh, which also re-evaluates the confirm button, is posted to
                            // the UI thread.
                            avatarUrl = fileUrl;
                            postSafeRunOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    hideLoading();
                                    refreshAvatar();
                                }
                            });
                        }

                        @Override
                        public void onUploadFailure(String errMsg) {
                            if (!isActive()) {
                                return;
                            }
                            ToastUtils.showToast(getContext().getResources().getString(R.string.upload_video_fail));
                            // Only the loading indicator is reset; avatarUrl keeps its earlier
                            // value, so a previous avatar stays in use.
                            postSafeRunOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    hideLoading();
                                }
                            });
                        }

                        @Override
                        public void onProgress(String key, double percent) {
                            if (!isActive()) {
                                return;
                            }
                        }
                    }
            );
        }
    }

    private void takePhoto() {
        // The path is kept in a field because onActivityResult reads it from there, not from the
        // result intent.
        photoPath = RecyclingUtils.createFilePath("photo");
        AppUtils.takePhoto(this,  photoPath);
    }

    private void pickAlbumPhoto() {
        // Returns under request code 103 and is handled exactly like a clipped camera photo.
        UiRouterUtils.openPhotoSelect(this, 1, 103);
    }

    @Override
    public int onSetRootViewId() {
        return R.layout.fragment_register_finish;
    }

    private void submitProfile() {
        // These checks repeat refreshConfirmButton's conditions and toast the first one missing,
        // in the order avatar, nickname, gender.
        if (TextUtils.isEmpty(avatarUrl)) {
            ToastUtils.showToast(R.string.register_finish_no_header);
            return;
        }
        String nick = nickEdit.getText().toString().trim();
        if (TextUtils.isEmpty(nick)) {
            ToastUtils.showToast(R.string.register_finish_no_nick);
            return;
        }
        if (gender == 0) {
            ToastUtils.showToast(R.string.register_finish_no_gender);
            return;
        }

        // Avatar and name are filled in only when StringUtils.equalsNonNull does not match them to
        // the stored values, so unchanged ones stay unset in the request; gender is sent every
        // time.
        UpdateUserProfileModel userProfileModel = new UpdateUserProfileModel();
        if (!StringUtils.equalsNonNull(avatarUrl, UserInfo.getInstance().getUserInfoModel().getAvatar())) {
            userProfileModel.avatar = avatarUrl;
        }
        if (!StringUtils.equalsNonNull(nick, UserInfo.getInstance().getUserInfoModel().getName())) {
            userProfileModel.name = nickEdit.getText().toString().trim();
        }
        userProfileModel.gender = gender;

        HttpUtils.updateProfile(new BluedUIHttpResponse(getFragmentActive()) {
            @Override
            public void onUIStart() {
                super.onUIStart();
                showLoading();
            }

            @Override
            public void onUIUpdate(BluedEntity entity) {
                handleProfileSaved((BluedEntityA) entity);
            }

            @Override
            public void onUIFinish() {
                super.onUIFinish();
                hideLoading();
            }

            protected void handleProfileSaved(BluedEntityA result) {
                // The stored model gets all three values, including unchanged ones, so later reads
                // match what was on screen.
                UserInfoModel userInfoModel = UserInfo.getInstance().getUserInfoModel();
                userInfoModel.gender = gender;
                userInfoModel.avatar = avatarUrl;
                userInfoModel.name = nick;
                UserInfo.getInstance().setUserInfoModel(userInfoModel);

                SharePreferenceUtils.setRegIsFinished(true);

                // is_reg is put into the bundle by the verification screen for new accounts; those
                // go on to recommended users, others straight to main, and the same args bundle is
                // forwarded either way.
                if (args.getBoolean("is_reg", false)) {
                    UiRouterUtils.openRecommendUsers(RegisterFinishFragment.this, args);
                } else {
                    UiRouterUtils.openMainWithBundle(getActivity(), args);
                }

                // The hosting activity is finished with RESULT_OK after the next screen has been
                // opened.
                getActivity().setResult(Activity.RESULT_OK);
                getActivity().finish();
            }
        }, userProfileModel, getFragmentActive());
    }

}
