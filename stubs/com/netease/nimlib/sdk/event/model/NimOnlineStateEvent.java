/* Stand-in for the NetEase NIM SDK, which no registry serves: reads an online-state event: type 1, with the online client types in its config, {"online": [client types]}. */
package com.netease.nimlib.sdk.event.model;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

public class NimOnlineStateEvent {
    public static boolean isOnlineStateEvent(Event event) {
        return event != null && event.getEventType() == 1;
    }

    public static List<Integer> getOnlineClients(Event event) {
        String config = event.getConfigByClient(0);
        if (config == null) return null;
        JsonObject o = JsonParser.parseString(config).getAsJsonObject();
        if (!o.has("online")) return null;
        List<Integer> clients = new ArrayList<>();
        for (JsonElement e : o.getAsJsonArray("online")) clients.add(e.getAsInt());
        return clients;
    }
}
