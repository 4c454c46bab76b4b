package com.bramevo.android.similarity.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

/**
 * A dialog that shows a given view as its whole content and tells its OnBackCallBack when the user
 * presses back.
 */
public class CustomDialog extends Dialog {

    private OnBackCallBack onBackCallBack;

    public CustomDialog(Context context, int theme) {
        super(context, theme);
    }

    public void show(View contentView, OnBackCallBack callBack) {
        this.onBackCallBack = callBack;
        setContentView(contentView);
        show();
    }

    @Override
    public void onBackPressed() {
        if (onBackCallBack != null) {
            onBackCallBack.onBack();
        } else {
            super.onBackPressed();
        }
    }

    public interface OnBackCallBack {
        void onBack();
    }
}
