/*
 * Gives Bugly extra key-value fields when a crash is handled: the top fragment name, user id,
 * version code, current room id, anchor uid and total page route name. Each value is read from
 * static or singleton state at that moment. InitTaskUtil's crash-report setup installs this class
 * as the strategy's callback.
 */
package com.zenrinex.xiaogege.init;

import com.bramevo.android.core.ui.BaseActivity;
import com.bramevo.android.core.ui.BaseFragmentActivity;
import com.zenrinex.xiaogege.framework.utils.AppUtils;
import com.zenrinex.xiaogege.manager.LiveDataManager;
import com.zenrinex.xiaogege.manager.UserInfo;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.LinkedHashMap;
import java.util.Map;

public class BuglyCrashRecorder extends CrashReport.CrashHandleCallback {
    @Override
    public Map<String, String> onCrashHandleStart(int crashType, String crashTypeName, String crashMessage,
                                                  String crashStackTrace) {
        // LinkedHashMap keeps the fields in the order they are put.
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        //添加自定义的Crash上报数据
        map.put("TopFragment", BaseFragmentActivity.topFragmentName);
        map.put("uid", UserInfo.getInstance().getUid());
        map.put("versionCode", AppUtils.getVersionCode());
        map.put("roomId", LiveDataManager.getInstance().getRoomId());
        map.put("anchorId", LiveDataManager.getInstance().getUser().uid);
        map.put("totalPageRouterName", BaseActivity.totalPageRouterName);
        return map;
    }

    @Override
    public byte[] onCrashHandleStart2GetExtraDatas(int crashType, String crashTypeName, String crashMessage,
                                                   String crashStackTrace) {
        // Returns null, so no extra byte data is supplied from here.
        return null;
    }
}
