/*
 * Lazily caches the app's default SharedPreferences in a static field and reads and writes one
 * string under the key SHUMENG_ID.
 */
package com.zenrinex.xiaogege.framework;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.bramevo.android.core.AppInfo;

public class BluedPreferences {

  public static SharedPreferences preferences;

  public static SharedPreferences getPreferences() {
    if (preferences == null) {
      preferences = PreferenceManager.getDefaultSharedPreferences(AppInfo.getAppContext());
    }
    return preferences;
  }

  /**
   * shu meng id
   */
  public static final String getShuMengId() {
    // Returns an empty string when nothing has been stored under the key yet.
    return getPreferences().getString("SHUMENG_ID", "");
  }

  public static void setShuMengId(String shuMengId) {
    // commit() writes to disk synchronously on the calling thread.
    getPreferences().edit().putString("SHUMENG_ID", shuMengId).commit();
  }
}
