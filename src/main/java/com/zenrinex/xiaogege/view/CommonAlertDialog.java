/*
 * Builds confirm dialogs with BluedAlertDialog.Builder. create only builds the dialog, while the
 * showDialog overloads build it, show it and return it. The resource overload turns its ids into
 * strings and calls the String overload.
 */
package com.zenrinex.xiaogege.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Confirm dialogs of the app: a title (none when empty), a message and up to two buttons, built as a
 * BluedAlertDialog.
 */
public class CommonAlertDialog {

    public static Dialog create(Context context, String title, String message,
            String positiveText, DialogInterface.OnClickListener positiveListener,
            String negativeText, DialogInterface.OnClickListener negativeListener,
            DialogInterface.OnDismissListener dismissListener) {
        // The message, both buttons and the dismiss listener are passed as given, even when null;
        // only the title is checked.
        BluedAlertDialog.Builder builder = new BluedAlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(positiveText, positiveListener)
                .setNegativeButton(negativeText, negativeListener)
                .setOnDismissListener(dismissListener);
        // A null or empty title skips setTitle, so the resource overload's title of 0 ends up here
        // as null.
        if (title != null && !title.isEmpty()) {
            builder.setTitle(title);
        }
        return builder.build();
    }

    public static Dialog showDialog(Context context, String title, String message,
            String positiveText, DialogInterface.OnClickListener positiveListener,
            String negativeText, DialogInterface.OnClickListener negativeListener,
            DialogInterface.OnDismissListener dismissListener) {
        Dialog dialog = create(context, title, message, positiveText, positiveListener,
                negativeText, negativeListener, dismissListener);
        dialog.show();
        return dialog;
    }

    /** The same with string resources; a title of 0 is none. */
    public static Dialog showDialog(Context context, int title, int message,
            int positiveText, DialogInterface.OnClickListener positiveListener,
            int negativeText, DialogInterface.OnClickListener negativeListener,
            DialogInterface.OnDismissListener dismissListener) {
        // The message and button ids are resolved with no check, so each must be a real string
        // resource; only the title treats 0 as none.
        return showDialog(context, title == 0 ? null : context.getString(title), context.getString(message),
                context.getString(positiveText), positiveListener,
                context.getString(negativeText), negativeListener, dismissListener);
    }
}
