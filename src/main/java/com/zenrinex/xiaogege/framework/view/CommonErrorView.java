/*
 * Inflates a fixed layout into this RelativeLayout and offers setters for the error image, the
 * error text (plain or spanned) and its color. Inflation runs in the constructor, so the image and
 * text views exist before any setter is called. The reload listener is attached to the whole view,
 * so a tap anywhere on it fires the listener.
 */
package com.zenrinex.xiaogege.framework.view;

import android.content.Context;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenrinex.xiaogege.framework.R;

public class CommonErrorView extends RelativeLayout {

    private Context context;
    private View contentView;
    private int layoutRes = R.layout.common_error_view_layout;

    ImageView errorImage;
    TextView errorText;

    public CommonErrorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    private void initViews() {
        // With attachToRoot true the layout becomes children of this view and the returned
        // contentView is this view itself, so the lookups below search those new children.
        contentView = LayoutInflater.from(context)
                .inflate(layoutRes, this, true);
        errorImage = contentView.findViewById(R.id.arena_exam_main_error_img);
        errorText = contentView.findViewById(R.id.arena_exam_main_error_tv);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    /**
     * 设置报错内容字体颜色
     * @param color
     */
    public void setErrorTextColor(int color) {
        this.errorText.setTextColor(color);
    }

    /**
     * 设置报错内容
     * @param text
     */
    public void setErrorText(String text) {
        this.errorText.setText(text);
    }

    /**
     * 设置报错内容
     * @param text
     */
    public void setErrorText(SpannableString text) {
        this.errorText.setText(text, TextView.BufferType.SPANNABLE);
    }

    /**
     * 设置报错图片
     * @param id
     */
    public void setErrorImage(int id) {
        errorImage.setImageResource(id);
    }

    /**
     * 按钮点击事件
     * @param onClickListener
     */
    public void setOnReloadButtonListener(OnClickListener onClickListener) {
        this.setOnClickListener(onClickListener);
    }
}
