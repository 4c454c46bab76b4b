/*
 * Static entry point to the statistics layer. initConnection turns on the primary options in
 * StatConfig and then sets up the shared ConnectManager connection, and setAuthorization sets the
 * Authorization header on that connection. The getters hand out the single Common, Apm, Page, Dau
 * and Client instances, and the private constructor keeps the class from being instantiated.
 */
package com.bramevo.android.statistics;

import android.text.TextUtils;

import com.bramevo.android.statistics.biz.Apm;
import com.bramevo.android.statistics.biz.Client;
import com.bramevo.android.statistics.biz.Common;
import com.bramevo.android.statistics.biz.Dau;
import com.bramevo.android.statistics.biz.Page;
import com.bramevo.android.statistics.grpc.ConnectManager;
import com.qiniu.android.dns.DnsManager;

public class BluedStatistics {

    private BluedStatistics() {
    }

    public static void initConnection(String serverAddress, int serverPort,
                                      boolean insecure, DnsManager dns) {
        StatConfig.setPrimaryEnabled(true);
        ConnectManager.init(serverAddress, serverPort, insecure, dns);
    }

    public static void setAuthorization(String token) {
        // An empty or null token sets the header to an empty value rather than to "Basic " alone.
        String auth = TextUtils.isEmpty(token) ? "" : "Basic " + token;
        ConnectManager.setHeader("Authorization", auth);
    }

    public static Common getCommon() {
        return Common.getInstance();
    }

    public static Apm getApm() {
        return Apm.getInstance();
    }

    public static Page getPage() {
        return Page.getInstance();
    }

    public static Dau getDau() {
        return Dau.getInstance();
    }

    public static Client getClient() {
        return Client.getInstance();
    }
}
