/*
 * Hands apm requests to ConnectManager.send under the stream name "apm" through one shared
 * instance; ConnectManager drops reports sent before init.
 */
package com.bramevo.android.statistics.grpc.connect;

import com.bramevo.android.statistics.grpc.ConnectManager;
import com.bramevo.das.apm.ApmProtos;

/**
 * Sends apm reports on the statistics connection.
 */
public class ApmManager {
    private static final ApmManager INSTANCE = new ApmManager();

    public static ApmManager getInstance() {
        return INSTANCE;
    }

    public void send(ApmProtos.Request request) {
        ConnectManager.send("apm", request);
    }
}
