/* Stand-in for the NetEase NIM SDK, which no registry serves: shortcuts to the services. */
package com.netease.nimlib.sdk;

import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.sdk.event.EventSubscribeServiceObserver;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;

/**
 * Only four service shortcuts are here, while the SDK's NIMSDK has one for each of its services.
 */
public class NIMSDK {
    public static AuthService getAuthService() {
        return Relay.service(AuthService.class);
    }

    public static AuthServiceObserver getAuthServiceObserve() {
        return Relay.service(AuthServiceObserver.class);
    }

    public static MsgServiceObserve getMsgServiceObserve() {
        return Relay.service(MsgServiceObserve.class);
    }

    public static EventSubscribeServiceObserver getEventSubscribeServiceObserve() {
        return Relay.service(EventSubscribeServiceObserver.class);
    }
}
