/*
 * Shows the signed-in user's avatar, nickname, birthday, gender, city and signature, read from the
 * shared UserInfo model. Tapping a row opens an editor or picker screen for a result, and each
 * screen gets its own request code. onActivityResult acts on those results. For nickname and
 * gender it re-reads UserInfo, because the editor screen has already saved the change. For
 * birthday and city this fragment sends the profile update itself. The avatar runs through a chain
 * of screens: option list, then camera or album, then the clip screen, then a file upload, then a
 * profile update. Each successful save writes the new value into the UserInfoModel before the
 * label is refreshed.
 */
package com.zenrinex.xiaogege.ui.setting;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bramevo.android.core.imagecache.RecyclingUtils;
import com.bramevo.android.core.imagecache.view.RoundedImageView;
import com.bramevo.android.framework.http.BluedUIHttpResponse;
import com.bramevo.android.framework.http.parser.BluedEntity;
import com.bramevo.android.framework.http.parser.BluedEntityA;
import com.bramevo.android.framework.ui.SimpleFragment;
import com.zenrinex.xiaogege.R;
import com.zenrinex.xiaogege.framework.annotations.ViewOnClick;
import com.zenrinex.xiaogege.framework.model.PhotoInfoModel;
import com.zenrinex.xiaogege.framework.utils.AppUtils;
import com.zenrinex.xiaogege.framework.utils.ImageLoadUtils;
import com.zenrinex.xiaogege.framework.utils.QiniuUploadUtils;
import com.zenrinex.xiaogege.framework.utils.StringUtils;
import com.zenrinex.xiaogege.framework.utils.ToastUtils;
import com.zenrinex.xiaogege.framework.view.TopActionBar;
import com.zenrinex.xiaogege.manager.UserInfo;
import com.zenrinex.xiaogege.model.UpdateUserProfileModel;
import com.zenrinex.xiaogege.model.UserInfoModel;
import com.zenrinex.xiaogege.net.HttpUtils;
import com.zenrinex.xiaogege.router.UiRouterUtils;
import com.zenrinex.xiaogege.view.CommonAlertDialog;

import java.util.ArrayList;

public class EditProfileFragment extends SimpleFragment implements View.OnClickListener  {
    TopActionBar topActionBar;
    RoundedImageView headerImage;
    TextView nickNameText;
    TextView birthdayText;
    TextView genderText;
    TextView liveInText;
    TextView signatureText;

    /**
     * Birthday parsed from the profile so the date picker can open on it. All three stay 0 when
     * the profile has no birthday or it has fewer than three dash-separated parts. They change
     * only after the server accepts a new birthday.
     */
    int birthYear;
    int birthMonth;
    int birthDay;

    /**
     * Cache file the camera writes to. It is set before the camera launches and read when the
     * result for request code 0 arrives. It is saved to and restored from the instance state under
     * "takePhotoPath", so a recreated fragment still knows where the photo is. If it is lost, that
     * result branch returns early.
     */
    String takePhotoPath;

    @Override
    public void onInitView() {
        super.onInitView();
        topActionBar = rootView.findViewById(R.id.edit_profile_title);
        topActionBar.setButtonClickListener(new TopActionBar.OnTopBarButtonClickListener() {
            @Override
            @ViewOnClick
            public void onLeftClick(View v) {
                // Reports RESULT_OK whether or not any field changed, the same as onBackPressed.
                setResult(Activity.RESULT_OK);
                finish();
            }

            @Override
            public void onCenterClick(View v) {

            }

            @Override
            @ViewOnClick
            public void onRightClick(View v) {

            }
        });
        headerImage = rootView.findViewById(R.id.edit_profile_header_iv);
        refreshAvatar();
        nickNameText = rootView.findViewById(R.id.edit_profile_nick_name_tv);
        nickNameText.setText(UserInfo.getInstance().getUserInfoModel().getName());
        UserInfo.getInstance().getUserInfoModel().calculateAdditionInfo();
        birthdayText = rootView.findViewById(R.id.edit_profile_birthday_tv);
        if (!TextUtils.isEmpty(UserInfo.getInstance().getUserInfoModel().birthday)) {
            birthdayText.setText(UserInfo.getInstance().getUserInfoModel().birthday);
            // The birthday is expected as year-month-day. For example, "1995-7-3" splits into
            // 1995, 7 and 3. With fewer than three parts the fields keep their old values.
            String[] birthdayArray = UserInfo.getInstance().getUserInfoModel().birthday.split("-");
            if (birthdayArray.length >= 3) {
                birthYear = StringUtils.parseIntSafe(birthdayArray[0]);
                birthMonth = StringUtils.parseIntSafe(birthdayArray[1]);
                birthDay = StringUtils.parseIntSafe(birthdayArray[2]);
            }
        }
        genderText = rootView.findViewById(R.id.edit_profile_gender_tv);
        refreshGender();
        liveInText = rootView.findViewById(R.id.edit_profile_live_in_tv);
        liveInText.setText(UserInfo.getInstance().getUserInfoModel().city_settled_name);
        signatureText = rootView.findViewById(R.id.edit_profile_signature_tv);
        signatureText.setText(UserInfo.getInstance().getUserInfoModel().description);
        headerImage.setOnClickListener(this);
        rootView.findViewById(R.id.edit_profile_nick_name_layout).setOnClickListener(this);
        rootView.findViewById(R.id.edit_profile_birthday_layout).setOnClickListener(this);
        rootView.findViewById(R.id.edit_profile_live_in_layout).setOnClickListener(this);
        rootView.findViewById(R.id.edit_profile_signature_layout).setOnClickListener(this);
        rootView.findViewById(R.id.edit_profile_gender_layout).setOnClickListener(this);
    }

