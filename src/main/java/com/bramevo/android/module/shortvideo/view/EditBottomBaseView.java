package com.bramevo.android.module.shortvideo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bramevo.android.module.shortvideo.R;

/**
 * A bottom panel with a title and a confirm button over the content the subclass gives
 * (getContentV). Hidden until onShow; confirm calls onConfirm; restore drops the choice and hides.
 * register/onPause/restore are the screen's calls; they reach the subclass as onStart, onStop and
 * onDismissed.
 */
public abstract class EditBottomBaseView extends FrameLayout {
    protected ViewGroup contentLayout;
    protected TextView titleView;
    protected View confirmView;

    public EditBottomBaseView(Context context) {
        this(context, null);
    }

    public EditBottomBaseView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EditBottomBaseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.stv_edit_bottom_base_v, this, true);
        contentLayout = findViewById(R.id.stv_bottom_content);
        titleView = findViewById(R.id.stv_bottom_title);
        confirmView = findViewById(R.id.stv_bottom_confirm);

        initView();
        contentLayout.addView(getContentV());
        applyPadding();
        if (getTitleId() > 0) {
            titleView.setText(getTitleId());
        }
        confirmView.setVisibility(isConfirmable() ? VISIBLE : GONE);
        confirmView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onConfirm();
            }
        });
        setVisibility(GONE);
    }

    public abstract void initView();

    protected abstract void applyPadding();

    /** The title's string id, or -1 for a title the subclass sets itself. */
    protected abstract int getTitleId();

    protected abstract View getContentV();

    protected abstract boolean isConfirmable();

    protected abstract void onConfirm();

    /** The panel was closed without confirming. */
    protected abstract void onDismissed();

    public void onShow() {
        setVisibility(VISIBLE);
    }

    public void onHide() {
        setVisibility(GONE);
    }

    public void onStart() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    public void register() {
        onStart();
    }

    public void onPause() {
        onStop();
    }

    /** Drops what was chosen since the panel opened, and closes it. */
    public void restore() {
        onDismissed();
        onHide();
    }
}
