/*
 * Declares a fragment whose root layout id is 0 and that adds no other behaviour.
 */
package com.zenrinex.xiaogege.ui.live.fragment;

import com.bramevo.android.framework.ui.SimpleFragment;

/**
 * 直播间观众端主页
 */
public class LiveGuestContentFragment extends SimpleFragment {
    @Override
    public int onSetRootViewId() {
        return 0;
    }
}
