/*
 * Stand-in for the backend's anchor part (the application to become a host) and for the app's H5 web
 * host (webapp-test.live-app.example). A user's anchor status is computed from what the user did: the
 * certification video UploadApi keeps, the ID photos uploaded with the action front / backend / hand,
 * a card bound on the /bind-card-form page. An application is reviewed at once: with nothing missing
 * the user becomes a host (is_anchor 1), else it is rejected with a message naming what is missing.
 * The H5 pages the app opens are plain HTML pages titled with the page's name; /bind-card-form is a
 * form (holder's name, card number) whose POST binds the card to the logged-in user.
 */
package server;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AnchorApi {
    /** uid -> the bound card {holder's name, card number}. */
    public static final Map<Long, String[]> CARDS = new ConcurrentHashMap<>();
    /** uid -> {apply_status, message} of the last review. */
    private static final Map<Long, Object[]> REVIEWS = new ConcurrentHashMap<>();
    private static final String[] SIDES = {"front", "backend", "hand"};

    static void register() {
        StubServer.route("GET", "/anchor/status", req -> status(AccountApi.uid(req)));
        StubServer.route("POST", "/anchor/apply", req -> {
            long uid = AccountApi.uid(req);
            List<String> missing = new ArrayList<>();
            if (!UploadApi.CERTIFICATIONS.containsKey(uid)) missing.add("verification video");
            if (!CARDS.containsKey(uid)) missing.add("bank card");
            for (String side : SIDES) {
                String url = String.valueOf(req.param("id_card_" + side)), file = UploadApi.HOST + "/file/";
                if (!url.startsWith(file + "users/" + uid + "/" + side + "-") || !UploadApi.FILES.containsKey(url.substring(file.length()))) {
                    missing.add("ID photo (" + side + ")");
                }
            }
            if (missing.isEmpty()) {
                AccountApi.User u = AccountApi.user(uid);
                u.is_anchor = 1;
                ImRelay.user(String.valueOf(uid), u.yxToken, AccountApi.profile(u, uid));
            }
            REVIEWS.put(uid, missing.isEmpty() ? new Object[]{2, ""} : new Object[]{3, "Missing: " + String.join(", ", missing)});
            return status(uid);
        });
        StubServer.route("GET", "/(bind-card-form|user-terms|private-terms|conduct-terms|live-terms|coin-terms|user-level|task-center"
                + "|like-rank|anchor-report|user-bills|anchor-agreement)", req -> {
            String name = req.match.group(1);
            if (!name.equals("bind-card-form")) return page(name, "");
            long uid = AccountApi.uid(req);
            String[] card = CARDS.get(uid);
            return page(name, (card == null ? "" : "<p>Bound: " + text(card[0]) + " **** " + card[1].substring(card[1].length() - 4) + "</p>")
                    + "<form method=\"post\"><input type=\"hidden\" name=\"authorization\" value=\"" + req.header("Authorization") + "\">"
                    + "<p>Holder's name <input name=\"holder\"></p><p>Card number <input name=\"card_no\"></p><button>Bind</button></form>");
        });
        StubServer.route("POST", "/bind-card-form", req -> {
            // the form's fields (the web view posts it url-encoded), read as params
            for (String kv : new String(req.raw, StandardCharsets.UTF_8).split("&")) {
                int i = kv.indexOf('=');
                if (i > 0) req.query.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
            }
            long uid = AccountApi.uid(req);
            String holder = req.param("holder") == null ? "" : req.param("holder").trim();
            String number = String.valueOf(req.param("card_no")).replace(" ", "");
            if (holder.isEmpty()) throw new StubServer.Fail(4001, "empty holder's name");
            if (!number.matches("\\d{12,19}")) throw new StubServer.Fail(4001, "a card number has 12 to 19 digits");
            CARDS.put(uid, new String[]{holder, number});
            return page("bind-card-form", "<p>Bound: " + text(holder) + " **** " + number.substring(number.length() - 4) + "</p>");
        });
    }

    /** The fields LiveAuthState holds. apply 0 none, 2 approved, 3 rejected; the others 0 to do, 1 done. */
    private static Map<String, Object> status(long uid) {
        Object[] review = REVIEWS.getOrDefault(uid, new Object[]{0, ""});
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("apply_status", review[0]);
        m.put("message", review[1]);
        m.put("auth_status", UploadApi.CERTIFICATIONS.containsKey(uid) ? 1 : 0);
        m.put("bank_status", CARDS.containsKey(uid) ? 1 : 0);
        int photos = 0;
        for (String side : SIDES) {
            String last = null;
            for (Map.Entry<String, Long> e : UploadApi.UPLOADED.entrySet()) {
                if (e.getKey().startsWith("users/" + uid + "/" + side + "-") && (last == null || e.getValue() > UploadApi.UPLOADED.get(last))) {
                    last = e.getKey();
                }
            }
            m.put("id_card_" + side, last == null ? null : UploadApi.HOST + "/file/" + last);
            if (last != null) photos++;
        }
        m.put("id_card_status", photos == SIDES.length ? 1 : 0);
        return m;
    }

    /** A plain web page (a String answers as HTML) titled with the page's name. */
    private static String page(String name, String body) {
        String title = name.replace('-', ' ');
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>" + title + "</h1>"
                + body + "</body></html>";
    }

    private static String text(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
