/* Stand-in for the NetEase NIM SDK, which no registry serves: publishes this account's events through the relay, which hands them to the account's subscribers. */
package com.netease.nimlib.sdk.event;

import com.google.gson.JsonObject;
import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.Relay;
import com.netease.nimlib.sdk.event.model.Event;

public class EventSubscribeService {
    public InvocationFuture<Void> publishEvent(Event event) {
        final InvocationFuture<Void> future = new InvocationFuture<>();
        final JsonObject body = new JsonObject();
        body.addProperty("type", event.getEventType());
        body.addProperty("config", event.getConfigByClient(0));
        Relay.io(() -> {
            try {
                Relay.call("/im/event", body);
                future.success(null);
            } catch (Relay.Failure f) {
                future.fail(f.code);
            } catch (Exception e) {
                future.exception(e);
            }
        });
        return future;
    }
}
