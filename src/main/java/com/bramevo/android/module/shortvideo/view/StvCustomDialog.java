package com.bramevo.android.module.shortvideo.view;

import android.app.Dialog;
import android.content.Context;

/**
 * A dialog that tells its owner of the back key instead of closing by itself.
 */
public class StvCustomDialog extends Dialog {
    private OnBackCallBack onBackCallBack;

    public interface OnBackCallBack {
        void onBack();
    }

    public StvCustomDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public void setOnBackCallBack(OnBackCallBack onBackCallBack) {
        this.onBackCallBack = onBackCallBack;
    }

    @Override
    public void onBackPressed() {
        if (onBackCallBack != null) {
            onBackCallBack.onBack();
        } else {
            super.onBackPressed();
        }
    }
}
