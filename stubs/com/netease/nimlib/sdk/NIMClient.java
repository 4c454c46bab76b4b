/* Stand-in for the NetEase NIM SDK, which no registry serves: the SDK's entry: init with the options and an optional auto-login, the services, the login status. */
package com.netease.nimlib.sdk;

import android.content.Context;

import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;

public class NIMClient {
    /** With login info, the account logs in at once, as it did when the app last ran. */
    public static void init(Context context, LoginInfo info, SDKOptions options) {
        Relay.init(context, options);
        if (info != null) {
            AuthService auth = Relay.service(AuthService.class);
            auth.openLocalCache(info.getAccount());
            auth.login(info);
        }
    }

    public static <T> T getService(Class<T> type) {
        return Relay.service(type);
    }

    public static StatusCode getStatus() {
        return Relay.status();
    }

    public static void updateStrings(NimStrings strings) {
        Relay.setStrings(strings);
    }
}
