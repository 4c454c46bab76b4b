/*
 * Gives OkHttp a Dns that resolves host names through one lazily built DnsManager backed by the
 * system resolver. Each answer's addresses are put into random order, so connections spread across
 * them. IP literals and localhost skip the manager. A query that throws or returns nothing goes to
 * OkHttp's system lookup.
 */
package com.bramevo.android.framework.http;

import com.bramevo.android.core.AppInfo;
import com.qiniu.android.dns.DnsManager;
import com.qiniu.android.dns.IResolver;
import com.qiniu.android.dns.IpSorter;
import com.qiniu.android.dns.NetworkInfo;
import com.qiniu.android.dns.local.AndroidDnsServer;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import okhttp3.Dns;

public class HappyDnsUtils {

    private static DnsManager dnsManager;

    /**
     * 解析的 IP 需要随机打散
     */
    public static String[] shuffleIps(String[] ips) {
        // A null or empty array comes back unchanged, so the loop below always starts with at
        // least one index.
        if (ips == null || ips.length <= 0) {
            return ips;
        }
        List<Integer> seed = new ArrayList<>();
        for (int i = 0; i < ips.length; i++) {
            seed.add(i);
        }
        String[] sortIps = new String[ips.length];
        Random random = new Random(System.currentTimeMillis());
        int index = 0;
        // Each round draws a random remaining index until one is left, and the last is placed
        // without a draw. For three addresses, seed [0,1,2] might yield 2, then 0, then the
        // leftover 1, giving ips[2], ips[0], ips[1].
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

    /**
     * The system's resolvers, with the answers shuffled.
     */
    public static synchronized DnsManager getDnsManager() {
        // The method is synchronized, so concurrent first lookups build and share a single
        // manager.
        if (dnsManager == null) {
            IResolver[] resolvers = new IResolver[]{AndroidDnsServer.defaultResolver(AppInfo.getAppContext())};
            dnsManager = new DnsManager(NetworkInfo.normal, resolvers, new IpSorter() {

                @Override
                public String[] sort(String[] strings) {
                    return HappyDnsUtils.shuffleIps(strings);
                }
            });
        }
        return dnsManager;
    }

    /**
     * OkHttp's Dns on top of the DnsManager. IP literals and localhost pass straight through, and a
     * name the DnsManager can't resolve falls back to the system lookup.
     */
    public static Dns getDns() {
        return new Dns() {
            @Override
            public List<InetAddress> lookup(String hostname) throws UnknownHostException {
                if (!DnsManager.validIP(hostname) && !"localhost".equals(hostname)) {
                    try {
                        String[] ips = getDnsManager().query(hostname);
                        // A null or empty answer, or any exception from the query or from parsing
                        // an address, falls through to the system lookup below.
                        if (ips != null && ips.length > 0) {
                            List<InetAddress> out = new ArrayList<>();
                            for (String ip : ips) {
                                out.add(InetAddress.getByName(ip));
                            }
                            return out;
                        }
                    } catch (Exception ignored) {
                    }
                }
                return Dns.SYSTEM.lookup(hostname);
            }
        };
    }
}
