/*
 * Shows a modal popup over the current Activity. It holds either a built-in card (title, message,
 * optional input, OK and cancel buttons) or a view supplied by the caller. The constructor stores
 * the texts and listener, and initViews inflates the layout, wires the buttons and creates the
 * full-screen MyPopupWindow. show fades a dark backdrop in and animates the content in. Every
 * close path (backdrop tap, OK, cancel, or a platform dismiss) runs dismissAnimated, which plays
 * the exit animations and only afterwards removes the window through dismissWindow. showWarning is
 * a preset that restyles the built-in card as a one-button notice.
 */
package com.zenrinex.xiaogege.view;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bramevo.android.core.AppInfo;
import com.zenrinex.xiaogege.R;
import com.zenrinex.xiaogege.framework.utils.DisplayUtil;
import com.zenrinex.xiaogege.framework.utils.StringUtils;

public class LivePopUpDialog {
    private Context context;
    private LayoutInflater inflater;
    private MyPopupWindow popupWindow;

    private FrameLayout mainLayout;
    private LinearLayout contentLayout;
    private LinearLayout bottomButtonsLayout;
    private TextView titleView;
    private TextView titleCutline;
    private TextView messageView;
    private TextView inputCountView;
    private TextView okButton;
    private TextView cancelButton;
    private EditText messageEdit;
    private TextView cutButton;
    private TextView buttonsTopLine;
    private LinearLayout editLayout;
    private View contentView;
    private EditText pwEdit;
    private View bgView;

    private String title = "";
    private String message = "";
    private String okText = "";
    private String cancelText = "";
    private static String emptyText = "";
    private View.OnClickListener okClickListener;

    private LinearLayout messageLayout;
    private String separator = " / ";

    /**
     * Upper bound for the text in messageEdit, enforced by textWatcher and shown in the counter as
     * "length/max".
     */
    private int maxInputLength;

    public LivePopUpDialog(Context context, String title, String message, String okText,
                           String cancelText, View.OnClickListener listener, View contentView) {
        this.context = context;
        this.title = title;
        this.message = message;
        this.okText = okText;
        this.cancelText = cancelText;
        this.okClickListener = listener;
        this.contentView = contentView;
        initViews();
    }

    public static void showWarning(Context context, String message){
        if(TextUtils.isEmpty(message)){
            return;
        }
        LivePopUpDialog liveDialog = new LivePopUpDialog(context, "", message, context.getResources().getString(R.string.Live_applyHost_IKnow), "", null, null);
        liveDialog.setTitleVisibility(View.GONE);
        liveDialog.setMessageVisibility(View.VISIBLE);
        liveDialog.messageView.setTextColor(context.getResources().getColor(R.color.white));
        liveDialog.contentLayout.setBackground(context.getResources().getDrawable(R.drawable.shape_live_warning));
        liveDialog.setEditVisibility(View.GONE);
        liveDialog.setBottomButtonsVisibility(View.VISIBLE);
        liveDialog.setCancelVisibility(View.GONE);
        // Tapping the dim area or outside the window no longer closes the notice, so only the
        // button does.
        liveDialog.setDismissOnOutsideTouch(false);

        LinearLayout.LayoutParams topLineParams = (LinearLayout.LayoutParams) liveDialog.buttonsTopLine.getLayoutParams();
        // Insets the divider above the button by 14dp on each side, so it sits inside the 333dp
        // card set below rather than spanning it.
        topLineParams.setMargins(DisplayUtil.dip2px(14.0F), 0, DisplayUtil.dip2px(14.0F), 0);
        liveDialog. buttonsTopLine.setLayoutParams(topLineParams);
        liveDialog.buttonsTopLine.setBackgroundColor(context.getResources().getColor(R.color.white));
        liveDialog.okButton.setTextColor(context.getResources().getColor(R.color.white));
        liveDialog.bgView.setBackgroundColor(context.getResources().getColor(R.color.transparent));

        FrameLayout.LayoutParams contentLayoutParams = (FrameLayout.LayoutParams) liveDialog.contentLayout.getLayoutParams();
        // A fixed 333dp width replaces the card width from the layout.
        contentLayoutParams.width = DisplayUtil.dip2px(333.0F);
        liveDialog.contentLayout.setLayoutParams(contentLayoutParams);
        liveDialog.messageView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        liveDialog.bgView.setBackgroundColor(context.getResources().getColor(R.color.transparent));

        liveDialog.show();
    }

