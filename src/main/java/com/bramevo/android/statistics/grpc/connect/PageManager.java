/*
 * Hands page-duration requests to ConnectManager.send under the stream name "page" through one
 * shared instance; ConnectManager drops reports sent before its init.
 */
package com.bramevo.android.statistics.grpc.connect;

import com.bramevo.android.statistics.grpc.ConnectManager;
import com.bramevo.das.page.PageDurationProtos;

/**
 * Sends page reports on the statistics connection.
 */
public class PageManager {
    private static final PageManager INSTANCE = new PageManager();

    public static PageManager getInstance() {
        return INSTANCE;
    }

    public void send(PageDurationProtos.Request request) {
        ConnectManager.send("page", request);
    }
}
