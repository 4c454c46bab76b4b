/*
 * Drives the screen where a user applies to become a live host. It shows identity-verification,
 * bank-card and three ID-card photo states, and submits the application once all of them are
 * complete. Each onStart fetches the server state into the shared authState, puts back any photo
 * URLs uploaded in this session, and redraws through refreshViews, the one place that turns
 * authState into texts, colours and enabled flags. A photo goes through three request-code hops:
 * the option list (101-103), then the album (104-106) or the camera (107-109), then an upload
 * whose URL is written into a local field and into authState.
 */
package com.zenrinex.xiaogege.ui.live.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bramevo.android.core.imagecache.RecyclingUtils;
import com.bramevo.android.core.imagecache.view.AutoAttachRecyclingImageView;
import com.bramevo.android.core.imagecache.view.RoundedImageView;
import com.bramevo.android.framework.http.BluedUIHttpResponse;
import com.bramevo.android.framework.http.parser.BluedEntity;
import com.bramevo.android.framework.http.parser.BluedEntityA;
import com.bramevo.android.framework.ui.SimpleFragment;
import com.bramevo.android.framework.urlmanager.UrlConfig;
import com.zenrinex.xiaogege.R;
import com.zenrinex.xiaogege.constant.HttpUrls;
import com.zenrinex.xiaogege.framework.model.PhotoInfoModel;
import com.zenrinex.xiaogege.framework.utils.AppUtils;
import com.zenrinex.xiaogege.framework.utils.ImageLoadUtils;
import com.zenrinex.xiaogege.framework.utils.QiniuUploadUtils;
import com.zenrinex.xiaogege.framework.utils.ToastUtils;
import com.zenrinex.xiaogege.framework.view.TopActionBar;
import com.zenrinex.xiaogege.log.TrackUtils;
import com.zenrinex.xiaogege.manager.UserInfo;
import com.zenrinex.xiaogege.model.LiveAuthState;
import com.zenrinex.xiaogege.net.HttpUtils;
import com.zenrinex.xiaogege.router.UiRouterUtils;
import com.zenrinex.xiaogege.ui.web.WebViewShowInfoFragment;
import com.zenrinex.xiaogege.utils.LoginUtils;

import java.util.ArrayList;

/**
 * Implements the click listener itself, so every tappable view is routed to onClick and told apart
 * there by view id.
 */
public class LiveApplyFragment extends SimpleFragment implements View.OnClickListener {

    private TopActionBar topActionBar;
    private RoundedImageView headerView;
    private TextView verifyStatusView;
    private TextView bankStatusView;
    private TextView confirmButton;
    private TextView noticeTitleView;
    private TextView noticeContentView;
    private AutoAttachRecyclingImageView idCardFrontView;
    private AutoAttachRecyclingImageView idCardBackView;
    private AutoAttachRecyclingImageView idCardHandView;
    private ImageView agreeTermView;
    private TextView failReasonView;
    /**
     * Camera output file chosen in takePhoto. It has to last until the camera result arrives, so
     * it is saved in the instance state.
     */
    private String photoPath;
    /**
     * URLs of photos uploaded in this session. They are kept apart from authState because each
     * status fetch overwrites authState through copyModel, and onAuthStateLoaded then copies these
     * back in.
     */
    private String idCardFrontUrl;
    private String idCardBackUrl;
    private String idCardHandUrl;
    /**
     * Application state read by refreshViews, onClick and submitApply. apply_status 1 shows the
     * verifying texts and 3 the failure notice; auth_status and bank_status count as done only at
     * 1 or 2.
     */
    private final LiveAuthState authState = new LiveAuthState();
    /**
     * Order matters: index 0 is the take-photo option and index 1 the album option, matching the
     * selected_index values handled in onActivityResult.
     */
    private ArrayList<String> photoOptions = new ArrayList<>();
    /**
     * Starts checked. It gates submitApply but plays no part in whether the confirm button is
     * enabled.
     */
    private boolean agreeProtocol = true;

