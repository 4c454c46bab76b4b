/* Stand-in for the NetEase NIM SDK, which no registry serves: users' names, avatars and extensions: a cache, filled from the relay. */
package com.netease.nimlib.sdk.uinfo;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.Relay;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This stub makes UserService a class that is used directly, whereas in the NIM SDK it is an
 * interface obtained through NIMClient.getService.
 */
public class UserService {
    private final Map<String, NimUserInfo> users = new HashMap<>();

    /** The cached profile, or null. */
    public NimUserInfo getUserInfo(String account) {
        return users.get(account);
    }

    public InvocationFuture<List<NimUserInfo>> fetchUserInfo(List<String> accounts) {
        final InvocationFuture<List<NimUserInfo>> future = new InvocationFuture<>();
        final JsonObject body = new JsonObject();
        body.add("accids", Relay.GSON.toJsonTree(accounts));
        Relay.io(() -> {
            try {
                JsonArray found = Relay.call("/im/users", body);
                Relay.main(() -> future.success(cache(found)));
            } catch (Relay.Failure f) {
                future.fail(f.code);
            } catch (Exception e) {
                future.exception(e);
            }
        });
        return future;
    }

    public List<NimUserInfo> cache(JsonArray found) {
        List<NimUserInfo> list = new ArrayList<>();
        for (JsonElement e : found) {
            JsonObject o = e.getAsJsonObject();
            NimUserInfo u = new NimUserInfo(Relay.string(o, "accid"), Relay.string(o, "name"), Relay.string(o, "avatar"),
                    Relay.map(o.getAsJsonObject("ext")));
            users.put(u.getAccount(), u);
            list.add(u);
        }
        return list;
    }
}
