/*
 * Clickable span that passes clicks to an optional listener and draws in color_a without
 * underline.
 */
package com.zenrinex.xiaogege.view.span;

import android.content.Context;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.zenrinex.xiaogege.R;

public class RevoClickSpan extends ClickableSpan {

    /**
     * Package-visible and set by outside code; updateDrawState dereferences it, so it must be
     * assigned before the span is drawn.
     */
    Context context;

    View.OnClickListener clickListener;

    public void onClick(View widget) {
        if (this.clickListener != null) {
            this.clickListener.onClick(widget);
        }
    }

    public void updateDrawState(TextPaint ds) {
        ds.setColor(this.context.getResources().getColor(R.color.color_a));
        ds.setUnderlineText(false);
    }
}
