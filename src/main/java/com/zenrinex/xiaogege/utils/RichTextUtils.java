/*
 * Turns mention markup into styled, optionally clickable text. buildAtText produces either a plain
 * @name or the @(name:...,id:...) form, and highlightAtText parses that form back. Each structured
 * mention is rewritten to its display name with a ClickableSpan that reports the name and uid.
 * Only when the content holds no structured mention does it fall back to plain @name mentions.
 * These keep their original text and get spans that report the name with a null uid, and any @
 * inside an email address is skipped. Content with no match of either kind is returned unchanged.
 */
package com.zenrinex.xiaogege.utils;

import android.graphics.Color;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.core.util.Pair;

import com.bramevo.android.core.AppInfo;
import com.bramevo.android.framework.utils.LogUtils;
import com.zenrinex.xiaogege.R;
import com.zenrinex.xiaogege.framework.listener.ClickAtLinkListener;
import com.zenrinex.xiaogege.router.UiRouterUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RichTextUtils {

    public static String buildAtText(String userName, String uid) {
        if (TextUtils.isEmpty(uid)) {
            return String.format("@%s", userName);
        } else {
            return String.format("@(name:%s,id:%s)", userName, uid);
        }
    }

    public static CharSequence highlightAtText(CharSequence content, boolean canJump, boolean addAtPrefix,
                                               boolean isBold, ClickAtLinkListener clickAtLinkListener,
                                               boolean useLinkColor, String textColor, String linkColor) {
        if (TextUtils.isEmpty(content)) {
            return content;
        }

        LogUtils.log("text: " + content);


        // Group 1 is the display name, a run of characters outside an excluded set of ASCII and
        // full-width punctuation; group 2 is the id, made of word characters.
        Pattern pattern = Pattern.compile("@\\(name:([^\\n\\r`~\\!@#\\$%\\^&\\*\\(\\)\\+=\\|'\\:;'\\,\\[\\]\\.\\<\\>/\\?\uff01@#\uffe5%\u2026\u2026\uff08\uff09\u2014\u2014\\{\\}\u3010\u3011\u2018\uff1b\uff1a\u201d\u201c\u2019\u3002\uff0c\u3001\uff1f]+),id:(\\w+)\\)");
        Matcher atMatcher = pattern.matcher(content);
        CharSequence ret = null;
        SpannableStringBuilder ssb = null;
        String userName = null;
        int index = 0;

        List<Pair<Integer, Integer>> emailPositionList = null;

        //找出@XXX
        while (atMatcher.find()) {
            if (ssb == null) {
                ssb = new SpannableStringBuilder();
            }
            userName = atMatcher.group(1);
            final String uid = atMatcher.group(2);
            final String atText;
            if (addAtPrefix) {
                atText = "@" + userName;
            } else {
                atText = userName;
            }
            //star ～ (@符号位置，从0开始 )
            ssb.append(content.subSequence(index, atMatcher.start()));
            int start = ssb.length();
            int end = start + atText.length();
            ssb.append(atText);
            if (canJump) {
                ssb.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        // The span must be shown in a TextView whose text is Spannable, or these
                        // casts throw; any selection the tap left is dropped before the click is
                        // handled.
                        Selection.removeSelection(((Spannable) ((TextView) widget).getText()));
                        // A listener takes over the click; without one, the profile for the uid is
                        // opened through UiRouterUtils.
                        if (clickAtLinkListener != null) {
                            clickAtLinkListener.onClickAtLink(atText, uid);
                            return;
                        }

                        UiRouterUtils.openProfile(AppInfo.getAppContext(), uid);
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {

                        // Without useLinkColor the paint keeps its inherited color, and only the
                        // underline and shadow are removed.
                        if (useLinkColor) {
                            if (!TextUtils.isEmpty(textColor)) {
                                // Color.parseColor needs a form such as #RRGGBB; a string it
                                // cannot parse throws while the span is drawn.
                                ds.setColor(Color.parseColor(textColor));
                            } else {
                                ds.setColor(AppInfo.getAppContext().getResources().getColor(R.color.color_f));
                            }
                        }
                        ds.setUnderlineText(false);
                        //取消阴影
                        ds.clearShadowLayer();
                    }
                }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            // Moving index to the match end keeps the markup itself out of the copied text.
            index = atMatcher.end();
        }

        if (ssb != null) {
            //最后一个@符号到最末尾的文本内容添加进去。
            if (index < content.length()) {
                ssb.append(content.subSequence(index, content.length()));
            }
        }

        // The fallback runs only when no structured mention was found, so one text never mixes
        // both kinds of span.
        if (ssb == null) {
            // Email ranges are collected first, in order of position, so that @ signs inside them
            // can be skipped below.
            Matcher emailMatcher = Pattern.compile("[a-zA-Z0-9_-]+@[a-zA-Z0-9_-]+(\\.[a-zA-Z0-9_-]+)+").matcher(content);
            while (emailMatcher.find()) {

                if (emailPositionList == null) {
                    emailPositionList = new ArrayList<>();
                }

                int start = emailMatcher.start();
                int end = emailMatcher.end();
                emailPositionList.add(new Pair(start, end));
            }

            // 找出@xxx
            Pattern atMetionPattern = Pattern.compile("@([^\\s`~\\!@#\\$%\\^&\\*\\(\\)\\+=\\|'\\:;'\\,\\[\\]\\.\\<\\>/\\?\uff01@#\uffe5%\u2026\u2026\uff08\uff09\u2014\u2014\\{\\}\u3010\u3011\u2018\uff1b\uff1a\u201d\u201c\u2019\u3002\uff0c\u3001\uff1f]+)");
            Matcher atMetionMatcher = atMetionPattern.matcher(content);

            while (atMetionMatcher.find()) {

                //起始位置在邮箱所在的位置则跳过
                if (emailPositionList != null && emailPositionList.size() > 0) {
                    boolean isContinue = false;

                    Iterator<Pair<Integer, Integer>> interator = emailPositionList.iterator();
                    while (interator.hasNext()) {
                        Pair<Integer, Integer> pair = interator.next();
                        if ((atMetionMatcher.start() >= pair.first && atMetionMatcher.end() <= pair.second)) {
                            interator.remove();
                            isContinue = true;
                            break;
                        }

                        //起始位置在邮箱结束位置右侧，认为已经跳过邮箱地址。
                        if (atMetionMatcher.start() > pair.second) {
                            interator.remove();
                        }
                    }

                    if (isContinue)
                        continue;
                }

                if (ssb == null) {
                    // Built from the whole content, so in this pass spans are laid over the
                    // original text instead of rebuilding it.
                    ssb = new SpannableStringBuilder(content);
                }

                String mentionName = atMetionMatcher.group(1);
                if (canJump) {
                    ClickableSpan span = new ClickableSpan() {

                        @Override
                        public void onClick(View widget) {
                            Selection.removeSelection(((Spannable) ((TextView) widget).getText()));
                            if (clickAtLinkListener != null) {
                                // Without a listener, a tap in this pass does nothing beyond
                                // clearing the selection.
                                clickAtLinkListener.onClickAtLink(mentionName, null);
                                return;
                            }
                        }

                        @Override
                        public void updateDrawState(TextPaint ds) {
                            // Here textColor is not parsed: a non-empty value only picks the gray
                            // resource color instead of the green one.
                            if (useLinkColor) {
                                if (!TextUtils.isEmpty(textColor)) {
                                    ds.setColor(AppInfo.getAppContext().getResources().getColor(R.color.gray_666666));
                                } else {
                                    ds.setColor(AppInfo.getAppContext().getResources().getColor(R.color.green_color));
                                }
                            }
                            ds.setUnderlineText(false);
                            //取消阴影
                            ds.clearShadowLayer();
                        }
                    };
                    ssb.setSpan(span, atMetionMatcher.start(), atMetionMatcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }

        ret = ssb == null ? content : ssb;
        return ret;
    }
}
