/*
 * Holds two click-listener interfaces; only the topic listener declares a callback.
 */
package com.zenrinex.xiaogege.framework.utils;

public class RegExpUtils {
    public interface AtUserClickSpanListener {
    }

    public interface TopicClickSpanListener {
        void onTopicClick(String content);
    }
}
