package com.bramevo.android.similarity.http;

import com.qiniu.android.dns.IpSorter;

/**
 * Shuffles the resolved IPs instead of ordering them.
 */
final class HappyDnsUtils$1 implements IpSorter {

    @Override
    public String[] sort(String[] strings) {
        return HappyDnsUtils.shuffleIps(strings);
    }
}