    // Trims the input to maxInputLength and updates the character counter
    private TextWatcher textWatcher = new TextWatcher() {

        // The cursor range captured before trimming. Each pass of the loop shifts it back by one,
        // so every deletion removes the character just before the cursor.
        private int selectionStart;
        private int selectionEnd;

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            try {
                // Detaches itself while editing s, because the deletions and setSelection would
                // otherwise re-enter this callback. Any exception is printed and swallowed.
                messageEdit.removeTextChangedListener(textWatcher);
                selectionStart = messageEdit.getSelectionStart();
                selectionEnd = messageEdit.getSelectionEnd();
                // Example with maxInputLength 10: typing an 11th character with the cursor at 11
                // deletes the range 10 to 11. That leaves 10 characters, the cursor at 10 and the
                // counter at "10/10".
                while (s.length() > maxInputLength) {
                    s.delete(selectionStart - 1, selectionEnd);
                    selectionStart--;
                    selectionEnd--;
                }
                int size = s.length();
                inputCountView.setText(size + "/" + maxInputLength);
                messageEdit.setSelection(selectionStart);
                messageEdit.addTextChangedListener(textWatcher);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    private void initViews() {
        inflater = LayoutInflater.from(context);
        // Inflated with no parent; the whole view is handed to MyPopupWindow as its content below.
        View parentView = inflater.inflate(R.layout.item_pop_dialog, null);


        mainLayout = (FrameLayout) parentView
                .findViewById(R.id.ll_main);
        bgView = parentView
                .findViewById(R.id.tv_bg);
        messageEdit = (EditText) parentView.findViewById(R.id.et_message);
        messageEdit.addTextChangedListener(textWatcher);
        pwEdit = (EditText) parentView.findViewById(R.id.et_pw);
        editLayout = (LinearLayout) parentView.findViewById(R.id.ll_edit);
        contentLayout = (LinearLayout) parentView.findViewById(R.id.ll_content);
        messageLayout = (LinearLayout) parentView
                .findViewById(R.id.ll_message);
        inputCountView = (TextView) parentView.findViewById(R.id.tv_input_count);
        buttonsTopLine = (TextView) parentView.findViewById(R.id.tv_buttons_top_line);
        bottomButtonsLayout = (LinearLayout) parentView.findViewById(R.id.ll_bottom_buttons);
        cutButton = (TextView) parentView.findViewById(R.id.tv_button_cut);
        // Opaque black here. show fades it to 0.5 alpha and fillAfter holds that value, which
        // gives a half-dark dim behind the content.
        bgView.setBackgroundColor(0xFF000000);
        // A tap on the backdrop closes the dialog with animation; setDismissOnOutsideTouch removes
        // this listener.
        bgView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismissAnimated();
            }
        });

