/*
 * Stand-in for the upload service: the app asks the MAIN host for an upload token (a key it may write),
 * then sends the file to the upload host (the Qiniu replacement in stubs/com/qiniu/android), which keeps
 * it in memory and answers the file's URL as data[0].name; GET on that URL gives the bytes back. A
 * certification request names an uploaded video and is kept for its user.
 */
package server;

import java.security.SecureRandom;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class UploadApi {
    static final String HOST = "http://upload-test.live-app.example";
    /** token -> the key it may write. */
    private static final Map<String, String> TOKENS = new ConcurrentHashMap<>();
    /** key -> the file's bytes. */
    public static final Map<String, byte[]> FILES = new ConcurrentHashMap<>();
    /** key -> when it was uploaded (System.nanoTime), to tell a user's latest upload of a kind. */
    public static final Map<String, Long> UPLOADED = new ConcurrentHashMap<>();
    /** uid -> the verification video's URL the user sent for certification (MAIN /user/apply/certification). */
    public static final Map<Long, String> CERTIFICATIONS = new ConcurrentHashMap<>();
    private static final SecureRandom RANDOM = new SecureRandom();

    static void register() {
        StubServer.route("GET", "/upload/token", UploadApi::token);
        StubServer.route("GET", "/upload/avatar/token", UploadApi::token);
        StubServer.route("POST", "/upload", req -> {
            String auth = String.valueOf(req.header("Authorization"));
            String key = req.query.get("key");
            String allowed = TOKENS.remove(auth.replaceFirst("^UpToken ", ""));
            if (key == null || !key.equals(allowed)) throw new StubServer.Fail(401, "bad upload token");
            FILES.put(key, req.raw);
            UPLOADED.put(key, System.nanoTime());
            return Collections.singletonMap("name", HOST + "/file/" + key);
        });
        StubServer.route("POST", "/user/apply/certification", req -> {
            String video = req.param("video_url");
            if (video == null || !video.startsWith(HOST + "/file/") || !FILES.containsKey(video.substring((HOST + "/file/").length()))) {
                throw new StubServer.Fail(4005, "no such uploaded video");
            }
            CERTIFICATIONS.put(AccountApi.uid(req), video);
            return null;
        });
        StubServer.route("GET", "/file/(.+)", req -> {
            byte[] file = FILES.get(req.match.group(1));
            if (file == null) throw new StubServer.Fail(404, "no such file");
            return file;
        });
    }

    private static Object token(StubServer.Req req) {
        long uid = AccountApi.uid(req);
        String action = req.param("action");
        String key = "users/" + uid + "/" + (action == null ? "" : action + "-") + Long.toHexString(RANDOM.nextLong());
        String token = Long.toHexString(RANDOM.nextLong()) + Long.toHexString(RANDOM.nextLong());
        TOKENS.put(token, key);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("token", token);
        data.put("key", key);
        List<Object> list = Collections.singletonList(data);
        return new StubServer.Page(list, StubServer.extra("code", 0, "cursor", -1,
                "upload", StubServer.extra("host", HOST, "backup", "", "ip", "")));
    }
}
