/*
 * Full guest mode: after the base set-up it sets fragmentMode to 0, restores the plain-text hint
 * unless danmaku is on, and hosts a LiveMsgFragment in the message container. It also hides the
 * message container and the viewer list together with the base input-layout switch, and shows them
 * again when play stops.
 */
package com.zenrinex.xiaogege.ui.live.fragment;

import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentTransaction;

import com.bramevo.android.framework.utils.LogUtils;
import com.zenrinex.xiaogege.R;

public class LiveGuestModeFullFragment extends LiveGuestModeBaseFragment {

    private FrameLayout fullMsgContainer;

    @Override
    public void onInitView() {
        super.onInitView();

        // Mode 0 allows quick replies and matches page index 0 for @-replies.
        fragmentMode = 0;

        fullMsgContainer = (FrameLayout) rootView.findViewById(R.id.play_live_msg_container);
        if(!isDanmakuEnabled) {
            msgEditText.setHint(getString(R.string.write_text));
            msgSendTo.setEnabled(true);
        }
    }

    @Override
    protected void initMsgFragment() {
        // Adds a new LiveMsgFragment, tagged MsgFragment, into the message container unless one is
        // already present. Runs before the base binds its other views.
        FragmentTransaction manager = getChildFragmentManager().beginTransaction();
        if (getChildFragmentManager().findFragmentByTag("MsgFragment") == null) {
            manager.add(R.id.play_live_msg_container, new LiveMsgFragment(), "MsgFragment");
            manager.commit();
            LogUtils.log("Add LiveMsgFragment");
        }
    }

    /**
     * Runs the base switch first, then hides the message list and viewer list so the input row has
     * the screen.
     */
    @Override
    public void onBufferingChanged(boolean isKeyboardShow) {
        super.onBufferingChanged(isKeyboardShow);
        fullMsgContainer.setVisibility(View.GONE);
        viewerListView.setVisibility(View.GONE);
    }

    /**
     * Reverses onBufferingChanged after the base restores the bars.
     */
    @Override
    public void onPlayStopped() {
        super.onPlayStopped();
        fullMsgContainer.setVisibility(View.VISIBLE);
        viewerListView.setVisibility(View.VISIBLE);
    }
}
