/*
 * Builds the styled text for live chat lines. Sender names get a palette color from their uid, a
 * clickable name can be put before a message, and @-mentions are highlighted so that tapping one
 * opens that user's card. A TextView dispatches ClickableSpan taps through its movement method, so
 * the methods that add clickable spans also set the shared LinkMovementClickMethod instance.
 * buildClickableName and renderText return an empty string, never null, on missing input.
 */
package com.zenrinex.xiaogege.chat;

import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.bramevo.android.core.AppInfo;
import com.bramevo.android.core.ui.BaseFragment;
import com.zenrinex.xiaogege.R;
import com.zenrinex.xiaogege.framework.listener.ClickAtLinkListener;
import com.zenrinex.xiaogege.framework.utils.DisplayUtil;
import com.zenrinex.xiaogege.model.ChattingModel;
import com.zenrinex.xiaogege.router.UiRouterUtils;
import com.zenrinex.xiaogege.utils.RichTextUtils;
import com.zenrinex.xiaogege.view.LinkMovementClickMethod;

public class LiveMsgContentMethod {

    private static int[] nameColors = new int[]{R.color.biao_live_msg_name_0, R.color.biao_live_msg_name_1, R.color.biao_live_msg_name_2,
            R.color.biao_live_msg_name_3, R.color.biao_live_msg_name_4, R.color.biao_live_msg_name_5};

    private static int[] avatarCoverDrawables = new int[]{R.drawable.shape_round_live_msg_avatar_cover_color1, R.drawable.shape_round_live_msg_avatar_cover_color2, R.drawable.shape_round_live_msg_avatar_cover_color3,
            R.drawable.shape_round_live_msg_avatar_cover_color4, R.drawable.shape_round_live_msg_avatar_cover_color5, R.drawable.shape_round_live_msg_avatar_cover_color6,
            R.drawable.shape_round_live_msg_avatar_cover_color7};

    private static TextPaint textPaint = new TextPaint();

    /**
     * 按发送者 uid 选取消息名称颜色
     *
     * @param speakerUid
     * @return 颜色资源 id
     */
    static int pickNameColor(long speakerUid) {
        // Takes the uid's last decimal digit and wraps it into the six colors. For uid 12347 the
        // digit is 7, and 7 % 6 = 1, so it gets name color 1. Digits 0–5 map straight through, and
        // 6–9 reuse colors 0–3.
        return nameColors[(int) (speakerUid % 10 % 6)];
    }

    public static CharSequence buildClickableName(TextView tv, ChattingModel model, final ClickMsgTalkerListener listener) {
        if (tv == null || model == null) {
            return "";
        }
        String name = model.fromNickName;
        String content = model.msgContent;
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(content)) {
            return "";
        }

        // The end of the name is cut with an ellipsis to fit 100 dp, measured with this TextView's
        // paint, so a long nickname takes at most that width.
        String ellipName = (String) TextUtils.ellipsize(name, tv.getPaint(), DisplayUtil.dip2px(100.0F), TextUtils.TruncateAt.END);
        final int len = ellipName.length();

        SpannableStringBuilder sb = new SpannableStringBuilder(ellipName + " " + content);
        // The span covers only [0, len), the possibly shortened name, and not the space or the
        // content. Unlike ClickTalkerSpan, its color is always name color 3 whatever the sender's
        // uid, and listener is called on tap without a null check.
        sb.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View v) {
                TextView tv = (TextView) v;

                CharSequence text = tv.getText();
                Selection.removeSelection((Spannable) text);

                listener.onTalkerClick();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(AppInfo.getAppContext().getResources().getColor(R.color.biao_live_msg_name_3));
                ds.setUnderlineText(false);
                ds.clearShadowLayer();
            }
        }, 0, len, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        tv.setMovementMethod(LinkMovementClickMethod.getClickInstance());
        return sb;
    }

    /**
     * Wraps the text in a builder and hands it to renderRichText. A null or empty string returns
     * an empty string without touching the TextView.
     */
    public static CharSequence renderText(final BaseFragment fragment, TextView tv, String text) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }

        SpannableStringBuilder sb = new SpannableStringBuilder(text);
        return renderRichText(fragment, tv, sb);
    }

    public static CharSequence renderRichText(final BaseFragment fragment, TextView tv, SpannableStringBuilder sb) {
        // Mentions are colored #ffd452, and a tap on one opens, from the given fragment, the user
        // card for that mention's uid.
        CharSequence out = RichTextUtils.highlightAtText(sb, true, false, false, new ClickAtLinkListener() {
            @Override
            public void onClickAtLink(String name, String uid) {
                UiRouterUtils.openUserCard(fragment, uid);
            }
        }, true, "#ffd452", "");

        tv.setMovementMethod(LinkMovementClickMethod.getClickInstance());
        return out;
    }

    public interface ClickMsgTalkerListener {
        void onTalkerClick();
    }

    /**
     * Returns a new builder with text's characters and, when text is Spanned, its spans, so edits
     * to the result leave the original alone.
     */
    public static SpannableStringBuilder copyAsSpannable(TextView tv, ChattingModel model, CharSequence text) {
        SpannableStringBuilder newText;
        newText = new SpannableStringBuilder(text);
        return newText;
    }
}
