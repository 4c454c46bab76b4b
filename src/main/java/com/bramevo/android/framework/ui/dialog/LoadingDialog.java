/*
 * Shows a title-less dialog with a transparent background around a view the caller supplies, set
 * up through chained setters that only record state. Each call to show() reads that state,
 * dismisses any earlier dialog, detaches the view from its old parent and then builds and shows a
 * new Dialog. A TextView with id confirm_dialog_textview_message inside the view, if there is one,
 * gets the message or is hidden when the message is empty. When the dialog is cancelable, a back
 * press or an outside touch reaches the caller's no-argument listener through onCancel. Setters
 * called after show() only take effect on the next show().
 */
package com.bramevo.android.framework.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import com.bramevo.android.framework.R;

public class LoadingDialog implements DialogInterface.OnCancelListener {

    private Context      mContext;
    /**
     * Holds the dialog currently built by show(); dismiss() sets it back to null only if it was
     * showing.
     */
    private Dialog       mDialog         = null;
    private View         mView           = null;
    private String       message;
    private OnCancelListener mCancelListener = null;
    private boolean      mCancelable     = true;

    public interface OnCancelListener {
        void onCancel();
    }

    public LoadingDialog(@NonNull Context context) {
        mContext = context;
    }

    public LoadingDialog setContentView(@LayoutRes int layoutResID) {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The view is inflated with no parent, so its root is not attached to anything until
        // show() places it in the dialog.
        mView = inflater.inflate(layoutResID, null);

        return this;
    }

    public LoadingDialog setContentView(View view) {
        mView = view;

        return this;
    }

    public LoadingDialog setMessage(String message) {
        this.message = message;

        return this;
    }

    public LoadingDialog setMessage(@StringRes int resId) {
        // A resId of 0 is ignored, so the earlier message stays in place.
        if (mContext != null && resId != 0) {
            this.message = mContext.getResources().getString(resId);
        }

        return this;
    }

    public LoadingDialog setCancelable(boolean cancelable) {
        mCancelable = cancelable;

        return this;
    }

    public LoadingDialog setOnCancelListener(OnCancelListener listener) {
        mCancelListener = listener;

        return this;
    }

    public void dismiss() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
            mDialog = null;
        }
    }

    public void show() {
        // Without a content view, show() does nothing.
        if (mView == null) {
            return;
        }

        // A second show replaces the dialog, and the view leaves the window it was in.
        dismiss();
        // A View can have only one parent, so Dialog.setContentView would throw
        // IllegalStateException if the view were still inside another window's hierarchy.
        if (mView.getParent() instanceof ViewGroup) {
            ((ViewGroup) mView.getParent()).removeView(mView);
        }
        mDialog = new Dialog(mContext);
        // The no-title feature must be requested before setContentView, because Android rejects
        // feature requests after content is set.
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(mView);
        mDialog.setCancelable(mCancelable);
        mDialog.setCanceledOnTouchOutside(mCancelable);
        // The listener is registered only when the dialog can be canceled, so a non-cancelable
        // dialog never calls mCancelListener.
        if (mCancelable) {
            mDialog.setOnCancelListener(this);
        }
        setDialogWindow(mDialog.getWindow());
        setView(mView);
        mDialog.show();
    }

    private void setDialogWindow(Window window) {
        if (window == null || window.getDecorView() == null) {
            return;
        }

        // On API 21 and later, content is laid out under a transparent status bar instead of below
        // it.
        if (Build.VERSION.SDK_INT >= 21) {
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(0x00000000);
        }

        window.setBackgroundDrawableResource(android.R.color.transparent);
    }

    private void setView(View view) {
        // message
        TextView messageView = (TextView) view.findViewById(R.id.confirm_dialog_textview_message);
        if (messageView != null) {
            // A null or empty message sets the TextView to GONE, so it takes up no space in the
            // layout.
            if (TextUtils.isEmpty(this.message)) {
                messageView.setVisibility(View.GONE);
            } else {
                messageView.setText(this.message);
                messageView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        if (mCancelListener != null) {
            mCancelListener.onCancel();
        }
    }
}
