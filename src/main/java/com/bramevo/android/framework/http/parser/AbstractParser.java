/*
 * Abstract base that adds a mutable index field to the empty Parser interface.
 */
package com.bramevo.android.framework.http.parser;

public abstract class AbstractParser implements Parser {
    /**
     * 当前解析器的位置. 初始为-1
     */
    public int index = -1;
}