    /**
     * Gender code 1 shows male and 2 shows female. Any other value, including 0, clears the label.
     */
    private void refreshGender() {
        int gender = UserInfo.getInstance().getUserInfoModel().gender;
        if (gender == 1) {
            genderText.setText(R.string.profile_gender_male);
        } else if (gender == 2) {
            genderText.setText(R.string.profile_gender_female);
        } else {
            genderText.setText("");
        }
    }

    /**
     * An empty avatar URL shows the add icon instead of a loaded image.
     */
    private void refreshAvatar() {
        String avatarUrl = UserInfo.getInstance().getUserInfoModel().getAvatar();
        if (!TextUtils.isEmpty(avatarUrl)) {
            ImageLoadUtils.loadAvatar(avatarUrl, headerImage);
        } else {
            headerImage.setImageResource(R.drawable.icon_add);
        }
    }

    @Override
    public boolean onBackPressed() {
        setResult(Activity.RESULT_OK);
        finish();
        return true;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Brings back the camera target path after recreation. If the key is absent the path
        // becomes "", which the camera-result branch treats as missing.
        if (savedInstanceState != null) {
            takePhotoPath = savedInstanceState.getString("takePhotoPath", "");
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the camera target path so it survives recreation while the camera app is in
        // front.
        if (outState != null) {
            outState.putString("takePhotoPath", takePhotoPath);
        }
    }

    @ViewOnClick
    @Override
    public void onClick(View v) {
        // Request codes used by this screen: 101 nickname, 102 avatar options, 103 birthday, 104
        // signature, 105 city and 109 gender.
        if (v.getId() == R.id.edit_profile_header_iv) {
            showAvatarOptions();
        } else if (v.getId() == R.id.edit_profile_nick_name_layout) {
            editNickName();
        } else if (v.getId() == R.id.edit_profile_birthday_layout) {
            editBirthday();
        } else if (v.getId() == R.id.edit_profile_live_in_layout) {
            editLiveIn();
        } else if (v.getId() == R.id.edit_profile_signature_layout) {
            editSignature();
        } else if (v.getId() == R.id.edit_profile_gender_layout) {
            editGender();
        }
    }

    /**
     * Reused option list for the avatar menu. Its positions matter, because the result for request
     * 102 maps "selected_index" by position: 0 take photo, 1 album, 2 view large. The third entry
     * exists only when an avatar is set.
     */
    ArrayList<String> avatarOptions = new ArrayList<>();

    private void showAvatarOptions() {
        // Cleared first so repeated taps do not pile up duplicate entries.
        avatarOptions.clear();
        avatarOptions.add(getString(R.string.take_photo));
        avatarOptions.add(getString(R.string.select_photo_from_album));
        if (!TextUtils.isEmpty(UserInfo.getInstance().getUserInfoModel().getAvatar())) {
            avatarOptions.add(getString(R.string.view_large_img));
        }
        UiRouterUtils.openSelectList(this, avatarOptions, 102);
    }

    private void editNickName() {
        UiRouterUtils.openEditNickName(this, 101);
    }

    private void editBirthday() {
        UiRouterUtils.openSelectDate(this, birthYear, birthMonth, birthDay, 103);
    }

    private void editLiveIn() {
        UiRouterUtils.openSelectCountry(this, UserInfo.getInstance().getUserInfoModel().city_settled, 105);
    }

    private void editSignature() {
        UiRouterUtils.openEditSignature(this, 104);
    }

    private void editGender() {
        UiRouterUtils.openEditGender(this, 109) ;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 101 && resultCode == Activity.RESULT_OK) {
            // The nickname editor has already saved the name, so this only re-reads it from
            // UserInfo.
            nickNameText.setText(UserInfo.getInstance().getUserInfoModel().getName());
        } else if (requestCode == 102 && resultCode == Activity.RESULT_OK) {
            // A missing extra falls back to -1, which matches no option and does nothing.
            int index = data.getIntExtra("selected_index", -1);
            if (index == 0) {
                takePhoto();
            } else if (index == 1) {
                chooseAlbumPhoto();
            } else if (index == 2) {
                viewLargeAvatar();
            }
        } else if (requestCode == 103 && resultCode == Activity.RESULT_OK && data != null) {
            // If an extra is missing, the defaults 2000, 1 and 1 stand in.
            int year = data.getIntExtra("year", 2000);
            int month = data.getIntExtra("month", 1);
            int day = data.getIntExtra("day", 1);
            showLoading();
            UpdateUserProfileModel model = new UpdateUserProfileModel();
            // Built without zero padding, so year 1995, month 7 and day 3 give "1995-7-3".
            // onInitView splits this same format back apart with split("-").
            String birthday = year + "-" + month + "-" + day;
            model.birthday = birthday;
            HttpUtils.updateProfile(new BluedUIHttpResponse(getFragmentActive()) {
                @Override
                public void onUIUpdate(BluedEntity entity) {
                    handleSuccess((BluedEntityA)entity);
                }

                @Override
                public void onUIStart() {
                    super.onUIStart();
                    showLoading();
                }

                // Runs only after the server accepts the date. It updates the label and the shared
                // model, then the three fields, so the next picker opens on the saved date.
                protected void handleSuccess(BluedEntityA bluedEntityA) {
                    birthdayText.setText(birthday);
                    UserInfoModel model = UserInfo.getInstance().getUserInfoModel();
                    model.birthday = birthday;
                    model.calculateAdditionInfo();
                    UserInfo.getInstance().setUserInfoModel(model);
                    EditProfileFragment.this.birthYear = year;
                    EditProfileFragment.this.birthMonth = month;
                    EditProfileFragment.this.birthDay = day;
                }

                @Override
                public void onUIFinish() {
                    super.onUIFinish();
                    hideLoading();
                }
            }, model, getFragmentActive());
        } else if (requestCode == 104 && resultCode == Activity.RESULT_OK && data != null) {
            String signature = data.getStringExtra("signature");
            // The signature editor has already saved to the server and UserInfo, so only the label
            // is updated here.
            signatureText.setText(signature);
        } else if (requestCode == 105 && resultCode == Activity.RESULT_OK && data != null) {
            // Only the area code goes to the server. The area name is kept locally and stored only
            // once the update succeeds.
            String areaCode = data.getStringExtra("area_code");
            String areaName = data.getStringExtra("area_name");
            UpdateUserProfileModel model = new UpdateUserProfileModel();
            model.city_settled = areaCode;
            HttpUtils.updateProfile(new BluedUIHttpResponse(getFragmentActive()) {
                @Override
                public void onUIUpdate(BluedEntity entity) {
                    handleSuccess((BluedEntityA)entity);
                }

                @Override
                public void onUIStart() {
                    super.onUIStart();
                    showLoading();
                }

                protected void handleSuccess(BluedEntityA bluedEntityA) {
                    UserInfoModel model = UserInfo.getInstance().getUserInfoModel();
                    model.city_settled = areaCode;
                    model.city_settled_name = areaName;
                    model.calculateAdditionInfo();
                    UserInfo.getInstance().setUserInfoModel(model);
                    liveInText.setText(UserInfo.getInstance().getUserInfoModel().city_settled_name);
                }

                @Override
                public void onUIFinish() {
                    super.onUIFinish();
                    hideLoading();
                }
            }, model, getFragmentActive());
        } else if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
            // Without a known target path there is no photo to hand to the clip screen.
            if (TextUtils.isEmpty(takePhotoPath)) {
                return;
            }
            // The clipped camera photo comes back under request 107.
            UiRouterUtils.openPhotoClip(this, 1, takePhotoPath, 107);
        } else if (requestCode == 106 && resultCode == Activity.RESULT_OK) {
            // A PhotoInfoModel under "photo_info" has its image path sent to the clip screen,
            // which comes back under request 108.
            PhotoInfoModel infoModel = (PhotoInfoModel)data.getParcelableExtra("photo_info");
            if (infoModel != null) {
                UiRouterUtils.openPhotoClip(this, 1, infoModel.mImagePath, 108);
            }
        } else if ((requestCode == 107 || requestCode == 108) && resultCode == Activity.RESULT_OK) {
            // Results from both 107 and 108 end here. Both paths must be non-empty, but only the
            // clipped "photo_path" is uploaded.
            String originPhotoPath = data.getStringExtra("origin_photo_path");
            String photoPath = data.getStringExtra("photo_path");
            if (!TextUtils.isEmpty(photoPath) && !TextUtils.isEmpty(originPhotoPath)) {
                showLoading();
                // Uploads the clipped file with the user's uid. On success the returned file key,
                // not a URL, becomes the new avatar value through uploadAvatar.
                QiniuUploadUtils.uploadFile(photoPath, UserInfo.getInstance().getUid(), new QiniuUploadUtils.QiNiuListener() {
                    @Override
                    public void onSuccess(final String fileKey, String result) {
                        // The upload callback can arrive after the fragment is gone. isActive
                        // drops the result then, and the UI work is posted to the main thread.
                        if (!isActive()) {
                            return;
                        }
                        postSafeRunOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                hideLoading();
                                uploadAvatar(fileKey);
                            }
                        });
                    }

                    @Override
                    public void onUploadFailure(String message) {
                        if (!isActive()) {
                            return;
                        }
                        ToastUtils.showToast(getContext().getResources().getString(R.string.upload_video_fail));
                        postSafeRunOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                hideLoading();
                            }
                        });
                    }

                    @Override
                    public void onProgress(String fileKey, double percent) {
                        if (!isActive()) {

                        }
                    }
                });
            }
        } else if (requestCode == 109) {
            refreshGender();
        }
    }

    private void takePhoto() {
        // Anchors (is_anchor == 1) first get a warning dialog. The camera opens only if they press
        // OK, and cancel does nothing.
        if (UserInfo.getInstance().getUserInfoModel().is_anchor == 1) {
            CommonAlertDialog.showDialog(getActivity(), 0, R.string.anchor_can_not_change_avatar, R.string.common_ok,
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // A fresh cache path is chosen and stored before the camera launches,
                            // so the request 0 result can find the file.
                            takePhotoPath = RecyclingUtils.getCacheFilePath("photo");
                            AppUtils.takePhoto(EditProfileFragment.this, takePhotoPath);
                        }
                    }, R.string.common_cancel, null, null);
        } else {
            takePhotoPath = RecyclingUtils.getCacheFilePath("photo");
            AppUtils.takePhoto(EditProfileFragment.this, takePhotoPath);
        }
    }

    private void chooseAlbumPhoto() {
        if (UserInfo.getInstance().getUserInfoModel().is_anchor == 1) {
            CommonAlertDialog.showDialog(getActivity(), 0, R.string.anchor_can_not_change_avatar, R.string.common_ok,
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The album picker comes back under request 108, the same code as the
                            // album clip result.
                            UiRouterUtils.openPhotoSelect(EditProfileFragment.this, 1, 108);
                        }
                    }, R.string.common_cancel, null, null);
        } else {
            UiRouterUtils.openPhotoSelect(EditProfileFragment.this, 1, 108);
        }
    }

    private void viewLargeAvatar() {
        // The viewer gets a one-element array holding the current avatar URL and starts at index
        // 0.
        String[] urls = new String[1];
        urls[0] = UserInfo.getInstance().getUserInfoModel().getAvatar();
        UiRouterUtils.openPhotoShow(getActivity(), urls, 0);
    }

    /**
     * Sends the uploaded file key as the avatar field. Only on success does it store the key in
     * the shared model and reload the image. Unlike the birthday and city paths, it does not call
     * calculateAdditionInfo.
     */
    private void uploadAvatar(final String avatar) {
        showLoading();
        UpdateUserProfileModel model = new UpdateUserProfileModel();
        model.avatar = avatar;
        HttpUtils.updateProfile(new BluedUIHttpResponse(getFragmentActive()) {
            @Override
            public void onUIUpdate(BluedEntity entity) {
                handleSuccess((BluedEntityA)entity);
            }

            protected void handleSuccess(BluedEntityA bluedEntityA) {
                hideLoading();
                UserInfoModel model = UserInfo.getInstance().getUserInfoModel();
                model.avatar = avatar;
                UserInfo.getInstance().setUserInfoModel(model);
                refreshAvatar();
            }

            @Override
            public void onUIFinish() {
                super.onUIFinish();
                hideLoading();
            }
        }, model, getFragmentActive());
    }

    @Override
    public int onSetRootViewId() {
        return R.layout.fragment_edit_profile;
    }
}
