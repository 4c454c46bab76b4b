/*
 * A clickable text span that draws a topic in its own color, without underline or shadow, and
 * hands the topic string to its listener on tap.
 */
package com.zenrinex.xiaogege.framework.utils;

import android.text.Selection;
import android.text.Spannable;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

final class TopicClickSpan extends ClickableSpan {
    String topic;
    int color;
    RegExpUtils.TopicClickSpanListener listener;

    @Override
    public void onClick(View widget) {
        // widget must be a TextView holding Spannable text, and listener must be set.
        Selection.removeSelection((Spannable) ((TextView) widget)
                .getText());
        listener.onTopicClick(topic);

    }

    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        ds.setColor(color);
        ds.setUnderlineText(false);
        ds.clearShadowLayer();

    }
}
