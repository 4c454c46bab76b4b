/*
 * Clickable link span that opens its URL in the in-app web page screen and draws as underlined
 * text, in the color_v color when marked verified.
 */
package com.zenrinex.xiaogege.view.span;

import android.text.Selection;
import android.text.Spannable;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.bramevo.android.core.AppInfo;
import com.zenrinex.xiaogege.R;
import com.zenrinex.xiaogege.ui.web.WebViewShowInfoFragment;

public class JayceSpan extends ClickableSpan {

    private String url;
    private boolean verified;

    public JayceSpan(String url, boolean verified) {
        this.url = url;
        this.verified = verified;
    }

    @Override
    public void onClick(View view) {
        // The casts assume the widget is a TextView holding Spannable text; any other widget makes
        // them throw.
        Selection.removeSelection((Spannable) ((TextView) view).getText());

        WebViewShowInfoFragment.show(AppInfo.getAppContext(), url, 7);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // super.updateDrawState is not called, so an unverified link keeps the paint's current
        // text color instead of the link color.
        if (verified) {
            ds.setColor(AppInfo.getAppContext().getResources().getColor(R.color.color_v));
        }
        ds.setUnderlineText(true);
    }
}
