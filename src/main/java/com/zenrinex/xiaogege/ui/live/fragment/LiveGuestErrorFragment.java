/*
 * Shows an error message to a guest entering or watching a live room, with one button that ends
 * the live session. The text comes from the "error_text" argument or a default network-unstable
 * string. The button and the back key both hide and close the floating live window, post to
 * "live_clear_gif_task", clear the guest fragment held by LiveFloatManager and finish the hosting
 * activity.
 */
package com.zenrinex.xiaogege.ui.live.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.bramevo.android.framework.ui.SimpleFragment;
import com.zenrinex.xiaogege.R;
import com.zenrinex.xiaogege.manager.LiveFloatManager;
import com.jeremyliao.liveeventbus.LiveEventBus;

public class LiveGuestErrorFragment extends SimpleFragment implements View.OnClickListener {

    private TextView errorView;
    private Button errorButton;

    private String errorText;

    @Override
    public void onParseArguments() {
        super.onParseArguments();
        // The default string is used when the arguments have no "error_text" entry.
        errorText = args.getString("error_text", getResources().getString(R.string.liveVideo_livingView_tips_networkUnstable));
    }

    @Override
    public void onInitView() {
        super.onInitView();

        errorView = rootView.findViewById(R.id.error_view);
        errorView.setText(errorText);
        errorButton = rootView.findViewById(R.id.error_btn);
        errorButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.error_btn:
                // The float window is flagged as hidden before it is closed, and only then does
                // exitLive finish the activity.
                LiveFloatManager.getInstance().setShowFloatWindow(false);
                LiveFloatManager.getInstance().closeFloat();
                exitLive();
                break;
        }
    }

    public void exitLive() {
        LiveEventBus.get("live_clear_gif_task").post(0);
        // Casting null to LiveGuestFragment fixes which setGuestFragment signature this call binds
        // to.
        LiveFloatManager.getInstance().setGuestFragment((LiveGuestFragment)null);
        getActivity().finish();
    }

    @Override
    public boolean onBackPressed() {
        // Back is routed through the error button so both paths run the same teardown; returning
        // true marks the back press as handled.
        errorButton.performClick();
        return true;
    }

    @Override
    public int onSetRootViewId() {
        return R.layout.live_create_or_enter_errer_layout;
    }
}
