/*
 * Forwards a push-click intent to FirstActivity, copying its action, data and extras and adding
 * is_push true so the push branch there can read it. It then finishes without a transition
 * animation.
 */
package com.zenrinex.xiaogege.ui.start;

import android.content.Intent;
import android.os.Bundle;

import com.bramevo.android.core.ui.BaseActivity;
import com.zenrinex.xiaogege.R;

/**
 * 推送点击处理类<br>
 * 转发到 FirstActivity
 */
public class PushClickActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            Intent intent = new Intent(this, FirstActivity.class);

            intent.setAction(originIntent.getAction());
            intent.putExtras(originIntent);
            intent.putExtra("is_push", true);
            intent.setData(originIntent.getData());
            startActivity(intent);
            overridePendingTransition(R.anim.activity_switch_none, R.anim.activity_switch_none);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        // Finish runs even when forwarding throws, so this screen closes either way.
        finish();
    }

}
