package com.zenrinex.xiaogege.ui.live.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;

import com.bramevo.android.framework.ui.SimpleFragment;
import com.zenrinex.xiaogege.R;
import com.zenrinex.xiaogege.router.UiRouterUtils;

/**
 * Asks the viewer to let the app draw over other apps, so that a room left with the back key
 * keeps playing in a floating window. Answers RESULT_OK once the system's setting page was
 * visited; the room screen checks the permission itself. Opened inside LiveActivity, the answer
 * goes to the room screen (its target) and only this page closes.
 */
public class LiveFloatRequestFragment extends SimpleFragment implements View.OnClickListener {
    private static final int REQUEST_OVERLAY = 1;

    @Override
    public int onSetRootViewId() {
        return R.layout.fragment_live_float_request;
    }

    @Override
    public void onInitView() {
        super.onInitView();
        rootView.findViewById(R.id.live_float_request_allow).setOnClickListener(this);
        rootView.findViewById(R.id.live_float_request_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.live_float_request_allow) {
            startActivityForResult(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + getContext().getPackageName())), REQUEST_OVERLAY);
        } else {
            UiRouterUtils.closeWithCode(this, Activity.RESULT_CANCELED);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_OVERLAY) {
            UiRouterUtils.closeWithCode(this, Activity.RESULT_OK);
        }
    }
}
