/*
 * Simple guest mode: sets fragmentMode to 1 and either disables plain-text sending with a limit of
 * 0 or keeps danmaku sending at 20 characters. It pads the anchor name, and once the view is
 * created it hides the viewer list, avatar and follow button and caps the name width at 110 dp.
 */
package com.zenrinex.xiaogege.ui.live.fragment;

import android.os.Bundle;
import android.view.View;

import com.zenrinex.xiaogege.R;
import com.zenrinex.xiaogege.framework.utils.DisplayUtil;

public class LiveGuestModeSimpleFragment extends LiveGuestModeBaseFragment {

    @Override
    public void onInitView() {
        super.onInitView();
        // Mode 1 blocks quick-reply taps in the base class.
        fragmentMode = 1;

        if(!isDanmakuEnabled) {
            msgEditText.setHint(getString(R.string.simple_model_danmaku));
            msgSendTo.setEnabled(false);
            msgMaxLength = 0;
        } else {
            msgSendTo.setEnabled(true);
            msgMaxLength = 20;
        }

        anchorNameLayout.setPadding(DisplayUtil.dip2px(7.0F), 0, 0, 0);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // INVISIBLE rather than GONE, so the viewer list keeps its layout space.
        viewerListView.setVisibility(View.INVISIBLE);
        headerView.setVisibility(View.GONE);
        nameView.setMaxWidth(DisplayUtil.dip2px(110.0F));
        followButton.setVisibility(View.GONE);
    }

    @Override
    public void onBufferingChanged(boolean isKeyboardShow) {
        super.onBufferingChanged(isKeyboardShow);
    }

}
