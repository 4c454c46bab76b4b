/*
 * Fields of an answer's extra object; BluedEntity.hasMore reads its hasmore flag.
 */
package com.bramevo.android.framework.http.parser;

import com.bramevo.android.similarity.annotations.NotProguard;

/**
 * 基础的额外数据
 */
@NotProguard
public class BluedEntityBaseExtra {
    public int code = 0;

    public int cursor = -1;

    public int total;

    public boolean hasmore;
}