    @Override
    public void onInitView() {
        super.onInitView();
        initTopBar();

        headerView = rootView.findViewById(R.id.live_apply_header_view);
        noticeTitleView = rootView.findViewById(R.id.live_apply_notice_title);
        noticeContentView = rootView.findViewById(R.id.live_apply_notice_content);
        failReasonView = rootView.findViewById(R.id.live_apply_fail_reason);
        failReasonView.setVisibility(View.GONE);
        verifyStatusView = rootView.findViewById(R.id.live_apply_verify_status);
        bankStatusView = rootView.findViewById(R.id.live_apply_bank_status);
        idCardFrontView = rootView.findViewById(R.id.live_apply_id_card_front_img);
        idCardBackView = rootView.findViewById(R.id.live_apply_id_card_back_img);
        idCardHandView = rootView.findViewById(R.id.live_apply_id_card_hand_img);
        agreeTermView = rootView.findViewById(R.id.live_apply_agree_term_iv);
        confirmButton = rootView.findViewById(R.id.live_apply_confirm_btn);
        confirmButton.setOnClickListener(this);
        agreeTermView.setOnClickListener(this);
        verifyStatusView.setOnClickListener(this);
        bankStatusView.setOnClickListener(this);
        idCardFrontView.setOnClickListener(this);
        idCardBackView.setOnClickListener(this);
        idCardHandView.setOnClickListener(this);
        rootView.findViewById(R.id.live_apply_agree_term_tv).setOnClickListener(this);
        rootView.findViewById(R.id.live_apply_service_term_tv).setOnClickListener(this);

        // Draws from the default authState first, so the screen is filled before the status
        // request returns.
        refreshViews();
        photoOptions.add(getString(R.string.take_photo));
        photoOptions.add(getString(R.string.select_photo_from_album));
    }

