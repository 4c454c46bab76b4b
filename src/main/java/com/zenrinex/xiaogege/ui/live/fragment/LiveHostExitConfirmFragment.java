/*
 * Presents an exit confirmation and reports the answer to the caller through
 * UiRouterUtils.closeWithCode: -1 for confirm, 0 for cancel or close. A root click listener with
 * an empty body consumes taps so they do not fall through to the page beneath.
 */
package com.zenrinex.xiaogege.ui.live.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.bramevo.android.framework.ui.SimpleFragment;
import com.zenrinex.xiaogege.R;
import com.zenrinex.xiaogege.router.UiRouterUtils;

/**
 * 在线直播->退出确认
 */
public class LiveHostExitConfirmFragment extends SimpleFragment implements View.OnClickListener {
    public Button sureButton;
    public Button cancelButton;
    public ImageView closeButton;


    @Override
    public void onInitView() {
        super.onInitView();
        cancelButton = (Button) rootView.findViewById(R.id.live_exit_cancel_btn);
        sureButton = (Button) rootView.findViewById(R.id.live_exit_sure_btn);
        closeButton = (ImageView) rootView.findViewById(R.id.live_exit_close_btn);

        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //nothing
            }
        });

        cancelButton.setOnClickListener(this);
        sureButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.live_exit_cancel_btn:
            // Cancel and the close icon share one outcome, result code 0, so the caller cannot
            // tell them apart.
            case R.id.live_exit_close_btn:
                UiRouterUtils.closeWithCode(this,0);
                break;
            case R.id.live_exit_sure_btn:
                UiRouterUtils.closeWithCode(this,-1);
                break;
        }
    }

    @Override
    public int onSetRootViewId() {
        return R.layout.recording_on_live_exit_confirm_layout;
    }
}
