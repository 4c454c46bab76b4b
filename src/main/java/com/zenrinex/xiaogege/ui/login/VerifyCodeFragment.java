/*
 * Handles the SMS code step of phone login: the user types into one edit field whose first four
 * characters are mirrored into four separate digit views. Reaching exactly four characters
 * triggers verification with the login token received from the launching screen or from a resend,
 * while a 60-second countdown keeps the resend link disabled until it runs out. A successful check
 * stores the returned credentials and profile in UserInfo, syncs statistics and routes to profile
 * completion or the main screen by account type and gender before finishing. Failures clear the
 * input so the user can retype.
 */
package com.zenrinex.xiaogege.ui.login;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bramevo.android.framework.http.BluedHttpTools;
import com.bramevo.android.framework.http.BluedUIHttpResponse;
import com.bramevo.android.framework.http.parser.BluedEntity;
import com.bramevo.android.framework.http.parser.BluedEntityA;
import com.bramevo.android.framework.ui.SimpleFragment;
import com.bramevo.android.framework.utils.LogUtils;
import com.bramevo.android.statistics.BluedStatistics;
import com.zenrinex.xiaogege.R;
import com.zenrinex.xiaogege.framework.annotations.ViewOnClick;
import com.zenrinex.xiaogege.framework.utils.Method;
import com.zenrinex.xiaogege.framework.utils.ToastUtils;
import com.zenrinex.xiaogege.log.AppsFlyerUtils;
import com.zenrinex.xiaogege.log.TrackUtils;
import com.zenrinex.xiaogege.manager.UserInfo;
import com.zenrinex.xiaogege.model.LoginTokenModel;
import com.zenrinex.xiaogege.model.VerifyCaptchaModel;
import com.zenrinex.xiaogege.net.HttpUtils;
import com.zenrinex.xiaogege.router.UiRouterUtils;
import com.zenrinex.xiaogege.utils.LoginUtils;
import com.zenrinex.xiaogege.utils.SharePreferenceUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

