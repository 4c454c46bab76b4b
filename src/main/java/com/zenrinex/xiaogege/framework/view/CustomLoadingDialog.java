/*
 * Dialog whose whole content is a view passed to the constructor; onCreate sets it, so it is
 * attached when the dialog is first created or shown.
 */
package com.zenrinex.xiaogege.framework.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

public class CustomLoadingDialog extends Dialog {

    private View contentView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(contentView);
    }

    protected CustomLoadingDialog(Context context, View contentView) {
        super(context);
        this.contentView = contentView;
    }
}
