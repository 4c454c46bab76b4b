package com.zenrinex.xiaogege.framework.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenrinex.xiaogege.framework.R;

/**
 * Title bar of the framework pages: a left button (a back arrow by default), a centred title and a
 * right button (its text from top_bar_right_text in XML, or setRightText). Clicks go to one OnTopBarButtonClickListener; the title also to an
 * OnTopBarTitleClickListener.
 */
public class TopActionBar extends RelativeLayout implements View.OnClickListener {

    /** Button positions for setButtonImage and setRightText. */
    public static final int LEFT = 1;
    public static final int CENTER = 2;
    public static final int RIGHT = 4;

    protected TextView leftView;
    protected TextView titleView;
    protected TextView rightView;

    private OnTopBarButtonClickListener buttonClickListener;
    private OnTopBarTitleClickListener titleClickListener;

    public TopActionBar(Context context) {
        this(context, null);
    }

    public TopActionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_top_action_bar, this, true);
        leftView = findViewById(R.id.top_bar_left);
        titleView = findViewById(R.id.top_bar_title);
        rightView = findViewById(R.id.top_bar_right);
        leftView.setOnClickListener(this);
        titleView.setOnClickListener(this);
        rightView.setOnClickListener(this);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TopActionBar);
        rightView.setText(a.getText(R.styleable.TopActionBar_top_bar_right_text));
        a.recycle();
    }

    public TextView getTitleView() {
        return titleView;
    }

    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    /** Shows the image on the button at the given position (LEFT, CENTER or RIGHT). */
    public void setButtonImage(int resId, int position) {
        TextView button = getButton(position);
        button.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
        button.setVisibility(View.VISIBLE);
    }

    /** Shows the text on the button at the given position, the right one for callers so far. */
    public void setRightText(String text, int position) {
        TextView button = getButton(position);
        button.setText(text);
        button.setVisibility(View.VISIBLE);
    }

    private TextView getButton(int position) {
        if (position == LEFT) {
            return leftView;
        }
        return position == CENTER ? titleView : rightView;
    }

    public void setButtonClickListener(OnTopBarButtonClickListener listener) {
        this.buttonClickListener = listener;
    }

    public void setTitleClickListener(OnTopBarTitleClickListener listener) {
        this.titleClickListener = listener;
    }

    @Override
    public void onClick(View v) {
        if (v == titleView && titleClickListener != null) {
            titleClickListener.onTitleClick(v);
        }
        if (buttonClickListener == null) {
            return;
        }
        if (v == leftView) {
            buttonClickListener.onLeftClick(v);
        } else if (v == titleView) {
            buttonClickListener.onCenterClick(v);
        } else if (v == rightView) {
            buttonClickListener.onRightClick(v);
        }
    }

    public interface OnTopBarButtonClickListener {
        void onLeftClick(View view);

        void onCenterClick(View view);

        void onRightClick(View view);
    }

    public interface OnTopBarTitleClickListener {
        void onTitleClick(View view);
    }
}
