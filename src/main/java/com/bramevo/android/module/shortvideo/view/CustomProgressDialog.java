/*
 * Shows a percentage in a centred white-on-dark TextView that fills the dialog; show resets it to
 * 0% first, so a reused dialog never opens with the last run's value.
 */
package com.bramevo.android.module.shortvideo.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Shows the percentage of a running save or join.
 */
public class CustomProgressDialog extends Dialog {
    private final TextView progressText;

    public CustomProgressDialog(Context context) {
        super(context);
        progressText = new TextView(context);
        progressText.setGravity(Gravity.CENTER);
        progressText.setTextColor(Color.WHITE);
        progressText.setBackgroundColor(0xCC000000);
        // 24dp turned into pixels: at density 2.0 this is 48px.
        int padding = (int) (24 * context.getResources().getDisplayMetrics().density);
        progressText.setPadding(padding, padding, padding, padding);
        setContentView(progressText);
        setProgress(0);
    }

    /** progress in percent */
    public void setProgress(int progress) {
        // The value is not clamped; 150 shows as "150%".
        progressText.setText(progress + "%");
    }

    @Override
    public void show() {
        setProgress(0);
        super.show();
    }
}
