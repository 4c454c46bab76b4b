/* Stand-in for the NetEase NIM SDK, which no registry serves: observers of the login status and sync. */
package com.netease.nimlib.sdk.auth;

import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.Relay;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.constant.LoginSyncStatus;

import java.util.ArrayList;
import java.util.List;

public class AuthServiceObserver {
    private final List<Observer<StatusCode>> status = new ArrayList<>();
    private final List<Observer<List<OnlineClient>>> otherClients = new ArrayList<>();
    private final List<Observer<LoginSyncStatus>> sync = new ArrayList<>();

    public void observeOnlineStatus(Observer<StatusCode> observer, boolean register) {
        Relay.observe(status, observer, register);
    }

    /**
     * No fire method exists for otherClients, so these observers never get an event here, while
     * the SDK sends them the account's other online clients.
     */
    public void observeOtherClients(Observer<List<OnlineClient>> observer, boolean register) {
        Relay.observe(otherClients, observer, register);
    }

    public void observeLoginSyncDataStatus(Observer<LoginSyncStatus> observer, boolean register) {
        Relay.observe(sync, observer, register);
    }

    public void fireStatus(StatusCode code) {
        Relay.fire(status, code);
    }

    public void fireSync(LoginSyncStatus s) {
        Relay.fire(sync, s);
    }
}
