package com.bramevo.android.statistics.grpc;

import android.util.Log;

import com.google.protobuf.Message;
import com.google.protobuf.TextFormat;
import com.qiniu.android.dns.DnsManager;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The statistics connection: server address and the headers sent with every report. The statistics
 * server (a gRPC stream on the DATA host) can't be had here, so each report is written to the log
 * with the address it is meant for instead of being streamed.
 */
public class ConnectManager {
    private static final String TAG = "Statistics";
    private static String serverAddress;
    private static int serverPort;
    private static final Map<String, String> HEADERS = new LinkedHashMap<>();

    public static synchronized void init(String address, int port, boolean insecure, DnsManager dns) {
        serverAddress = address;
        serverPort = port;
    }

    public static synchronized void setHeader(String name, String value) {
        HEADERS.put(name, value);
    }

    /**
     * Reports made before init() have no address and are dropped.
     */
    public static synchronized void send(String stream, Message request) {
        if (serverAddress == null) {
            return;
        }
        Log.d(TAG, stream + " -> " + serverAddress + ":" + serverPort + " " + HEADERS.keySet() + " "
                + TextFormat.shortDebugString(request));
    }
}
