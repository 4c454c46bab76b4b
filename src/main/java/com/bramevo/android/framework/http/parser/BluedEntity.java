package com.bramevo.android.framework.http.parser;

import java.util.List;

/**
 * One answer of the server: {"code":200,"message":"","data":[...],"extra":{...}}. data is always
 * an array of T; any other code is an error, with its message.
 */
public class BluedEntity<T, S extends BluedEntityBaseExtra> {
    public int code;

    public String message;

    public List<T> data;

    public S extra;

    public boolean hasData() {
        return data != null && !data.isEmpty();
    }

    public T getSingleData() {
        return hasData() ? data.get(0) : null;
    }

    /**
     * Whether another page follows (extra.hasmore).
     */
    public boolean hasMore() {
        return extra != null && extra.hasmore;
    }
}
