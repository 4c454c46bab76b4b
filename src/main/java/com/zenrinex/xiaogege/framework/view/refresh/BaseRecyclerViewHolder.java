/*
 * Extends the quick-adapter view holder with setters that find a child view by id through getView
 * and push text, spans, colors, visibility, backgrounds, images, progress or click listeners into
 * it. Most setters do nothing when the lookup returns null, so an adapter can bind an id that a
 * particular layout does not contain.
 */
package com.zenrinex.xiaogege.framework.view.refresh;

import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.DrawableRes;

import com.bramevo.android.core.imagecache.view.AutoAttachRecyclingImageView;
import com.bramevo.android.framework.utils.LogUtils;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zenrinex.xiaogege.framework.R;
import com.zenrinex.xiaogege.framework.utils.ImageLoadUtils;
import com.zenrinex.xiaogege.framework.utils.Method;

import java.util.ArrayList;

public class BaseRecyclerViewHolder extends BaseViewHolder {
    public BaseRecyclerViewHolder(View view) {
        super(view);
    }

    public View getItemView() {
        return itemView;
    }

    public void setText(int id, String text) {
        TextView textView = getView(id);
        if (textView != null) {
            textView.setText(text);
        }
    }

    public void setTextViewDrawable(int textViewID, @DrawableRes int drawableID) {
        // Places the drawable on the left, location 0.
        setTextViewDrawable(textViewID, drawableID, 0);
    }

    public void setTextViewDrawable(int textViewID, @DrawableRes int drawableID, int location) {
        TextView textView = getView(textViewID);
        Drawable icon = textView.getContext().getDrawable(drawableID);

        // setCompoundDrawables draws with the drawable's own bounds, so they are first set to its
        // minimum size; a location outside 0 to 3 matches no case and leaves the drawables
        // unchanged.
        icon.setBounds(0, 0, icon.getMinimumWidth(), icon.getMinimumHeight());
        switch (location) {
            case 0: // left
                textView.setCompoundDrawables(icon, null, null, null);
                break;
            case 1: // top
                textView.setCompoundDrawables(null, icon, null, null);
                break;
            case 2: // right
                textView.setCompoundDrawables(null, null, icon, null);
                break;
            case 3: // bottom
                textView.setCompoundDrawables(null, null, null, icon);
                break;
        }
    }

    /**
     * The three setSsbText overloads do the same thing; the compiler picks the most specific one
     * for the argument's static type, so a SpannableStringBuilder goes to the third.
     * LinkMovementMethod lets taps reach clickable spans in the text.
     */
    public void setSsbText(int viewId, Spanned spanned) {
        TextView textView = getView(viewId);
        if (textView != null) {
            textView.setText(spanned, TextView.BufferType.SPANNABLE);
            textView.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    public void setSsbText(int viewId, Spannable spannable) {
        TextView textView = getView(viewId);
        if (textView != null) {
            textView.setText(spannable, TextView.BufferType.SPANNABLE);
            textView.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }


    public void setSsbText(int viewId, SpannableStringBuilder builder) {
        TextView textView = getView(viewId);
        if (textView != null) {
            textView.setText(builder, TextView.BufferType.SPANNABLE);
            textView.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    public void setCheckBoxText(int id, String text) {
        CheckBox checkBox = getView(id);
        if (checkBox != null) {
            checkBox.setText(text);
        }
    }

    /**
     * color is a packed ARGB value, not a resource id.
     */
    public void setColorText(int id, int color, String text) {
        TextView textView = getView(id);
        if (textView != null) {
            textView.setText(text);
            textView.setTextColor(color);
        }
    }

    public void setTextFromHtml(int id, String html) {
        TextView textView = getView(id);
        if (textView != null) {
            // Html.fromHtml turns the markup into a styled Spanned; unlike setSsbText, no movement
            // method is installed.
            textView.setText(Html.fromHtml(html));
        }
    }

    public void setCheckBoxTextColor(int id, int color) {
        CheckBox checkBox = getView(id);
        if (checkBox != null) {
            checkBox.setTextColor(color);
        }
    }

    /**
     * flag takes View.VISIBLE, View.INVISIBLE or View.GONE.
     */
    public void setViewVisibility(int id, int flag) {
        View view = getView(id);
        if (view != null) {
            view.setVisibility(flag);
        }
    }

    /**
     * Only the visibility depends on the list: GONE when Method.isListEmpty reports it empty,
     * VISIBLE otherwise; no list items are bound here.
     */
    public void setListView(int id, ArrayList<String> list) {
        View rl = getView(id);
        if (rl != null) {
            if (Method.isListEmpty(list)) {
                rl.setVisibility(View.GONE);
            } else {
                rl.setVisibility(View.VISIBLE);
            }
        }
    }

    public void setViewBackgroundColor(int id, int color) {
        View view = getView(id);
        if (view != null) {
            view.setBackgroundColor(color);
        }
    }

    /**
     * res is a drawable or color resource id, unlike the packed color in setViewBackgroundColor.
     */
    public void setViewBackgroundRes(int id, int res) {
        View view = getView(id);
        if (view != null) {
            view.setBackgroundResource(res);
        }
    }

    public void setViewImageResource(int id, int res) {
        ImageView imageView = getView(id);
        if (imageView != null) {
            imageView.setImageResource(res);
        }
    }

    public void setSeekbarProgress(int id, int process) {
        SeekBar seekBar = getView(id);
        if (seekBar != null) {
            // SeekBar clamps the value to its own range.
            seekBar.setProgress(process);
        }
    }

    // 设置头像
    public void setHeaderResource(int id, String url) {
        ImageView imageView = getView(id);
        if (imageView != null) {
            // Only an AutoAttachRecyclingImageView is passed to ImageLoadUtils, with
            // icon_default_head for both drawable arguments; any other ImageView keeps its image
            // and a log line is written.
            if (imageView instanceof AutoAttachRecyclingImageView) {
                ImageLoadUtils.loadImage(url, (AutoAttachRecyclingImageView) imageView, R.drawable.icon_default_head, R.drawable.icon_default_head);
            } else {
                LogUtils.log("View is not AutoAttachRecyclingImageView");
            }
        }
    }

    public void setImageResource(int id, String imageUrl) {
        ImageView imageView = getView(id);
        if (imageView != null) {
            // No default drawables are passed, and the view must be an
            // AutoAttachRecyclingImageView for the cast to succeed.
            ImageLoadUtils.loadImage(imageUrl, (AutoAttachRecyclingImageView) imageView);
        }
    }

    public void setViewOnClickListener(int id, View.OnClickListener onClickListener) {
        View view = getView(id);
        if (view != null) {
            view.setOnClickListener(onClickListener);
        }
    }


}
