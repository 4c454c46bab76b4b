package com.bramevo.android.framework.urlroute;

import android.content.Context;
import android.net.Uri;

import com.bramevo.android.core.AppInfo;
import com.bramevo.android.framework.utils.LogUtils;
import com.google.gson.reflect.TypeToken;

import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Opens app pages from URIs such as deep links. A URI that starts with one of the prefixes (the
 * prefix asset, a JSON array) leaves a route, e.g. "live/hot" of "xiaogege://live/hot"; the router
 * asset (a JSON object) names the provider's method for each route. That method is a static
 * boolean method(Context) of the provider class, and says whether it opened a page.
 */
public class BluedURIRouter {

    private static BluedURIRouter instance;

    private boolean debugMode;
    private String providerClassName;
    private final List<String> prefixes = new ArrayList<>();
    private final Map<String, String> routes = new HashMap<>();

    public static synchronized BluedURIRouter getInstance() {
        if (instance == null) {
            instance = new BluedURIRouter();
        }
        return instance;
    }

    /**
     * In debug mode every URI that finds no page is logged.
     */
    public void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public void setProviderClassName(String className) {
        providerClassName = className;
    }

    public void loadPrefixConfig(String assetName) {
        List<String> loaded = readAsset(assetName, new TypeToken<List<String>>() {
        });
        if (loaded != null) {
            prefixes.clear();
            prefixes.addAll(loaded);
        }
    }

    public void loadRouterConfig(String assetName) {
        Map<String, String> loaded = readAsset(assetName, new TypeToken<Map<String, String>>() {
        });
        if (loaded != null) {
            routes.clear();
            routes.putAll(loaded);
        }
    }

    private <T> T readAsset(String assetName, TypeToken<T> type) {
        try (Reader reader = new InputStreamReader(AppInfo.getAppContext().getAssets().open(assetName), "UTF-8")) {
            return AppInfo.getGson().fromJson(reader, type.getType());
        } catch (Exception e) {
            LogUtils.error("router config " + assetName, e);
            return null;
        }
    }

    /**
     * The route of uri: what follows the first matching prefix, without query or trailing "/";
     * null when no prefix matches.
     */
    public String getRoute(Uri uri) {
        String text = uri.toString();
        for (String prefix : prefixes) {
            if (text.regionMatches(true, 0, prefix, 0, prefix.length())) {
                String route = text.substring(prefix.length());
                int query = route.indexOf('?');
                if (query >= 0) {
                    route = route.substring(0, query);
                }
                while (route.endsWith("/")) {
                    route = route.substring(0, route.length() - 1);
                }
                return route;
            }
        }
        return null;
    }

    /**
     * Opens the page of uri; false when the URI has no route or its method did not open a page.
     */
    public boolean navigate(Context context, Uri uri) {
        String route = uri != null ? getRoute(uri) : null;
        String methodName = route != null ? routes.get(route) : null;
        if (methodName == null || providerClassName == null) {
            if (debugMode) {
                LogUtils.error("no route for " + uri);
            }
            return false;
        }
        try {
            Method method = Class.forName(providerClassName).getMethod(methodName, Context.class);
            return Boolean.TRUE.equals(method.invoke(null, context));
        } catch (Exception e) {
            LogUtils.error("route " + route + " -> " + methodName, e);
            return false;
        }
    }
}
