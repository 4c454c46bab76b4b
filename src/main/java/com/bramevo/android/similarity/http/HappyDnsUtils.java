package com.bramevo.android.similarity.http;

import com.qiniu.android.dns.DnsManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class HappyDnsUtils {

    private static DnsManager dnsManager;

    /**
     * 解析的 IP 需要随机打散
     */
    public static String[] shuffleIps(String[] ips) {
        // Null or empty input is returned as is.
        if (ips == null || ips.length <= 0) {
            return ips;
        }
        List<Integer> seed = new ArrayList<>();
        for (int i = 0; i < ips.length; i++) {
            seed.add(i);
        }
        String[] sortIps = new String[ips.length];
        // Seeded from the clock, so two calls in the same millisecond give the same order.
        Random random = new Random(System.currentTimeMillis());
        int index = 0;
        // The loop leaves one index behind. For 3 IPs, two random picks are made and the last goes
        // in the final slot.
        while (seed.size() > 1) {
            int i = random.nextInt(seed.size());
            int pos = seed.remove(i);
            String temp = ips[pos];
            sortIps[index] = temp;
            index++;
        }
        sortIps[index] = ips[seed.remove(0)];
        return sortIps;
    }
}
