/*
 * Hands client requests to ConnectManager.send under the stream name "client" through one shared
 * instance; ConnectManager drops reports sent before its init.
 */
package com.bramevo.android.statistics.grpc.connect;

import com.bramevo.android.statistics.grpc.ConnectManager;
import com.bramevo.das.client.ClientProtos;

/**
 * Sends client reports on the statistics connection.
 */
public class ClientManager {
    private static final ClientManager INSTANCE = new ClientManager();

    public static ClientManager getInstance() {
        return INSTANCE;
    }

    public void send(ClientProtos.Request request) {
        ConnectManager.send("client", request);
    }
}
