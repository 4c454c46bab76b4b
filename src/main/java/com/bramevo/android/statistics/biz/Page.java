/*
 * Reports page events to the PageManager singleton. reportDuration records how long a page took
 * and reportPath records the referer path, and both carry the page name and page code. send stamps
 * the client time before building the request.
 */
package com.bramevo.android.statistics.biz;

import com.bramevo.android.statistics.grpc.Utils;
import com.bramevo.android.statistics.grpc.connect.PageManager;
import com.bramevo.das.page.PageDurationProtos;

public class Page {

    private Page() {
    }

    public static Page getInstance() {
        return InstanceHolder.instance;
    }

    private void send(PageDurationProtos.Request.Builder builder) {
        builder.setClientTime(System.currentTimeMillis());
        PageManager.getInstance().send(builder.build());
    }

    public void reportDuration(String currentPage, String source, long elapsedTime) {
        // elapsedTime is cast to int, so values above Integer.MAX_VALUE wrap around.
        send(PageDurationProtos.Request.newBuilder().setType(PageDurationProtos.Type.DURATION)
                .setName(Utils.safeString(currentPage))
                .setPageCode(Utils.safeString(source))
                .setTakes((int) elapsedTime));
    }

    public void reportPath(String currentPage, String source, String referer) {
        send(PageDurationProtos.Request.newBuilder().setType(PageDurationProtos.Type.PATH)
                .setName(Utils.safeString(currentPage))
                .setPageCode(Utils.safeString(source))
                .setPath(Utils.safeString(referer))
        );
    }

    static class InstanceHolder {
        private static final Page instance = new Page();

        private InstanceHolder() {
        }
    }
}
