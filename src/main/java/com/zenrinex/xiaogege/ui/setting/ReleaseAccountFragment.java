/*
 * Shows a notice before account release whose continue button stays locked until a countdown
 * reaches zero. onInitView wires the buttons and sets the first label, and onLoadData starts an
 * RxJava timer that lowers `countdown` once per second on the main thread and relabels the button.
 * onClick reads the same `countdown`, so taps on continue do nothing until it is zero. The timer
 * is disposed when it finishes or when the view is destroyed, and an OK result from the confirm
 * screen closes this notice too.
 */
package com.zenrinex.xiaogege.ui.setting;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bramevo.android.framework.ui.SimpleFragment;
import com.bramevo.android.framework.utils.LogUtils;
import com.zenrinex.xiaogege.R;
import com.zenrinex.xiaogege.framework.view.TopActionBar;
import com.zenrinex.xiaogege.router.UiRouterUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

public class ReleaseAccountFragment extends SimpleFragment
        implements View.OnClickListener {
    //倒计时初始值
    private final int initialCountdown = 11;
    /**
     * Seconds left before continue unlocks; it starts at 11 and is written only by the timer
     * callback.
     */
    private int countdown = initialCountdown;
    private TextView confirmButton;
    /**
     * Handle of the countdown subscription; the callback disposes it at the last tick and
     * onDestroyView disposes it again.
     */
    private Disposable timeDisposable;

    @Override
    public void onInitView() {
        super.onInitView();
        TopActionBar topBar = rootView.findViewById(R.id.release_account_notice_title);
        topBar.setButtonClickListener(new TopActionBar.OnTopBarButtonClickListener(){
            @Override
            public void onLeftClick(View v) {
                finish();
            }

            @Override
            public void onCenterClick(View v) {

            }

            @Override
            public void onRightClick(View v) {

            }
        });
        confirmButton = rootView.findViewById(R.id.release_account_notice_confirm_btn);
        confirmButton.setOnClickListener(this);
        rootView.findViewById(R.id.release_account_notice_drop_btn).setOnClickListener(this);
        // Labels the button from the current count, so it already reads as locked before any timer
        // tick.
        refreshConfirmText();
    }

    //更新倒计时文本
    private void refreshConfirmText() {
        // A positive count is shown in parentheses ahead of the text; for example, countdown 3
        // gives "(3)" followed by the continue string.
        if (countdown > 0) {
            confirmButton.setText("(" + countdown + ")" + getString(R.string.release_account_continue));
        } else {
            confirmButton.setText(R.string.release_account_continue);
        }
    }

    @Override
    public void onLoadData() {
        super.onLoadData();
        // Emits 0 to 10 (11 values), the first at once and then one per second; ticks are made on
        // the computation scheduler and delivered on the main thread, so the view can be touched
        // in accept.
        timeDisposable =  Observable.intervalRange(0L, (long)(initialCountdown), 0, 1L, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.computation()).unsubscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        LogUtils.debug("timeDisposable: "+aLong);
                        // The last value, 10, forces the count to zero and ends the timer; earlier
                        // values map to 11 - aLong - 1, so 0 gives 10 and 9 gives 1.
                        if(aLong>=initialCountdown-1){
                            countdown = 0;
                            timeDisposable.dispose();
                        }else{
                            countdown = initialCountdown-aLong.intValue()-1;
                        }
                        refreshConfirmText();
                    }
                });

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Skipped when no subscription was made; clearing the field afterwards stops a second
        // dispose through this path.
        if(timeDisposable!=null){
            timeDisposable.dispose();
            timeDisposable = null;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.release_account_notice_confirm_btn:
                // While any seconds remain, the tap is ignored.
                if (countdown > 0) {
                    return;
                }
                UiRouterUtils.openReleaseAccountConfirm(this);
                break;
            case R.id.release_account_notice_drop_btn:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any OK result closes this screen, whatever the request code.
        if (resultCode == Activity.RESULT_OK) {
            finish();
        }
    }

    @Override
    public int onSetRootViewId() {
        return R.layout.fragment_release_account_notice;
    }
}
