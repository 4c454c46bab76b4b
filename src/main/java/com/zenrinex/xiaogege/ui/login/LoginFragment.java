/*
 * Shows the phone-number login screen. It restores a saved number and builds a consent line with
 * two tappable links to term pages. The confirm button is enabled only while consent is checked
 * and the number passes StringUtils.isValidPhone. Tapping confirm hides the keyboard and sends the
 * number with a +86- prefix to requestMobileCode. When a token comes back, the number and token
 * are put into args and the verify-code page opens. Both privacyChecked and the text watcher feed
 * updateConfirmButton, and a RESULT_OK from a page opened from here finishes this one.
 */
package com.zenrinex.xiaogege.ui.login;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bramevo.android.framework.http.BluedUIHttpResponse;
import com.bramevo.android.framework.http.parser.BluedEntity;
import com.bramevo.android.framework.http.parser.BluedEntityA;
import com.bramevo.android.framework.ui.SimpleFragment;
import com.bramevo.android.framework.urlmanager.UrlConfig;
import com.zenrinex.xiaogege.R;
import com.zenrinex.xiaogege.constant.HttpUrls;
import com.zenrinex.xiaogege.framework.annotations.ViewOnClick;
import com.zenrinex.xiaogege.framework.utils.Method;
import com.zenrinex.xiaogege.framework.utils.StringUtils;
import com.zenrinex.xiaogege.framework.utils.ToastUtils;
import com.zenrinex.xiaogege.log.TrackUtils;
import com.zenrinex.xiaogege.model.LoginTokenModel;
import com.zenrinex.xiaogege.net.HttpUtils;
import com.zenrinex.xiaogege.router.UiRouterUtils;
import com.zenrinex.xiaogege.ui.web.WebViewShowInfoFragment;
import com.zenrinex.xiaogege.utils.SharePreferenceUtils;
import com.zenrinex.xiaogege.view.ClearEditText;

/**
 * 登录/注册页
 */
public class LoginFragment extends SimpleFragment implements View.OnClickListener {

    private TextView confirmBtn;
    private TextView privacyText;
    private ClearEditText phoneEdit;
    /**
     * Consent starts checked. Each tap on the privacy icon flips it, and while it is false the
     * confirm button stays disabled whatever number is typed.
     */
    private boolean privacyChecked = true;

    @Override
    public int onSetRootViewId() {
        return R.layout.fragment_login;
    }

