/*
 * Handles touches on `TextView` clickable spans. A press on a span selects it and records the
 * time. A release on a span fires `onClick` only if it comes within 500 ms of the last press.
 * Touches off any span clear the selection and fall through to `LinkMovementMethod`.
 * `getClickInstance` hands out one lazily created shared instance.
 */
package com.zenrinex.xiaogege.view;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

public class LinkMovementClickMethod extends LinkMovementMethod {
	private static LinkMovementClickMethod instance;
	private boolean selectionActive;
	private long lastClickTime;

	@Override
	public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
		// Any exception, such as a null layout before the first layout pass, is swallowed, and the
		// event goes to the superclass.
		try {
			int action = event.getAction();

			if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
				int x = (int) event.getX();
				int y = (int) event.getY();

				// Converts view coordinates to layout coordinates by removing padding and adding
				// the current scroll.
				x -= widget.getTotalPaddingLeft();
				y -= widget.getTotalPaddingTop();

				x += widget.getScrollX();
				y += widget.getScrollY();

				Layout layout = widget.getLayout();
				int line = layout.getLineForVertical(y);
				int off = layout.getOffsetForHorizontal(line, x);
				// Finds spans covering the touched character; only the first is used when several
				// overlap.
				ClickableSpan[] link = buffer.getSpans(off, off, ClickableSpan.class);
				if (link.length != 0) {
					// Example: a press at t=1000 and a release at t=1300 gives 300 < 500, so it
					// clicks. A release at t=1700 does not.
					if (action == MotionEvent.ACTION_UP) {
						// 按下后 500 毫秒内抬起才视为点击
						if (System.currentTimeMillis() - lastClickTime < 500) {
							link[0].onClick(widget);
						}
					} else if (action == MotionEvent.ACTION_DOWN) {
						Selection.setSelection(buffer, buffer.getSpanStart(link[0]), buffer.getSpanEnd(link[0]));
						lastClickTime = System.currentTimeMillis();
					}

					selectionActive = true;
					// Both press and release on a span are consumed here and never reach the
					// superclass.
					return true;
				} else {
					Selection.removeSelection(buffer);
					selectionActive = false;
				}
			}
		} catch (Exception e) {
		}

		return super.onTouchEvent(widget, buffer, event);
	}

	public static LinkMovementClickMethod getClickInstance() {
		// One instance is shared by all callers, so `lastClickTime` is shared across every widget
		// that uses it.
		if (instance == null) {
			instance = new LinkMovementClickMethod();
		}
		return instance;
	}
}
