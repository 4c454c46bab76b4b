/*
 * Each showScoreBubble call adds its own white "+score" label at the bottom centre. The label then
 * moves up by half this layout's height while fading to transparent over 1200 ms, and it is
 * removed when the animation ends. Calls that come close together show several bubbles at once.
 */
package com.zenrinex.xiaogege.ui.live.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Shows the opponent's PK score increments as "+N" bubbles that rise and fade out
 * (LiveGustPkManager.handlePkUpdate).
 */
public class LivePKBubbleLayout extends FrameLayout {

    private static final long BUBBLE_DURATION = 1200;

    public LivePKBubbleLayout(Context context) {
        super(context);
    }

    public LivePKBubbleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LivePKBubbleLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void showScoreBubble(int score) {
        final TextView bubble = new TextView(getContext());
        bubble.setText("+" + score);
        bubble.setTextColor(Color.WHITE);
        bubble.setShadowLayer(2, 0, 1, Color.BLACK);
        addView(bubble, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        bubble.animate()
                .translationY(-getHeight() / 2f)
                .alpha(0f)
                .setDuration(BUBBLE_DURATION)
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        // Removing the label at the end keeps finished bubbles from piling up as
                        // children.
                        removeView(bubble);
                    }
                });
    }
}