    @Override
    public void onInitView() {
        //初始化手机号码输入框
        phoneEdit = rootView.findViewById(R.id.login_phone_edit);

        // Prefills the saved number, so updateConfirmButton below may enable the button at once.
        // An empty saved value leaves the field blank.
        if (!TextUtils.isEmpty(SharePreferenceUtils.getPhoneNum())) {
            phoneEdit.setText(SharePreferenceUtils.getPhoneNum());
        }

        //初始化“确认”按钮
        confirmBtn = rootView.findViewById(R.id.login_confirm_btn);

        //初始化隐私声明选项
        ImageView privacyBtn = rootView.findViewById(R.id.login_privacy_btn);
        privacyBtn.setOnClickListener(this);
        privacyText = rootView.findViewById(R.id.login_privacy_text);
        int privacyLinkColor = Color.parseColor("#583dff");
        // The consent line is built from four string resources in a fixed order: plain text, link,
        // plain text, link.
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        spannableStringBuilder.append(getResources().getString(R.string.login_privacy));

        String privacyStr1 = getResources().getString(R.string.login_privacy_1);
        SpannableString link1 = new SpannableString(privacyStr1);
        // The colour span and the click span both cover the whole link text, so the entire phrase
        // is tappable. EXCLUSIVE_EXCLUSIVE keeps them from spreading onto text appended after it.
        link1.setSpan(new ForegroundColorSpan(privacyLinkColor),
                0, link1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        link1.setSpan(new ClickableSpan() {
            @ViewOnClick
            @Override
            public void onClick(@NonNull View widget) {
            	// Opens the URL that UrlConfig resolves for userTerms in the web view page.
            	WebViewShowInfoFragment.show(getContext(),
                        UrlConfig.getUrl(HttpUrls.H5.userTerms), 1);
            }
        }, 0, link1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.append(link1);

        spannableStringBuilder.append(getResources().getString(R.string.login_privacy_2));
        String privacyStr3 = getResources().getString(R.string.login_privacy_3);
        SpannableString link3 = new SpannableString(privacyStr3);
        link3.setSpan(new ForegroundColorSpan(privacyLinkColor),
                0, link3.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        link3.setSpan(new ClickableSpan() {
            @ViewOnClick
            @Override
            public void onClick(@NonNull View widget) {
            	// Opens the URL that UrlConfig resolves for privateTerms in the web view page.
            	WebViewShowInfoFragment.show(getContext(),
                        UrlConfig.getUrl(HttpUrls.H5.privateTerms), 1);
            }
        }, 0, link3.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.append(link3);

        privacyText.setText(spannableStringBuilder, TextView.BufferType.SPANNABLE);
        // Without LinkMovementMethod the ClickableSpans would be drawn but would not receive taps.
        privacyText.setMovementMethod(LinkMovementMethod.getInstance());

        confirmBtn.setOnClickListener(this);
        // The button starts disabled, and the next call may re-enable it right away if the
        // prefilled number is already valid.
        confirmBtn.setEnabled(false);
        updateConfirmButton();

        // Re-checks after every edit, so typing a valid number enables the button and deleting a
        // digit disables it again.
        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                updateConfirmButton();
            }
        });

        // The server address button is hidden every time the view is built.
        hideServerConfigButton();

        // The first-show flag is cleared before the event is tracked, so the event is sent once
        // per flag reset, not on every visit.
        if (SharePreferenceUtils.isFirstShowLogin()) {
            SharePreferenceUtils.clearFirstShowLogin();
            TrackUtils.trackFirstShowLogin();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //结果为 OK 时结束当前页面
        if (resultCode == Activity.RESULT_OK) {
            finish();
        }
    }

    /**
     * Enables the button only when privacyChecked is true and the trimmed number passes
     * isValidPhone. Both failing cases fall back to the same disabled drawable and text colour.
     * For example, with consent on, " 123 " trims to "123", and if isValidPhone rejects it the
     * button is disabled.
     */
    private void updateConfirmButton() {
        if (privacyChecked) {
            String mobile = phoneEdit.getEditableText().toString().trim();
            if (StringUtils.isValidPhone(mobile)) {
                confirmBtn.setBackgroundResource(R.drawable.gradient_733cff_3b3eff_corner_45);
                confirmBtn.setTextColor(getResources().getColor(R.color.color_b));
                confirmBtn.setEnabled(true);
            } else {
                confirmBtn.setEnabled(false);
                confirmBtn.setBackgroundResource(R.drawable.shape_button_rectangle_color_k);
                confirmBtn.setTextColor(getResources().getColor(R.color.color_k));
            }
        } else {
            confirmBtn.setEnabled(false);
            confirmBtn.setBackgroundResource(R.drawable.shape_button_rectangle_color_k);
            confirmBtn.setTextColor(getResources().getColor(R.color.color_k));
        }
    }

    @Override
    @ViewOnClick
    public void onClick(View view) {
        // Routes by view id. The login button, the privacy icon and the server config button share
        // this one listener.
        switch (view.getId()) {
            case R.id.login_confirm_btn:
                requestLoginToken();
                break;

            case R.id.login_privacy_btn:
                togglePrivacy();
                break;

            case R.id.login_server_config_btn:
                openServerConfig();
                break;

            default:
                break;
        }
    }

    private void requestLoginToken() {
        Method.hideKeyboard(phoneEdit);
        // The trimmed input is sent with a fixed +86- prefix, so "123" becomes "+86-123". The
        // number stored in args below carries no prefix.
        String phoneNumber = "+86-" + phoneEdit.getText().toString().trim();
        // The response is bound to getFragmentActive(), and onUIStart and onUIFinish wrap the
        // request with a loading indicator.
        HttpUtils.requestMobileCode(new BluedUIHttpResponse<BluedEntityA<LoginTokenModel>>(getFragmentActive()) {
            @Override
            public void onUIUpdate(BluedEntityA<LoginTokenModel> entity) {
               handleLoginToken(entity);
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

            public void handleLoginToken(BluedEntityA<LoginTokenModel> baseModel) {
                // A null model, empty data or a null first item all show the same e415 toast and
                // stay on this page. Only the first element of data is used.
                if (baseModel == null || !baseModel.hasData()) {
                    ToastUtils.showToast(getResources().getString(R.string.e415));
                    return;
                }

                LoginTokenModel loginToken = baseModel.data.get(0);
                if (loginToken == null) {
                    ToastUtils.showToast(getResources().getString(R.string.e415));
                } else {
                    // Writes into the fragment's shared args, so anything already in args is
                    // passed on to the verify-code page.
                    args.putString("phone_num", phoneEdit.getText().toString().trim());
                    args.putString("token", loginToken.token);
                    UiRouterUtils.openVerifyCode(LoginFragment.this, args);
                }
            }
        }, phoneNumber, getFragmentActive());
    }

    private void togglePrivacy() {
    	// Flips consent and immediately recomputes the button, so unchecking disables it even when
    	// the number is valid.
    	privacyChecked = !privacyChecked;
        updateConfirmButton();
    }

    /**
     * 隐藏服务器地址设置按钮
     */
    private void hideServerConfigButton() {
        TextView serverConfigBtn = rootView.findViewById(R.id.login_server_config_btn);
        serverConfigBtn.setVisibility(View.GONE);
    }

    /**
     * Reached only through the server config button's click case.
     */
    private void openServerConfig() {
        UiRouterUtils.openServerAddressSetting(this);
    }
}
