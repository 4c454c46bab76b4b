/*
 * Colors and handles taps on a chat sender's name. A tap clears the text's selection and calls
 * talkerListener. Drawing picks the name color from talkerUid, with a separate color when it
 * equals the logged-in user's uid. Both fields are package-private and must be set by whoever
 * creates the span, since talkerListener is called without a null check.
 */
package com.zenrinex.xiaogege.chat;

import android.text.Selection;
import android.text.Spannable;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.bramevo.android.core.AppInfo;
import com.zenrinex.xiaogege.R;
import com.zenrinex.xiaogege.framework.utils.StringUtils;
import com.zenrinex.xiaogege.manager.UserInfo;

final class ClickTalkerSpan extends ClickableSpan {
    LiveMsgContentMethod.ClickMsgTalkerListener talkerListener;

    long talkerUid;

    @Override
    public void onClick(View v) {
        TextView tv = (TextView) v;

        CharSequence text = tv.getText();
        // The casts assume the span sits in a TextView whose text is Spannable.
        Selection.removeSelection((Spannable) text);

        talkerListener.onTalkerClick();
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        // 自己发的消息使用单独的名称颜色
        if (talkerUid == StringUtils.parseLongSafe(UserInfo.getInstance().getUid())) {
            ds.setColor(AppInfo.getAppContext().getResources().getColor(R.color.biao_live_msg_name_me));
        } else {
            // Other senders get a palette color from pickNameColor, so one uid always draws in the
            // same color.
            ds.setColor(AppInfo.getAppContext().getResources().getColor(LiveMsgContentMethod.pickNameColor(talkerUid)));
        }
        ds.setUnderlineText(false);
        ds.clearShadowLayer();
    }
}
