package com.bramevo.android.core.utils;

import android.os.SystemClock;
import android.text.TextUtils;

import com.bramevo.android.core.AppInfo;
import com.bramevo.android.statistics.BluedStatistics;
import com.google.gson.reflect.TypeToken;

import java.io.InputStreamReader;
import java.io.Reader;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Times how long each page is on screen and reports it with the page's business code. The codes
 * come from the page itself (getPageBizName) or from the asset table that init loads, keyed by
 * the page's class simple name; pages with neither are not reported.
 */
public class PageTimeUtils {

    /**
     * A page that can be timed.
     */
    public interface APMInterface {
        /**
         * @return the page's business code, or null to look it up in the table
         */
        String getPageBizName();
    }

    private static final Map<String, String> bizTable = new HashMap<>();
    private static final Map<APMInterface, Long> startTimes = new WeakHashMap<>();

    /**
     * Loads the table of page class names to business codes from the given asset, a JSON object.
     */
    public static void init(String assetName) {
        try (Reader reader = new InputStreamReader(AppInfo.getAppContext().getAssets().open(assetName), "UTF-8")) {
            Map<String, String> table = AppInfo.getGson().fromJson(reader, new TypeToken<Map<String, String>>() {
            }.getType());
            synchronized (bizTable) {
                bizTable.clear();
                if (table != null) {
                    bizTable.putAll(table);
                }
            }
        } catch (Exception e) {
            Log.d("PageTimeUtils", "init " + assetName + ": " + e);
        }
    }

    public static String getBizCode(APMInterface page) {
        String code = page.getPageBizName();
        if (TextUtils.isEmpty(code)) {
            synchronized (bizTable) {
                code = bizTable.get(page.getClass().getSimpleName());
            }
        }
        return code;
    }

    public static void pageStart(APMInterface page) {
        synchronized (startTimes) {
            startTimes.put(page, SystemClock.elapsedRealtime());
        }
    }

    public static void pageStop(APMInterface page) {
        Long start;
        synchronized (startTimes) {
            start = startTimes.remove(page);
        }
        String code = getBizCode(page);
        if (start == null || TextUtils.isEmpty(code)) {
            return;
        }
        BluedStatistics.getPage().reportDuration(page.getClass().getSimpleName(), code, SystemClock.elapsedRealtime() - start);
    }
}
