package com.zenrinex.xiaogege.log;

import android.app.Application;

import com.appsflyer.AFInAppEventType;
import com.appsflyer.AppsFlyerLib;
import com.bramevo.android.core.AppInfo;
import com.zenrinex.xiaogege.manager.UserInfo;

import java.util.HashMap;

/**
 * Install attribution through AppsFlyer: started once the device id is known, then told who the
 * user is at login and when a registration completes.
 */
public class AppsFlyerUtils {
    private static final String AF_DEV_KEY = "YOUR_APPSFLYER_DEV_KEY";

    public static void initAndStartTracking(Application application) {
        AppsFlyerLib.getInstance().init(AF_DEV_KEY, null, application);
        AppsFlyerLib.getInstance().startTracking(application);
    }

    public static void updateCustomerUser() {
        AppsFlyerLib.getInstance().setCustomerUserId(UserInfo.getInstance().getUid());
    }

    public static void trackRegister() {
        AppsFlyerLib.getInstance().trackEvent(AppInfo.getAppContext(), AFInAppEventType.COMPLETE_REGISTRATION, new HashMap<String, Object>());
    }
}
