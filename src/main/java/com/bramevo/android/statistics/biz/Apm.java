/*
 * Reports HTTP request and web page timings and errors as ApmProtos requests. Each public method
 * fills a builder with a type, a code, a duration and a packed type-specific extra message. send
 * then stamps the client time and hands the built request to the ApmManager singleton.
 */
package com.bramevo.android.statistics.biz;

import com.bramevo.android.statistics.grpc.Utils;
import com.bramevo.android.statistics.grpc.connect.ApmManager;
import com.bramevo.das.apm.ApmProtos;
import com.google.protobuf.Any;

public final class Apm {
    private Apm() {
    }

    public static Apm getInstance() {
        return InstanceHolder.instance;
    }

    private void send(ApmProtos.Request.Builder builder) {
        // The timestamp is taken at send time, not when the measured request started.
        builder.setClientTime(System.currentTimeMillis());
        ApmManager.getInstance().send(builder.build());
    }

    public void reportHttp(String url, int code, String resourceType, long length, long elapsedTime) {
        // elapsedTime and length are cast to int, keeping only their low 32 bits, so values above
        // Integer.MAX_VALUE wrap around.
        send(ApmProtos.Request.newBuilder()
                .setType(ApmProtos.Type.HTTP)
                .setCode(code)
                .setTakes((int) elapsedTime)
                .setExtra(Any.pack(ApmProtos.HttpTypeProto.newBuilder()
                        .setUrl(Utils.safeString(url))
                        .setResponseType(Utils.safeString(resourceType))
                        .setResponseLength((int) length)
                        .build()))
        );
    }

    public void reportHttpError(String url, int code, String resourceType, Throwable exception, long elapsedTime) {
        ApmProtos.Request.Builder builder = ApmProtos.Request.newBuilder().setType(ApmProtos.Type.HTTP)
                .setCode(code)
                .setTakes((int) elapsedTime)
                .setExtra(Any.pack(ApmProtos.HttpTypeProto.newBuilder()
                        .setUrl(Utils.safeString(url))
                        .setResponseType(Utils.safeString(resourceType))
                        .build()));
        // The description is set only for a non-null exception, and unlike reportHttp no response
        // length is set.
        if (exception != null) {
            builder.setDescription(exception.toString());
        }
        send(builder);
    }

    public void reportWeb(String url, long elapsedTime) {
        // Success is always recorded with the fixed code 200.
        send(ApmProtos.Request.newBuilder()
                .setType(ApmProtos.Type.WEB)
                .setCode(200)
                .setTakes((int) elapsedTime)
                .setExtra(Any.pack(ApmProtos.WebTypeProto.newBuilder()
                        .setUrl(Utils.safeString(url))
                        .build()))
        );
    }

    public void reportWebError(String url, long requestTime, int errorCode, String description) {
        send(ApmProtos.Request.newBuilder().setType(ApmProtos.Type.WEB)
                .setTakes((int) requestTime)
                .setCode(errorCode)
                .setDescription(Utils.safeString(description))
                .setExtra(Any.pack(ApmProtos.WebTypeProto.newBuilder()
                        .setUrl(Utils.safeString(url))
                        .build()))
        );
    }

    /**
     * Loaded only when getInstance first reads it, so the instance is created lazily and the JVM's
     * class initialization runs that creation once.
     */
    static class InstanceHolder {
        private static final Apm instance = new Apm();

        private InstanceHolder() {
        }
    }
}