public class VerifyCodeFragment extends SimpleFragment
    implements View.OnClickListener {

    // 输入框
    EditText codeInput;
    /**
     * Each digit view shows one character of codeInput, set by the watcher below; they only hold
     * copies of the typed text.
     */
    TextView digitOne;
    TextView digitTwo;
    TextView digitThree;
    TextView digitFour;
    // 发送验证码状态
    TextView sendStateText;
    // 重新获取验证码按钮
    TextView getAgainText;

    // 手机号
    String phoneNumber;
    // 发送短信返回的 loginToken
    String loginToken;
    // 倒计时监听
    Disposable countdownDisposable;
    // 倒计时时长
    final int countdownSeconds = 60;

    @Override
    public void onParseArguments() {
        super.onParseArguments();
        // Both come from the launching screen; loginToken is later replaced by each successful
        // resend.
        phoneNumber = args.getString("phone_num");
        loginToken = args.getString("token");
    }

    @Override
    public void onInitView() {
        super.onInitView();

        codeInput = (EditText) rootView.findViewById(R.id.verify_code_edit);
        digitThree = (TextView) rootView.findViewById(R.id.verify_code_tv_three);
        digitOne = (TextView) rootView.findViewById(R.id.verify_code_tv_one);
        digitTwo = (TextView) rootView.findViewById(R.id.verify_code_tv_two);
        digitFour = (TextView) rootView.findViewById(R.id.verify_code_tv_four);

        codeInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                final String sms = s.toString();

                // Example: input "73" fills the first two views with 7 and 3 and blanks the last
                // two; input longer than four characters shows only its first four.
                if (sms.length() == 1) {
                    digitOne.setText(sms);
                    digitTwo.setText("");
                    digitThree.setText("");
                    digitFour.setText("");
                } else if (sms.length() == 2) {
                    digitOne.setText(sms.substring(0, 1));
                    digitTwo.setText(sms.substring(1, 2));
                    digitThree.setText("");
                    digitFour.setText("");
                } else if (sms.length() == 3) {
                    digitOne.setText(sms.substring(0, 1));
                    digitTwo.setText(sms.substring(1, 2));
                    digitThree.setText(sms.substring(2, 3));
                    digitFour.setText("");
                } else if (sms.length() >= 4) {
                    digitOne.setText(sms.substring(0, 1));
                    digitTwo.setText(sms.substring(1, 2));
                    digitThree.setText(sms.substring(2, 3));
                    digitFour.setText(sms.substring(3, 4));
                } else {
                    digitOne.setText("");
                    digitTwo.setText("");
                    digitThree.setText("");
                    digitFour.setText("");
                }

                // Verification fires only at exactly four characters after trimming, so longer
                // input never submits; the call runs 100 ms later through the fragment's safe-post
                // helper with the untrimmed text.
                if (sms.trim().length() == 4) {
                    postDelaySafeRunOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            verifyCode(sms);
                        }
                    }, 100);
                }
            }

        });

        sendStateText = (TextView) rootView.findViewById(R.id.verify_code_send_state_tv);
        // The label is the has-sent text with the phone number appended directly after it.
        sendStateText.setText(getResources().getText(R.string.verify_code_has_sent) + phoneNumber);

        getAgainText = (TextView) rootView.findViewById(R.id.verify_code_get_again_tv);
        getAgainText.setOnClickListener(this);

        // Starting here disables the resend link from the first tick, which arrives immediately.
        startCountdown();
    }

    private void startCountdown() {
        // intervalRange emits 0 through 59, the first at once and then one per second on the
        // computation scheduler, with each value handled on the main thread.
        countdownDisposable = Observable
                .intervalRange(0, countdownSeconds, 0, 1, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.computation())
                .unsubscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        // 每秒发出的计数
                        new Consumer<Long>() {
                            @Override
                            public void accept(Long value) throws Exception {
                                LogUtils.log("timeDisposable: " + value);

                                // Ticks arriving after the fragment goes inactive change nothing.
                                if (!isActive()) {
                                    return;
                                }

                                // The last value, 59, arrives about 59 seconds after start and
                                // re-enables the resend link; earlier values show 60 - value - 1
                                // seconds, e.g. 59 at value 0 and 1 at value 58.
                                if (value >= (countdownSeconds - 1)) {
                                    getAgainText.setText(getResources().getString(R.string.verify_code_get_again));
                                    getAgainText.setTextColor(getResources().getColor(R.color.common_orange));
                                    getAgainText.getPaint().setUnderlineText(true);
                                    getAgainText.setEnabled(true);
                                    countdownDisposable.dispose();
                                } else {
                                    getAgainText.setText((countdownSeconds - value - 1)
                                            + getResources().getString(R.string.verify_code_get_again_after_seconds));
                                    getAgainText.setTextColor(getResources().getColor(R.color.color_i));
                                    getAgainText.getPaint().setUnderlineText(false);
                                    getAgainText.setEnabled(false);
                                }
                            }
                        },
                        // 错误
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                            }
                        }
                );
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the ticks when the views are destroyed so the callback cannot touch them
        // afterwards; the field is cleared so it is not disposed twice.
        if (countdownDisposable != null) {
            countdownDisposable.dispose();
            countdownDisposable = null;
        }
    }

    @Override
    @ViewOnClick
    public void onClick(View v) {
        if (v.getId() == R.id.verify_code_get_again_tv) {
            resendCode();
        }
    }

    @Override
    public boolean onBackPressed() {
        // Consumes the back press and closes this screen.
        finish();
        return true;
    }

    @Override
    public int onSetRootViewId() {
        return R.layout.fragment_verify_code;
    }

    // 重新获取验证码
    private void resendCode() {
        Method.hideKeyboard(codeInput);
        // The request sends the number from args with the +86- prefix; loading and the returned
        // token are handled by sendCodeResponse.
        HttpUtils.requestMobileCode(sendCodeResponse,
                "+86-" + phoneNumber, getFragmentActive());
    }

    /**
     * Shared across resends; a successful reply swaps in the new token that verifyCode sends and
     * restarts the countdown.
     */
    BluedUIHttpResponse sendCodeResponse = new BluedUIHttpResponse<BluedEntityA<LoginTokenModel>>(
            getFragmentActive()) {
        @Override
        public void onUIStart() {
            super.onUIStart();
            showLoading();
        }

        @Override
        public void onUIUpdate(BluedEntityA<LoginTokenModel> result) {
            handleLoginToken(result);
        }

        @Override
        public void onUIFinish() {
            super.onUIFinish();
            hideLoading();
        }

        public void handleLoginToken(BluedEntityA<LoginTokenModel> result) {

            // Any reply lacking data or a first entry shows the same e415 message and leaves the
            // old token and the countdown state unchanged.
            if (result != null
                    && result.hasData()) {
                LoginTokenModel stateModel = result.data.get(0);
                if (stateModel != null) {
                    loginToken = stateModel.token;
                    // The countdown restarts only here, after a token comes back, so a failed
                    // resend keeps the link enabled.
                    startCountdown();
                } else {
                    ToastUtils.showToast(getResources().getString(R.string.e415));
                }
            } else {
                ToastUtils.showToast(getResources().getString(R.string.e415));
            }
        }
    };

    // 清空输入框
    private void clearCodeInput() {
        // Clearing runs as a posted UI task; setText("") re-enters the watcher with empty text,
        // which blanks all four digit views.
        postSafeRunOnUiThread(new Runnable() {
            @Override
            public void run() {
                codeInput.setText("");
            }
        });
    }

    private void verifyCode(final String code) {
        // The code is checked against the current loginToken, and the outcome arrives at
        // verifyCodeResponse.
        HttpUtils.verifyMobileCode(verifyCodeResponse, loginToken, code, getFragmentActive());
    }

    BluedUIHttpResponse verifyCodeResponse
            = new BluedUIHttpResponse<BluedEntityA<VerifyCaptchaModel>>(getFragmentActive()) {
        @Override
        public void onUIStart() {
            super.onUIStart();
            showLoading();
        }

        @Override
        public void onUIUpdate(BluedEntityA<VerifyCaptchaModel> result) {
            handleVerifyResult(result);
        }

        @Override
        public void onUIFinish() {
            super.onUIFinish();
            hideLoading();
        }

        // On a request failure the input is cleared and a failed attempt is tracked before the
        // base class handles the error and supplies the return value.
        @Override
        public boolean onUIFailure(int statusCode, String responseJson) {
            clearCodeInput();
            TrackUtils.trackPhoneAuthCode(false, false);
            return super.onUIFailure(statusCode, responseJson);
        }

        private void handleVerifyResult(BluedEntityA<VerifyCaptchaModel> result) {
            // A reply without single data counts as a wrong code: error toast, cleared input and a
            // failed-attempt track.
            if (result != null
                    && result.getSingleData() != null) {

                VerifyCaptchaModel verifyCaptchaModel = result.getSingleData();

                // The countdown is stopped because this screen finishes at the end of this branch.
                if (countdownDisposable != null) {
                    countdownDisposable.dispose();
                }

                // setUserInfo
                UserInfo.getInstance().setUid(verifyCaptchaModel.uid);
                UserInfo.getInstance().setPassword(verifyCaptchaModel.access_token);
                UserInfo.getInstance().setAccessToken(verifyCaptchaModel.yxAccount);
                UserInfo.getInstance().setRefreshToken(verifyCaptchaModel.yxToken);
                // The verification reply itself becomes the stored user profile model, which
                // RegisterFinishFragment reads for its starting name, avatar and gender.
                UserInfo.getInstance().setUserInfoModel(verifyCaptchaModel);

                // 保存手机号
                SharePreferenceUtils.setPhoneNum(phoneNumber);

                // 同步统计用户标识
                BluedStatistics.getCommon().setUid(verifyCaptchaModel.uid);
                BluedStatistics.setAuthorization(BluedHttpTools.getAuthorization());
                BluedStatistics.getDau().report();

                LoginUtils.loginNim();

                TrackUtils.trackPhoneAuthCode(true, verifyCaptchaModel.is_anchor == 1);

                // Routing: type "reg" goes to profile completion with is_reg set; other accounts
                // go to main if gender is 1 or 2, otherwise to profile completion without is_reg,
                // and RegisterFinishFragment reads is_reg after saving to choose recommended users
                // or main.
                if ("reg".equals(verifyCaptchaModel.type)) {
                    TrackUtils.trackRegisterSuccess();
                    AppsFlyerUtils.trackRegister();

                    // Registration is marked unfinished here; RegisterFinishFragment sets it to
                    // true only after the profile is saved.
                    SharePreferenceUtils.setRegIsFinished(false);
                    args.putBoolean("is_reg", true);
                    UiRouterUtils.openRegisterFinish(getActivity(), args);
                } else {
                    if (verifyCaptchaModel.gender == 1
                            || verifyCaptchaModel.gender == 2) {
                        SharePreferenceUtils.setRegIsFinished(true);
                        UiRouterUtils.openMainWithBundle(getActivity(), args);
                    } else {
                        SharePreferenceUtils.setRegIsFinished(false);
                        UiRouterUtils.openRegisterFinish(getActivity(), args);
                    }
                }

                // The result and finish come after routing, so this screen closes once the next
                // one has been opened.
                setResult(Activity.RESULT_OK);
                finish();
            } else {
                ToastUtils.showToast(getResources().getString(R.string.e415));
                clearCodeInput();
                TrackUtils.trackPhoneAuthCode(false, false);
            }
        }
    };

}
