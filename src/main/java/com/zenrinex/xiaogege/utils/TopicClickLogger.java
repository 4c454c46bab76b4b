/*
 * Logs each clicked topic name through LogUtils, together with whatever noClickTopicName holds; it
 * does nothing else on a click.
 */
package com.zenrinex.xiaogege.utils;

import com.bramevo.android.framework.utils.LogUtils;
import com.zenrinex.xiaogege.framework.utils.RegExpUtils;

/**
 * topic listener，仅记录被点击的话题名
 */
final class TopicClickLogger implements RegExpUtils.TopicClickSpanListener {
    String noClickTopicName;

    @Override
    public void onTopicClick(String topicName) {

        LogUtils.logJoined("topicName:", topicName, ", noClickTopicName:", noClickTopicName);


    }

}