        // A caller-supplied view replaces the built-in card: the card is hidden and the view is
        // centred in mainLayout. Its layout params must be LinearLayout.LayoutParams, because they
        // are cast and copied into FrameLayout.LayoutParams to keep its size and margins. In this
        // branch titleView, messageView and the buttons stay null.
        if (contentView != null) {
            parentView.findViewById(R.id.ll_content).setVisibility(View.GONE);
            LinearLayout.LayoutParams contentLp = (LinearLayout.LayoutParams) contentView.getLayoutParams();
            FrameLayout.LayoutParams frameLp = new FrameLayout.LayoutParams(contentLp);
            frameLp.gravity = Gravity.CENTER;
            mainLayout.addView(contentView, frameLp);
        } else {
            // From here on contentView is the built-in card, so show and dismissAnimated animate
            // it the same way they animate a custom view.
            contentView = parentView.findViewById(R.id.ll_content);

            titleView = (TextView) parentView.findViewById(R.id.tv_title);
            titleCutline = (TextView) parentView.findViewById(R.id.tv_title_cutline);
            // A blank title hides both the title and its divider line.
            if (StringUtils.isBlank(title)) {
                titleView.setVisibility(View.GONE);
                titleCutline.setVisibility(View.GONE);
            } else {
                titleView.setVisibility(View.VISIBLE);
                titleView.setText(title);
                titleCutline.setVisibility(View.VISIBLE);
            }
            messageView = (TextView) parentView.findViewById(R.id.tv_message);
            messageView.setText(message);
            cancelButton = (TextView) parentView.findViewById(R.id.tv_cancel);
            // Empty button texts keep whatever label the layout defines.
            if (!TextUtils.isEmpty(cancelText)) {
                cancelButton.setText(cancelText);
            }
            okButton = (TextView) parentView.findViewById(R.id.tv_ok);
            if (!TextUtils.isEmpty(okText)) {
                okButton.setText(okText);
            }
            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The optional caller listener runs first, and then the dialog closes.
                    if (okClickListener != null) {
                        okClickListener.onClick(v);
                    }
                    dismissAnimated();
                }
            });
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissAnimated();
                }
            });

        }
        // Applied to whichever view was chosen, custom or built-in, and overwrites its background;
        // showWarning later replaces the built-in card's background.
        contentView.setBackgroundColor(
                context.getResources().getColor(R.color.window_bg_color));


        // Kept hidden until show makes it visible and runs the enter animation.
        contentView.setVisibility(View.GONE);
        // The window fills the screen so the backdrop can cover everything and catch taps. The
        // transparent background drawable lets the backdrop show through.
        popupWindow = new MyPopupWindow(parentView, LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT, true);
        popupWindow.setBackgroundDrawable(context.getResources().getDrawable(android.R.color.transparent));
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.update();


    }

    private void setTitleVisibility(int visibility){
        titleCutline.setVisibility(visibility);
        titleView.setVisibility(visibility);
    }
    private void setMessageVisibility(int visibility){
        messageView.setVisibility(visibility);
    }
    private void setEditVisibility(int visibility){
        editLayout.setVisibility(visibility);
    }
    private void setBottomButtonsVisibility(int visibility){
        buttonsTopLine.setVisibility(visibility);
        bottomButtonsLayout.setVisibility(visibility);
    }
    private void setCancelVisibility(int visibility){
        cancelButton.setVisibility(visibility);
        cutButton.setVisibility(visibility);
    }
    /**
     * Used by showWarning with false. It also drops the backdrop click listener, so a tap on the
     * dim area does nothing.
     */
    private void setDismissOnOutsideTouch(boolean dismissOnOutsideTouch){
        popupWindow.setOutsideTouchable(dismissOnOutsideTouch);
        bgView.setOnClickListener(null);
    }




    /**
     * context must be an Activity, because its decor view anchors the popup. Calling show while
     * the dialog is already showing first removes the window at once, with no exit animation, and
     * clears running animations so the enter animations restart cleanly. The backdrop fades from 0
     * to 0.5 alpha over 400ms.
     */
    public void show() {
        bgView.clearAnimation();
        contentView.clearAnimation();
        if (popupWindow.isShowing()) {
            popupWindow.dismissWindow();
        }
        popupWindow.showAtLocation(((Activity) context).getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        AlphaAnimation alphaAnimation = new AlphaAnimation(0f, 0.5f);
        alphaAnimation.setDuration(400);
        alphaAnimation.setFillAfter(true);
        bgView.startAnimation(alphaAnimation);
        contentView.setVisibility(View.VISIBLE);
        contentView.startAnimation(
                AnimationUtils.loadAnimation(context, R.anim.push_center_in));

    }


    /**
     * Hides the content at once and starts the 200ms backdrop fade and the exit animation. It then
     * removes the window 320ms later on the UI handler, so the animations can play out first.
     */
    public void dismissAnimated() {
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.5f, 0f);
        alphaAnimation.setDuration(200);
        alphaAnimation.setFillAfter(true);
        bgView.startAnimation(alphaAnimation);
        contentView.setVisibility(View.GONE);
        contentView.startAnimation(
                AnimationUtils.loadAnimation(context, R.anim.push_center_out));
        AppInfo.getUIHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                popupWindow.dismissWindow();
            }
        }, 320);

    }


    /**
     * Platform-triggered dismiss() goes through the animated dismissAnimated(). dismissAnimated() ends in
     * dismissWindow(), not dismiss(), so the two never call each other in a loop.
     */
    class MyPopupWindow extends PopupWindow {

        public MyPopupWindow(View contentView, int width, int height,
                             boolean focusable) {
            super(contentView, width, height, focusable);
        }

        // Routes dismissal through the animated close; falls back to closing directly
        @Override
        public void dismiss() {
            // If the animated path throws, the window is still removed directly, so a platform
            // dismiss still closes it.
            try {
                dismissAnimated();
            } catch (Exception e) {
                dismissWindow();
            }
        }

        /**
         * Actually removes the window; code inside the dialog calls this to avoid re-entering the
         * overridden dismiss.
         */
        public void dismissWindow() {
            super.dismiss();
        }

    }
}
