/*
 * Alert dialog with an optional picture, close icon, title, message and up to two buttons, shown
 * in either an ordinary or a detailed button layout. Builder creates the dialog up front and
 * writes its settings straight into the dialog's fields. build() then fills in defaults that
 * depend on which setters were called. The fields are read once, when onCreate inflates the layout
 * and setupViews applies them, so every setting must be made before the dialog is first shown.
 * Button and close taps call the stored listener and then dismiss(), whose override passes the
 * event to the dismiss listener.
 */
package com.zenrinex.xiaogege.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;

import com.zenrinex.xiaogege.R;
import com.zenrinex.xiaogege.framework.utils.DisplayUtil;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class BluedAlertDialog extends Dialog {
    /**
     * Used for color lookups in adjustOrdinaryButtons.
     */
    private Context context;

    /**
     * Chooses which button row setupViews shows; build() always sets it from the style.
     */
    private boolean ordinary = true;
    /**
     * build() overwrites this with the style's default unless setCancelable was called.
     */
    private boolean cancelable = false;

    //header
    @DrawableRes
    private int picRes;
    /**
     * build() turns this on when a picture is set and setShowClose was never called.
     */
    private boolean showClose;

    //content
    private CharSequence title;
    private CharSequence message;

    //button
    private CharSequence positiveText;
    private CharSequence negativeText;

    /**
     * Either listener may be null; the button then just dismisses.
     */
    private DialogInterface.OnClickListener positiveListener;
    private DialogInterface.OnClickListener negativeListener;
    private DialogInterface.OnCancelListener cancelListener;
    private DialogInterface.OnDismissListener dismissListener;

    //detailedAlertDialog
    private int detailedButtonBg;
    /**
     * One row of buttonTextColors: normal color, then pressed color.
     */
    private int[] detailedButtonTextColors;
    /**
     * In pixels; 0 leaves the layout's height.
     */
    private int detailedButtonHeight;
    /**
     * Indexed by the DIALOG_DETAILED_BUTTON_TYPE value; the 0 for BUTTON_STYLE_NONE makes
     * setBackgroundResource remove the background.
     */
    private static final int[] buttonBgRes = {
            R.drawable.selector_blued_dialog_blue_solid_btn_bg,
            R.drawable.selector_blued_dialog_blue_hollow_btn_bg,
            R.drawable.selector_blued_dialog_gary_hollow_btn_bg,
            0,
    };
    /**
     * ColorStateList uses the first spec that matches, so not-pressed comes first and pressed
     * second, matching the order in each row of buttonTextColors.
     */
    private static final int[][] buttonTextStates = {
            new int[]{-android.R.attr.state_pressed},
            new int[]{android.R.attr.state_pressed}
    };
    /**
     * Rows follow the button style index; each row is {normal, pressed} as ARGB.
     */
    private static final int[][] buttonTextColors = {
            new int[]{0xffffffff, 0xffffffff},
            new int[]{0xff3599ff, 0xff4774ff},
            new int[]{0xffa5a6b2, 0xff79818d},
            new int[]{0xffa5a6b2, 0xffa5a6b2},
    };

    //dialog
    private int topPadding;
    /**
     * Set in pixels by build(); applied with topPadding to the outer layout by applyPadding.
     */
    private int bottomPadding;

    //OrdinaryAlertDialog
    private TextView positiveOrdinaryView;
    private TextView negativeOrdinaryView;
    private View topLine;
    private View centerLine;
    private LinearLayout dialogLayout;
    private ImageView picView;
    private ImageView closeView;
    private LinearLayout contentLayout;
    private TextView titleView;
    private TextView contentView;
    private LinearLayout ordinaryButtonLayout;

    private TextView positiveDetailedView;
    private TextView negativeDetailedView;

    private LinearLayout detailedButtonLayout;

    //BluedAlertDialog
    private BluedAlertDialog(@NonNull Context context) {
        // Private, so dialogs are made only through Builder.
        super(context);
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The views exist only after setContentView, so bindViews and the setupViews call it makes
        // must follow it.
        setContentView(R.layout.dialog_blued_alert);
        bindViews();

        Window window = getWindow();
        if (null != window) {
            // A transparent window background lets only the layout's own background show.
            window.setBackgroundDrawableResource(android.R.color.transparent);
        }
    }

    private void bindViews() {
        dialogLayout = findViewById(R.id.ll_dialog);
        picView = findViewById(R.id.iv_pic);
        closeView = findViewById(R.id.iv_close);

        contentLayout = findViewById(R.id.ll_content);
        titleView = findViewById(R.id.tv_title);
        contentView = findViewById(R.id.tv_content);

        topLine = findViewById(R.id.line_top_view);
        //ordinary button layout
        ordinaryButtonLayout = findViewById(R.id.ll_button_ordinary);
        negativeOrdinaryView = findViewById(R.id.tv_negative_ordinary);
        centerLine = findViewById(R.id.line_center_view);
        positiveOrdinaryView = findViewById(R.id.tv_positive_ordinary);
        //detailed button layout
        detailedButtonLayout = findViewById(R.id.ll_button_detailed);
        positiveDetailedView = findViewById(R.id.tv_positive_detailed);
        negativeDetailedView = findViewById(R.id.tv_negative_detailed);

        setupViews();
    }

    private void setupViews() {
        // Dialog.setCancelable decides whether a back press cancels; the value comes from the
        // Builder or from build()'s defaults.
        setCancelable(cancelable);

        updatePic();
        updateClose();

        updateTitle();
        updateMessage();

        // Only one of the two button rows is shown; the detailed branch also styles the negative
        // button from the chosen button style.
        if (ordinary) {
            showOrdinaryButtons();
            updatePositiveOrdinary();
            updateNegativeOrdinary();
            adjustOrdinaryButtons();
        } else {
            showDetailedButtons();
            updatePositiveDetailed();
            updateNegativeDetailed();
            applyDetailedNegativeBg();
            applyDetailedNegativeTextColor();
            applyDetailedNegativeHeight();
        }

        applyPadding(topPadding, bottomPadding);
    }

    private void updatePic() {
        // 0 means no picture; setPicRes ignores 0, so the image stays hidden.
        if (0 != picRes) {
            picView.setImageResource(picRes);
            picView.setVisibility(View.VISIBLE);
        } else {
            picView.setVisibility(View.GONE);
        }
    }

    private void updateClose() {
        if (showClose) {
            closeView.setVisibility(View.VISIBLE);
            // The close icon only dismisses and does not cancel.
            closeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                }
            });
        } else {
            closeView.setVisibility(View.GONE);
        }
    }

    private void updateTitle() {
        // Setters ignore null, so an unset title hides its view.
        if (null != title) {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(title);
        } else {
            titleView.setVisibility(View.GONE);
        }
    }

    private void updateMessage() {
        if (null != message) {
            contentView.setVisibility(View.VISIBLE);
            contentView.setText(message);
        } else {
            contentView.setVisibility(View.GONE);
        }
    }

    private void showOrdinaryButtons() {
        topLine.setVisibility(View.VISIBLE);
        ordinaryButtonLayout.setVisibility(View.VISIBLE);
        detailedButtonLayout.setVisibility(View.GONE);
    }

    private void showDetailedButtons() {
        topLine.setVisibility(View.GONE);
        ordinaryButtonLayout.setVisibility(View.GONE);
        detailedButtonLayout.setVisibility(View.VISIBLE);
    }

    private void updatePositiveOrdinary() {
        if (null != positiveText) {
            positiveOrdinaryView.setVisibility(View.VISIBLE);
            positiveOrdinaryView.setText(positiveText);
            positiveOrdinaryView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The listener runs before dismiss(), so the dialog is still showing while it
                    // runs.
                    if (positiveListener != null) {
                        positiveListener.onClick(BluedAlertDialog.this, DialogInterface.BUTTON_POSITIVE);
                    }
                    dismiss();
                }
            });
        } else {
            positiveOrdinaryView.setVisibility(View.GONE);
        }
    }

    private void updateNegativeOrdinary() {
        if (null != negativeText) {
            negativeOrdinaryView.setVisibility(View.VISIBLE);
            negativeOrdinaryView.setText(negativeText);
            negativeOrdinaryView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (negativeListener != null) {
                        negativeListener.onClick(BluedAlertDialog.this, DialogInterface.BUTTON_NEGATIVE);
                    }
                    dismiss();
                }
            });
        } else {
            negativeOrdinaryView.setVisibility(View.GONE);
        }
    }

    private void adjustOrdinaryButtons() {
        // With one button or none, the divider between them is hidden and both texts take color_h;
        // with both present they keep the layout's colors.
        if (null == positiveText || null == negativeText) {
            centerLine.setVisibility(View.GONE);
            positiveOrdinaryView.setTextColor(context.getResources().getColor(R.color.color_h));
            negativeOrdinaryView.setTextColor(context.getResources().getColor(R.color.color_h));
        }
    }

    private void updatePositiveDetailed() {
        if (null != positiveText) {
            positiveDetailedView.setVisibility(View.VISIBLE);
            positiveDetailedView.setText(positiveText);
            positiveDetailedView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (positiveListener != null) {
                        positiveListener.onClick(BluedAlertDialog.this, DialogInterface.BUTTON_POSITIVE);
                    }
                    dismiss();
                }
            });
        } else {
            positiveDetailedView.setVisibility(View.GONE);
        }
    }

    private void updateNegativeDetailed() {
        if (null != negativeText) {
            negativeDetailedView.setVisibility(View.VISIBLE);
            negativeDetailedView.setText(negativeText);
            negativeDetailedView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (negativeListener != null) {
                        negativeListener.onClick(BluedAlertDialog.this, DialogInterface.BUTTON_NEGATIVE);
                    }
                    dismiss();
                }
            });
        } else {
            negativeDetailedView.setVisibility(View.GONE);
        }
    }

    @Override
    public void cancel() {
        // Dialog.cancel() itself ends in dismiss(), so a cancel also reaches dismissListener.
        super.cancel();
        if (cancelListener != null) {
            cancelListener.onCancel(this);
        }
    }

    @Override
    public void dismiss() {
        // Reached after every button or close tap, after the click listener has run.
        super.dismiss();
        if (dismissListener != null) {
            dismissListener.onDismiss(this);
        }
    }

    private void applyDetailedNegativeBg() {
        // Only the negative detailed button takes the chosen style; the positive one keeps the
        // layout's look.
        negativeDetailedView.setBackgroundResource(detailedButtonBg);
    }

    private void applyDetailedNegativeTextColor() {
        // Built from detailedButtonTextColors, which build() sets only for detailed dialogs;
        // setupViews calls this only in that branch.
        ColorStateList colors = new ColorStateList(buttonTextStates, detailedButtonTextColors);
        negativeDetailedView.setTextColor(colors);
    }

    private void applyDetailedNegativeHeight() {
        // build() sets a height only for BUTTON_STYLE_NONE, at 25 dp; otherwise the layout height
        // stays.
        if (0 != detailedButtonHeight) {
            negativeDetailedView.setHeight(detailedButtonHeight);
        }
    }

    private void applyPadding(int top, int bottom) {
        // Horizontal padding is forced to 0.
        dialogLayout.setPadding(0, top, 0, bottom);
    }

    public static class Builder {
        /**
         * Created once and filled in by the setters, so build() returns this same instance on
         * every call.
         */
        private final BluedAlertDialog dialog;
        private int style;
        private int buttonStyle;
        /**
         * Records which setters were called, so build() can tell a chosen value from a default.
         */
        private boolean hasStyle, hasPic, hasClose, hasButtonStyle, hasCancelable;

        public Builder(Context context) {
            dialog = new BluedAlertDialog(context);
        }

        //Pic为空时图标上右角默认为空；默认有PIC的时候显示close，显示close的时候图标上右角默认为close
        //默认有pic显示详细，没有pic显示普通
        //普通样式默认可以返回
        public BluedAlertDialog build() {
            // An unset style stays 0 (ordinary) unless a picture was set. For example, calling
            // only setPicRes gives a detailed dialog with blue hollow buttons, a close icon, no
            // cancel, top padding 0 and bottom padding 20 dp.
            if (!hasStyle) {
                if (hasPic) {
                    style = DIALOG_TYPE.DIALOG_TYPE_DETAILED;
                }
            }
            if (!hasButtonStyle) {
                buttonStyle = DIALOG_DETAILED_BUTTON_TYPE.BUTTON_STYLE_BLUE_HOLLOW;
            }
            if (!hasClose && hasPic) {
                dialog.showClose = true;
            }

            if (DIALOG_TYPE.DIALOG_TYPE_DETAILED != style) {
                dialog.ordinary = true;
                // Ordinary dialogs default to cancelable; detailed ones default to not cancelable.
                // setCancelable overrides both.
                if (!hasCancelable) {
                    dialog.cancelable = true;
                }

                dialog.topPadding = DisplayUtil.dip2px(10);
            } else {
                dialog.ordinary = false;
                if (!hasCancelable) {
                    dialog.cancelable = false;
                }

                // buttonStyle indexes both arrays directly, so it must be one of the four
                // DIALOG_DETAILED_BUTTON_TYPE values.
                dialog.detailedButtonBg = buttonBgRes[buttonStyle];
                dialog.detailedButtonTextColors = buttonTextColors[buttonStyle];

                dialog.bottomPadding = DisplayUtil.dip2px(20);

                if (DIALOG_DETAILED_BUTTON_TYPE.BUTTON_STYLE_NONE == buttonStyle) {
                    dialog.detailedButtonHeight = DisplayUtil.dip2px(25);
                }
            }

            // Runs after the style branch, so when the close icon shows it also overrides the
            // ordinary 10 dp top padding.
            if (!hasCancelable && dialog.showClose) {
                dialog.topPadding = DisplayUtil.dip2px(0);
            }

            return dialog;
        }

        public Builder setStyle(@DialogTypeDef int style) {
            this.style = style;
            hasStyle = true;
            return this;
        }

        public Builder setButtonStyle(@DialogDetailedButtonTypeDef int buttonStyle) {
            this.buttonStyle = buttonStyle;
            hasButtonStyle = true;
            return this;
        }

        public Builder setPicRes(@DrawableRes int picResId) {
            // 0 is ignored and hasPic stays false, so it neither switches the default style to
            // detailed nor shows the close icon.
            if (0 == picResId) {
                return this;
            }
            hasPic = true;
            dialog.picRes = picResId;
            return this;
        }

        public Builder setShowClose(boolean showClose) {
            dialog.showClose = showClose;
            hasClose = true;
            return this;
        }

        public Builder setTitle(CharSequence title) {
            if (null == title) {
                return this;
            }

            // toString() keeps only the plain text, so any styling spans on the title are dropped;
            // message is stored as given.
            dialog.title = title.toString();
            return this;
        }

        public Builder setMessage(CharSequence message) {
            if (null == message) {
                return this;
            }

            dialog.message = message;
            return this;
        }

        public Builder setPositiveButton(CharSequence positiveText, DialogInterface.OnClickListener listener) {
            // Without text the listener is not stored either, and the button stays hidden.
            if (null == positiveText) {
                return this;
            }

            dialog.positiveText = positiveText;
            dialog.positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(CharSequence negativeText, DialogInterface.OnClickListener listener) {
            if (null == negativeText) {
                return this;
            }

            dialog.negativeText = negativeText;
            dialog.negativeListener = listener;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            // Marks the value as explicit, so build() neither replaces it with the style default
            // nor drops the top padding for the close icon.
            hasCancelable = true;
            dialog.cancelable = cancelable;
            return this;
        }

        public Builder setOnDismissListener(DialogInterface.OnDismissListener dismissListener) {
            dialog.dismissListener = dismissListener;
            return this;
        }

    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface DialogTypeDef {
    }

    /**
     * Values for setStyle; build() tests only DIALOG_TYPE_DETAILED, so any other value gives the
     * ordinary layout.
     */
    public interface DIALOG_TYPE {
        int DIALOG_TYPE_ORDINARY = 0;
        int DIALOG_TYPE_DETAILED = 1;
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface DialogDetailedButtonTypeDef {
    }

    /**
     * These values index buttonBgRes and buttonTextColors; BUTTON_STYLE_NONE also makes build()
     * set the negative button height to 25 dp.
     */
    public interface DIALOG_DETAILED_BUTTON_TYPE {
        int BUTTON_STYLE_BLUE_SOLID = 0;
        int BUTTON_STYLE_BLUE_HOLLOW = 1;
        int BUTTON_STYLE_GARY_HOLLOW = 2;
        int BUTTON_STYLE_NONE = 3;
    }
}
