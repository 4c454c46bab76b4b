/*
 * Builds a CrashInfoInterface with a fixed crash file name and a one-line summary of the same
 * context fields that BuglyCrashRecorder sends. The summary is read fresh on each getCrashInfo
 * call.
 */
package com.zenrinex.xiaogege.init;

import com.bramevo.android.core.CrashInfoInterface;
import com.bramevo.android.core.ui.BaseActivity;
import com.bramevo.android.core.ui.BaseFragmentActivity;
import com.zenrinex.xiaogege.framework.utils.AppUtils;
import com.zenrinex.xiaogege.manager.LiveDataManager;
import com.zenrinex.xiaogege.manager.UserInfo;

public class CrashReportUtils {
    public static CrashInfoInterface createCrashInfo() {
        return new CrashInfoInterface() {
            @Override
            public String getCrashFileName() {
                return "crash_app.txt";
            }

            @Override
            public String getCrashInfo() {
                // The first pair uses "=" and the rest use ":", giving a line of the form
                // "TopFragment=…, uid:…, versionCode:…". A null value is appended as the text
                // "null".
                StringBuilder sb = new StringBuilder();
                sb.append("TopFragment=").append(BaseFragmentActivity.topFragmentName)
                        .append(", uid:").append(UserInfo.getInstance().getUid())
                        .append(", versionCode:").append(AppUtils.getVersionCode())
                        .append(", roomId:").append(LiveDataManager.getInstance().getRoomId())
                        .append(", anchorId:").append(LiveDataManager.getInstance().getUser().uid)
                        .append(", totalPageRouterName:").append(BaseActivity.totalPageRouterName);
                return sb.toString();
            }

            @Override
            public void onCrash(Throwable e) {

            }
        };
    }
}
