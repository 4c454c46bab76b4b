/*
 * Stand-in for the backend's pay part (PAY host): coin balances, the recharge options, and orders.
 * No payment provider can be reached here, so an order is never paid: /pay/unified answers the prepay
 * stage with a real order for the app to hand to Alipay / WeChat, and refuses its verify stage.
 * Balances change only by spend() (gifts, LiveApi); a test may set BEANS directly.
 */
package server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zenrinex.xiaogege.framework.utils.AesCrypto;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class PayApi {
    /** uid -> coins (beans). */
    public static final Map<Long, Integer> BEANS = new ConcurrentHashMap<>();
    /** order id (Alipay order_id / WeChat prepayid) -> the uid that ordered it; none is ever paid. */
    private static final Map<String, Long> ORDERS = new ConcurrentHashMap<>();
    private static final AtomicLong NEXT_ORDER = new AtomicLong(1);
    /** The recharge options: {id, money (yuan), ratio (coins per yuan)}. */
    private static final int[][] OPTIONS = {{1, 6, 10}, {2, 30, 10}, {3, 68, 10}, {4, 128, 10}, {5, 328, 10}, {6, 648, 10}};

    static void register() {
        StubServer.route("GET", "/sums/android", req -> Collections.singletonMap("beans", balance(AccountApi.uid(req))));
        StubServer.route("GET", "/pay/config/beans", req -> {
            AccountApi.uid(req);
            List<Map<String, Object>> list = new ArrayList<>();
            for (int[] o : OPTIONS) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("id", o[0]);
                m.put("money", o[1]);
                m.put("ratio", o[2]);
                m.put("bonus", 0);
                m.put("choosed", false);
                m.put("item", StubServer.extra("name", o[1] * o[2] + " coins", "description", ""));
                list.add(m);
            }
            return StubServer.extra("has_payment_code", 0, "pay_list", list);
        });
        StubServer.route("POST", "/pay/unified", PayApi::unified);
    }

    public static int balance(long uid) {
        return BEANS.getOrDefault(uid, 0);
    }

    /** Takes beans from the balance; false, and nothing taken, when the balance is short. */
    public static synchronized boolean spend(long uid, int beans) {
        int have = balance(uid);
        if (beans < 0 || beans > have) return false;
        BEANS.put(uid, have - beans);
        return true;
    }

    private static Object unified(StubServer.Req req) throws Exception {
        long uid = AccountApi.uid(req);
        JsonObject p;
        try {
            p = JsonParser.parseString(AesCrypto.decrypt(req.param("enc"))).getAsJsonObject();
        } catch (RuntimeException e) {
            throw new StubServer.Fail(4000, "bad enc");
        }
        String type = str(p, "type"), stage = str(p, "stage");
        if (!"alipay".equals(type) && !"weixin".equals(type)) throw new StubServer.Fail(4001, "unknown pay type: " + type);
        if ("verify".equals(stage)) {
            Long owner = ORDERS.get(String.valueOf(str(p, "prepayid")));
            if (owner == null || owner != uid) throw new StubServer.Fail(4004, "no such order");
            throw new StubServer.Fail(4002, "order not paid");
        }
        if (!"prepay".equals(stage)) throw new StubServer.Fail(4001, "unknown stage: " + stage);
        int[] option = null;
        for (int[] o : OPTIONS) if (String.valueOf(o[0]).equals(str(p, "product_id"))) option = o;
        if (option == null) throw new StubServer.Fail(4003, "no such product: " + str(p, "product_id"));

        String id = ("alipay".equals(type) ? "A" : "wx") + NEXT_ORDER.getAndIncrement();
        ORDERS.put(id, uid);
        Map<String, Object> order = new LinkedHashMap<>();
        if ("alipay".equals(type)) {
            order.put("info", "out_trade_no=" + id + "&total_amount=" + option[1] + "&subject=" + option[1] * option[2] + " coins");
            order.put("order_id", id);
        } else {
            String nonce = UUID.randomUUID().toString().replace("-", "");
            String time = String.valueOf(System.currentTimeMillis() / 1000);
            order.put("appid", "stub-wx-app");
            order.put("partnerid", "stub-partner");
            order.put("prepayid", id);
            order.put("noncestr", nonce);
            order.put("timestamp", time);
            order.put("packageValue", "Sign=WXPay");
            order.put("sign", sha256(id + nonce + time));
        }
        return Collections.singletonMap("enc", AesCrypto.encrypt(StubServer.GSON.toJson(order)));
    }

    private static String str(JsonObject p, String key) {
        return p.has(key) && !p.get(key).isJsonNull() ? p.get(key).getAsString() : null;
    }

    private static String sha256(String s) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.UTF_8))) sb.append(String.format("%02x", b));
        return sb.toString();
    }
}
