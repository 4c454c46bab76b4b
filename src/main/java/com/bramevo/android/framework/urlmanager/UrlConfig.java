package com.bramevo.android.framework.urlmanager;

import java.util.HashMap;
import java.util.Map;

/**
 * The URLs of the app by key. setBaseUrl applies to the addUrl calls after it. A URL is kept as
 * pieces: formatUrl puts its arguments between them, and any argument left over after the last
 * piece, so {"/user/", "/profile"} with 12 gives "/user/12/profile".
 */
public class UrlConfig {
    private static final Map<Enum<?>, String[]> urls = new HashMap<>();
    private static String baseUrl = "";

    public static synchronized void setBaseUrl(String url) {
        baseUrl = url == null ? "" : url;
    }

    public static synchronized void addUrl(Enum<?> key, String[] segments) {
        String[] pieces = segments.length == 0 ? new String[]{""} : segments.clone();
        pieces[0] = baseUrl + pieces[0];
        urls.put(key, pieces);
    }

    public static String getUrl(Enum<?> key) {
        return formatUrl(key);
    }

    public static String buildUrl(Enum<?> key) {
        return formatUrl(key);
    }

    public static synchronized String formatUrl(Enum<?> key, Object... args) {
        String[] pieces = urls.get(key);
        if (pieces == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        int count = Math.max(pieces.length, args == null ? 0 : args.length);
        for (int i = 0; i < count; i++) {
            if (i < pieces.length) {
                sb.append(pieces[i]);
            }
            if (args != null && i < args.length) {
                sb.append(args[i]);
            }
        }
        return sb.toString();
    }
}
