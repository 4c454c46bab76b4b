/*
 * Shows a full-screen notice over a live room, with the text and button action chosen by the
 * "type" argument. A type of 1 means the live was interrupted, and the button closes the screen
 * with RESULT_OK. Any other type means the live is over, and the button hides and releases the
 * floating window, posts a clear-gift event and finishes the activity. Back press runs the same
 * action as the button.
 */
package com.zenrinex.xiaogege.ui.live.fragment;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.bramevo.android.framework.ui.SimpleFragment;
import com.zenrinex.xiaogege.R;
import com.zenrinex.xiaogege.manager.LiveFloatManager;
import com.zenrinex.xiaogege.router.UiRouterUtils;
import com.jeremyliao.liveeventbus.LiveEventBus;

public class LiveInterruptFragment extends SimpleFragment implements View.OnClickListener {
    private TextView interruptTextView;
    private Button interruptButton;

    private int interruptType;

    @Override
    public int onSetRootViewId() {
        return R.layout.fragment_live_interrupt_layout;
    }

    @Override
    public void onParseArguments() {
        super.onParseArguments();
        // args must contain "type" before onInitView reads interruptType.
        interruptType = args.getInt("type");
    }

    @Override
    public void onInitView() {
        super.onInitView();

        interruptTextView = (TextView) rootView.findViewById(R.id.interrrupt_view);
        interruptButton = (Button) rootView.findViewById(R.id.interrrupt_btn);

        if (interruptType == 1) {
            interruptTextView.setText(R.string.liveVideo_livingView_tips_interrupted);
        } else {
            interruptTextView.setText(R.string.liveVideo_livingView_tips_liveIsOver);
        }

        interruptButton.setOnClickListener(this);

        // The empty click listener makes the root view take touches, so views underneath it do not
        // get them.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.interrrupt_btn:
                if (interruptType == 1) {
                    UiRouterUtils.closeWithCode(this, Activity.RESULT_OK);
                } else {
                    LiveFloatManager.getInstance().setShowFloatWindow(false);
                    LiveFloatManager.getInstance().release();
                    exitLiveRoom();
                }
                break;
        }
    }

    public void exitLiveRoom() {
        // A clear-gift event is posted with 0 before the activity closes.
        LiveEventBus.get("live_clear_gif_task").post(0);
        LiveFloatManager.getInstance().setGuestFragment((LiveGuestFragment) null);
        getActivity().finish();
    }

    @Override
    public boolean onBackPressed() {
        // Back press repeats the button's action, and returning true keeps the default back
        // handling from running.
        interruptButton.performClick();
        return true;
    }
}
