/*
 * Sends any protobuf message as a client event. Each message is packed into an Any, stamped with
 * the current time and passed to the ClientManager singleton.
 */
package com.bramevo.android.statistics.biz;

import com.bramevo.android.statistics.grpc.connect.ClientManager;
import com.bramevo.das.client.ClientProtos;
import com.google.protobuf.Any;
import com.google.protobuf.Message;

public final class Client {

    private Client() {
    }

    public static Client getInstance() {
        return InstanceHolder.instance;
    }

    public void reportMessage(Message message) {
        // A null message is dropped without sending anything.
        if (message == null) {
            return;
        }
        ClientManager.getInstance().send(ClientProtos.Request.newBuilder()
                .setClientTime(System.currentTimeMillis())
                .setExtra(Any.pack(message))
                .build());
    }

    static class InstanceHolder {
        private static final Client instance = new Client();

        private InstanceHolder() {
        }
    }
}
