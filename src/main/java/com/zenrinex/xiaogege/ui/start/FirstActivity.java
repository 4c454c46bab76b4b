package com.zenrinex.xiaogege.ui.start;

import android.content.Intent;
import android.os.Bundle;

import com.bramevo.android.core.ui.TerminalActivity;
import com.zenrinex.xiaogege.AgilityApplication;
import com.zenrinex.xiaogege.log.TrackUtils;
import com.zenrinex.xiaogege.manager.UserInfo;
import com.zenrinex.xiaogege.router.UiRouterUtils;
import com.zenrinex.xiaogege.utils.SharePreferenceUtils;

/**
 * 启动页<br>
 * The launcher's target (alias icon0) and the page that openFirstPage and PushClickActivity
 * start. It hosts WelcomeFragment unless extra_bool_open_welcome_page is false; push and jump
 * extras of a logged-in user go straight on to MainActivity, which handles them.
 */
public class FirstActivity extends TerminalActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();

        // 首次激活
        if (SharePreferenceUtils.isFirstActive()) {
            TrackUtils.trackActivation();
            SharePreferenceUtils.clearFirstActive();
        }

        // A deep link is kept for openHomeOrLogin, which follows it when the welcome page does
        // not open home itself.
        if (intent.getData() != null) {
            AgilityApplication.uri = intent.getData();
        }

        boolean forward = intent.getBooleanExtra("is_push", false) || intent.hasExtra("jump_action");
        boolean openWelcome = intent.getBooleanExtra("extra_bool_open_welcome_page", true);
        if (openWelcome && !(forward && UserInfo.getInstance().isLoggedIn())) {
            intent.putExtra(ARG_FRAGMENT_CLASS_NAME, WelcomeFragment.class.getName());
            intent.putExtra("arg_open_home", AgilityApplication.uri == null);
        }
        super.onCreate(savedInstanceState);

        if (!openWelcome) {
            UiRouterUtils.openHomeOrLogin(this, true);
            finish();
        } else if (forward && UserInfo.getInstance().isLoggedIn()) {
            UiRouterUtils.openMainWithBundle(this, intent.getExtras());
            finish();
        }
    }
}