    private void initTopBar() {
        topActionBar = rootView.findViewById(R.id.live_apply_title_bar);
        topActionBar.setButtonClickListener(new TopActionBar.OnTopBarButtonClickListener() {
            @Override
            public void onLeftClick(View view) {
                // Leaving through the back button reports code 0 to the opener.
                UiRouterUtils.closeWithCode(LiveApplyFragment.this, 0);
            }

            @Override
            public void onCenterClick(View view) {

            }

            @Override
            public void onRightClick(View view) {

            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so coming back from the verification or bank-card pages reads their
        // outcome again.
        HttpUtils.getAnchorStatus(new BluedUIHttpResponse<BluedEntityA<LiveAuthState>>(getFragmentActive()) {
            @Override
            public void onUIUpdate(BluedEntityA<LiveAuthState> entity) {
                onAuthStateLoaded((BluedEntityA) entity);
            }

            @Override
            public void onUIStart() {
                super.onUIStart();
                showLoading();
            }

            @Override
            public void onUIFinish() {
                super.onUIFinish();
                hideLoading();
                // This redraw also shows the local photo URLs that onAuthStateLoaded merged into
                // authState.
                refreshViews();
            }

            protected void onAuthStateLoaded(BluedEntityA<LiveAuthState> response) {
                if (response != null && response.getSingleData() != null) {
                    // A null response or missing data leaves the previous authState in place, and
                    // the URL merge below still runs.
                    authState.copyModel(response.getSingleData());
                }
                // approved: the kept profile is read again, so its host flag (is_anchor) is current
                if (authState.apply_status == 2) {
                    LoginUtils.fetchUserInfo();
                }
                // locally uploaded photos take precedence over the server state
                if (!TextUtils.isEmpty(idCardFrontUrl)) {
                    authState.id_card_front = idCardFrontUrl;
                }
                if (!TextUtils.isEmpty(idCardBackUrl)) {
                    authState.id_card_backend = idCardBackUrl;
                }
                if (!TextUtils.isEmpty(idCardHandUrl)) {
                    authState.id_card_hand = idCardHandUrl;
                }
            }
        }, getFragmentActive());
    }

    /**
     * Callers change state first and then call this. The verify and bank rows follow apply_status
     * first and consult auth_status or bank_status only when apply_status is 0 or 3. Any other
     * value, 2 included, falls through to the accent-coloured call-to-action texts with the row
     * enabled.
     */
    private void refreshViews() {
        // The avatar comes from the logged-in user's profile, not from authState.
        ImageLoadUtils.loadAvatar(UserInfo.getInstance().getUserInfoModel().getAvatar(), headerView);
        if (agreeProtocol) {
            agreeTermView.setImageResource(R.drawable.icon_selected_round);
        } else {
            agreeTermView.setImageResource(R.drawable.icon_select_round);
        }
        if (authState.apply_status == 0) {
            if (authState.auth_status == 0) {
                verifyStatusView.setText(getResources().getString(R.string.verify));
                verifyStatusView.setTextColor(Color.parseColor("#583DFF"));
                verifyStatusView.setEnabled(true);
            } else {
                verifyStatusView.setText(getResources().getString(R.string.verified));
                verifyStatusView.setTextColor(getResources().getColor(R.color.color_f));
                verifyStatusView.setEnabled(true);
            }
        } else if (authState.apply_status == 1) {
            verifyStatusView.setText(getResources().getString(R.string.verifying));
            verifyStatusView.setTextColor(getResources().getColor(R.color.color_k));
            verifyStatusView.setEnabled(false);
        } else  if (authState.apply_status == 3) {
            // After a failed application, a check status of 3 switches the colour to color_g while
            // the text stays the same.
            if (authState.auth_status == 3) {
                verifyStatusView.setTextColor(getResources().getColor(R.color.color_g));
            } else {
                verifyStatusView.setTextColor(getResources().getColor(R.color.color_f));
            }
            verifyStatusView.setText(getResources().getString(R.string.verified));
            verifyStatusView.setEnabled(true);
        } else {
            verifyStatusView.setText(getResources().getString(R.string.verify));
            verifyStatusView.setTextColor(Color.parseColor("#583DFF"));
            verifyStatusView.setEnabled(true);
        }

        if (authState.apply_status == 0) {
            if (authState.bank_status == 0) {
                bankStatusView.setText(getResources().getString(R.string.Live_applyHost_goBinding));
                bankStatusView.setTextColor(Color.parseColor("#583DFF"));
                bankStatusView.setEnabled(true);
            } else {
                bankStatusView.setText(getResources().getString(R.string.Live_applyHost_beBindinged));
                bankStatusView.setTextColor(getResources().getColor(R.color.color_f));
                bankStatusView.setEnabled(true);
            }
        } else if (authState.apply_status == 1) {
            bankStatusView.setText(getResources().getString(R.string.verifying));
            bankStatusView.setTextColor(getResources().getColor(R.color.color_k));
            bankStatusView.setEnabled(false);
        } else if (authState.apply_status == 3) {
            if (authState.bank_status == 3) {
                bankStatusView.setTextColor(getResources().getColor(R.color.color_g));
            } else {
                bankStatusView.setTextColor(getResources().getColor(R.color.color_f));
            }
            bankStatusView.setText(getResources().getString(R.string.Live_applyHost_beBindinged));
            bankStatusView.setEnabled(true);
        } else {
            bankStatusView.setText(getResources().getString(R.string.Live_applyHost_goBinding));
            bankStatusView.setTextColor(Color.parseColor("#583DFF"));
            bankStatusView.setEnabled(true);
        }

        // An empty URL sets a transparent image, so a photo shown earlier does not linger in the
        // slot.
        if (!TextUtils.isEmpty(authState.id_card_front)) {
            ImageLoadUtils.loadImage(authState.id_card_front, idCardFrontView, R.drawable.defaultpicture, R.drawable.defaultpicture);
        } else {
            idCardFrontView.setImageResource(R.color.transparent);
        }
        if (TextUtils.isEmpty(authState.id_card_backend)) {
            idCardBackView.setImageResource(R.color.transparent);
        } else {
            ImageLoadUtils.loadImage(authState.id_card_backend, idCardBackView, R.drawable.defaultpicture, R.drawable.defaultpicture);
        }
        if (TextUtils.isEmpty(authState.id_card_hand)) {
            idCardHandView.setImageResource(R.color.transparent);
        } else {
            ImageLoadUtils.loadImage(authState.id_card_hand, idCardHandView, R.drawable.defaultpicture, R.drawable.defaultpicture);
        }
        // Only apply_status 1 and 3 replace the notice texts; other states leave them as they
        // were.
        if (authState.apply_status == 1) {
            confirmButton.setText(getResources().getString(R.string.Live_applyHost_apply_verifying));
            noticeTitleView.setText(R.string.Live_apply_notice_applying);
            noticeContentView.setText(R.string.Live_apply_notice_applying_content);
        } else if (authState.apply_status == 2) {
            confirmButton.setText(getResources().getString(R.string.Live_applyHost_beAuthenticated));
        } else if (authState.apply_status == 3) {
            confirmButton.setText(getResources().getString(R.string.Live_applyHost_confirm));
            noticeTitleView.setText(R.string.Live_apply_notice_apply_fail);
            noticeContentView.setText(R.string.Live_apply_notice_apply_fail_content);
        } else {
            confirmButton.setText(getResources().getString(R.string.Live_applyHost_confirm));
        }
        if (authState.apply_status == 3 && !TextUtils.isEmpty(authState.message)) {
            failReasonView.setText(authState.message);
            failReasonView.setVisibility(View.VISIBLE);
        } else {
            failReasonView.setVisibility(View.GONE);
        }

        // Example: auth_status 2, bank_status 1, three URLs and apply_status 3 enable the button
        // in common_orange. The same values with apply_status 1 disable it in color_u.
        if ((authState.auth_status == 1 || authState.auth_status == 2)
                && (authState.bank_status == 1 || authState.bank_status == 2)
                && !TextUtils.isEmpty(authState.id_card_front)
                && !TextUtils.isEmpty(authState.id_card_backend)
                && !TextUtils.isEmpty(authState.id_card_hand)
                && authState.apply_status != 1 && authState.apply_status != 2) {
            confirmButton.setEnabled(true);
            confirmButton.setBackgroundResource(R.color.common_orange);
        } else {
            confirmButton.setEnabled(false);
            confirmButton.setBackgroundResource(R.color.color_u);
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle bundle) {
        super.onSaveInstanceState(bundle);
        // Only the uploaded URLs and the camera output path are saved. The server state is fetched
        // again in onStart.
        bundle.putString("photo_path", photoPath);
        bundle.putString("id_card_front", idCardFrontUrl);
        bundle.putString("id_card_backend", idCardBackUrl);
        bundle.putString("id_card_hand", idCardHandUrl);
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle bundle) {
        super.onViewStateRestored(bundle);
        if (bundle != null) {
            // Restored URLs reach authState only after the next status fetch in onStart; until
            // then the slots show the default state.
            photoPath = bundle.getString("photo_path");
            idCardFrontUrl = bundle.getString("id_card_front");
            idCardBackUrl = bundle.getString("id_card_backend");
            idCardHandUrl = bundle.getString("id_card_hand");
        }
    }

    @Override
    public int onSetRootViewId() {
        return R.layout.fragment_live_apply;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.live_apply_confirm_btn) {
            submitApply();
        } else if (view.getId() == R.id.live_apply_agree_term_tv) {
            WebViewShowInfoFragment.show(getActivity(), UrlConfig.getUrl(HttpUrls.H5.liveTerms), 0);
        } else if (view.getId() == R.id.live_apply_service_term_tv) {
            WebViewShowInfoFragment.show(getActivity(), UrlConfig.getUrl(HttpUrls.H5.anchorProtocol), 0);
        } else if (view.getId() == R.id.live_apply_id_card_front_img) {
            pickIdCardFront();
        } else if (view.getId() == R.id.live_apply_id_card_back_img) {
            pickIdCardBack();
        } else if (view.getId() == R.id.live_apply_id_card_hand_img) {
            pickIdCardHand();
        } else if (view.getId() == R.id.live_apply_bank_status) {
            // Taps on the bank, verify and agreement rows are ignored while apply_status is 1 or
            // 2. This check, not the view's enabled state, is what blocks them at 2.
            if (authState.apply_status == 1 || authState.apply_status == 2) {
                return;
            }
            WebViewShowInfoFragment.show(getActivity(), UrlConfig.getUrl(HttpUrls.H5.authBankCard), 0);
        } else if (view.getId() == R.id.live_apply_verify_status) {
            if (authState.apply_status == 1 || authState.apply_status == 2) {
                return;
            }
            // Hands the current authState to the personal verification screen.
            UiRouterUtils.openPersonalVerify(this, authState);
        } else if (view.getId() == R.id.live_apply_agree_term_iv) {
            if (authState.apply_status == 1 || authState.apply_status == 2) {
                return;
            }
            // Toggling only redraws; the choice is checked again in submitApply.
            agreeProtocol = !agreeProtocol;
            refreshViews();
        }
    }

    /**
     * Repeats the enable checks from refreshViews and returns silently if any of them fails; only
     * a missing agreement gets a toast. apply_status is not checked here; the disabled button
     * keeps taps away while it is 1 or 2.
     */
    private void submitApply() {
        if (authState.auth_status != 1 && authState.auth_status != 2) {
            return;
        }
        if (authState.bank_status != 1 && authState.bank_status != 2) {
            return;
        }
        if (TextUtils.isEmpty(authState.id_card_front)) {
            return;
        }
        if (TextUtils.isEmpty(authState.id_card_backend)) {
            return;
        }
        if (TextUtils.isEmpty(authState.id_card_hand)) {
            return;
        }
        if (!agreeProtocol) {
            ToastUtils.showToast(R.string.please_confirm_protocols);
            return;
        }

        // The click is tracked before the request is sent, so it counts attempts rather than
        // successes.
        TrackUtils.trackLiveApplyConfirmClick();
        HttpUtils.applyAnchor(new BluedUIHttpResponse(getFragmentActive()) {
            @Override
            public void onUIUpdate(BluedEntity entity) {
                onApplySubmitted((BluedEntityA) entity);
            }

            @Override
            public void onUIStart() {
                super.onUIStart();
                showLoading();
            }

            @Override
            public void onUIFinish() {
                super.onUIFinish();
                hideLoading();
            }

            protected void onApplySubmitted(BluedEntityA response) {
                // The response body is not read. Success is shown by setting apply_status to 1
                // locally, which disables the button and locks the photo slots until a later fetch
                // replaces it.
                authState.apply_status = 1;
                refreshViews();
            }
        }, authState.id_card_front, authState.id_card_backend, authState.id_card_hand, getFragmentActive());
    }

    /**
     * Request code 101 with flag 0 picks the front, 102 with 1 the back and 103 with 2 the
     * hand-held photo. Later steps offset each code by 3 for the album or 6 for the camera.
     */
    private void pickIdCardFront() {
        if (authState.apply_status == 1 || authState.apply_status == 2) {
            return;
        }
        UiRouterUtils.openLiveAuthIdSelectList(this, photoOptions, 0, 101);
    }

    private void pickIdCardBack() {
        if (authState.apply_status == 1 || authState.apply_status == 2) {
            return;
        }
        UiRouterUtils.openLiveAuthIdSelectList(this, photoOptions, 1, 102);
    }

    private void pickIdCardHand() {
        if (authState.apply_status == 1 || authState.apply_status == 2) {
            return;
        }
        UiRouterUtils.openLiveAuthIdSelectList(this, photoOptions, 2, 103);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled result at any step ends the flow without a message.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        // 101-103: option chosen in the select list, 104-106: album result, 107-109: camera result
        if (requestCode == 101 || requestCode == 102 || requestCode == 103) {
            if (data == null) {
                return;
            }
            // Returns -1 when the extra is absent, which matches neither branch, so nothing
            // happens.
            int selectedIndex = data.getIntExtra("selected_index", -1);
            if (selectedIndex == 0) {
                // takePhoto adds 6, so list code 102 becomes camera code 108.
                takePhoto(requestCode);
            } else if (selectedIndex == 1) {
                // The album code is the list code plus 3: 103 becomes 106.
                UiRouterUtils.openPhotoSelect(this, 0, requestCode + 3);
            }
        } else if (requestCode == 107 || requestCode == 108 || requestCode == 109) {
            // The camera writes to photoPath instead of returning data, so the saved path is what
            // locates the file.
            if (TextUtils.isEmpty(photoPath)) {
                return;
            }
            // Subtracting 3 maps camera codes onto the album codes that uploadPhoto expects; 107
            // becomes 104, so both sources share one upload path.
            uploadPhoto(requestCode - 3, photoPath);
        } else if (requestCode == 104
                || requestCode == 105
                || requestCode == 106) {
            if (data == null) {
                return;
            }
            PhotoInfoModel model = data.getParcelableExtra("photo_info");
            if (model == null || TextUtils.isEmpty(model.mImagePath)) {
                return;
            }
            uploadPhoto(requestCode, model.mImagePath);
        }
    }

    /**
     * type is 104, 105 or 106 for front, back and hand. It picks the upload position name and, on
     * success, which URL field receives the result. The loading indicator stays on until a success
     * or failure callback runs on an active fragment.
     */
    private void uploadPhoto(final int type, String path) {
        showLoading();
        String position;
        if (type == 104) {
            position = "front";
        } else if (type == 105) {
            position = "backend";
        } else {
            position = "hand";
        }
        // The upload is made under the current user's uid, with the position name.
        QiniuUploadUtils.uploadWithAction(path, UserInfo.getInstance().getUid(), position, new QiniuUploadUtils.QiNiuListener() {
            @Override
            public void onSuccess(String path, String key) {
                // An inactive fragment drops the result, so no URL is stored.
                if (!isActive()) {
                    return;
                }
                postSafeRunOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideLoading();

                        if (type == 104) {
                            idCardFrontUrl = path;
                            // Written to both places: the local field lasts through the next
                            // status fetch and instance-state saves, while authState drives the
                            // current draw.
                            authState.id_card_front = path;
                        } else if (type == 105) {
                            idCardBackUrl = path;
                            authState.id_card_backend = path;
                        } else if (type == 106) {
                            idCardHandUrl = path;
                            authState.id_card_hand = path;
                        }
                        refreshViews();
                    }
                });
            }

            @Override
            public void onProgress(String path, double percentage) {
                if (!isActive()) {
                    return;
                }
            }

            @Override
            public void onUploadFailure(String path) {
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
        });
    }

    private void takePhoto(int requestCode) {
        // A fresh cache file for the camera output, kept in photoPath so the 107-109 result can
        // find it.
        photoPath = RecyclingUtils.getCacheFilePath("photo");
        AppUtils.takePhotoForResult(this, photoPath, requestCode + 6);
    }
}
