/*
 * Lays out three views in code: a 48 dp gift image, a count label at the bottom end, and a yellow
 * combo label at the top end, hidden at first. bindData shows the image and count of
 * LiveDataManager's current gift. onBuySuccess rebinds and, when comboWaitTime is above 0, starts
 * comboTick. comboTick lowers that same gift model's comboWaitTime once every 500 ms until it
 * reaches 0, so any other code reading the gift sees the wait that is left. release must run when
 * the view goes away, so that no tick stays posted.
 */
package com.zenrinex.xiaogege.ui.live.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bramevo.android.core.imagecache.LoadOptions;
import com.bramevo.android.core.imagecache.view.AutoAttachRecyclingImageView;
import com.zenrinex.xiaogege.R;
import com.zenrinex.xiaogege.manager.LiveDataManager;
import com.zenrinex.xiaogege.model.LiveGiftModel;

/**
 * The guest's quick-gift button: shows LiveDataManager's current gift with the count left, and after
 * a combo gift is bought counts its comboWaitTime down (500 ms a step, as LiveGiftFragment does) so
 * the next tap joins the combo (LiveGuestModeBaseFragment, LiveGuestQuickGiftManager).
 */
public class LiveQuickGiftView extends FrameLayout {

    private static final long COMBO_STEP = 500;

    private AutoAttachRecyclingImageView giftImage;
    private TextView countText;
    private TextView comboText;

    /**
     * For example, with comboWaitTime 3, onBuySuccess shows 3, and the ticks at 500, 1000 and 1500
     * ms show 2, then 1, then hide the label at 0 and stop posting.
     */
    private final Runnable comboTick = new Runnable() {
        @Override
        public void run() {
            LiveGiftModel gift = LiveDataManager.getInstance().getCurrentGift();
            // A gift that changed or ran out of wait hides the label and ends the countdown.
            if (gift == null || gift.comboWaitTime <= 0) {
                comboText.setVisibility(GONE);
                return;
            }
            gift.comboWaitTime--;
            comboText.setText(String.valueOf(gift.comboWaitTime));
            comboText.setVisibility(gift.comboWaitTime > 0 ? VISIBLE : GONE);
            if (gift.comboWaitTime > 0) {
                postDelayed(this, COMBO_STEP);
            }
        }
    };

    public LiveQuickGiftView(Context context) {
        this(context, null);
    }

    public LiveQuickGiftView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LiveQuickGiftView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // 48 dp in pixels; for example, density 2 gives 96.
        int size = (int) (48 * getResources().getDisplayMetrics().density);
        giftImage = new AutoAttachRecyclingImageView(context);
        addView(giftImage, new LayoutParams(size, size));
        countText = newLabel(context);
        addView(countText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.END));
        comboText = newLabel(context);
        comboText.setTextColor(Color.YELLOW);
        comboText.setVisibility(GONE);
        addView(comboText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.END));
    }

    private static TextView newLabel(Context context) {
        TextView label = new TextView(context);
        label.setTextColor(Color.WHITE);
        label.setTextSize(11);
        label.setShadowLayer(2, 0, 1, Color.BLACK);
        return label;
    }

    public void bindData() {
        LiveGiftModel gift = LiveDataManager.getInstance().getCurrentGift();
        // With no current gift, the image and count shown last stay as they were.
        if (gift == null) {
            return;
        }
        LoadOptions options = new LoadOptions();
        options.defaultImageResId = R.drawable.live_quick_gift_default;
        giftImage.loadImage(gift.pic, options, null);
        countText.setText("x" + gift.getCount());
    }

    public void onBuySuccess() {
        bindData();
        // Pending ticks are removed before a new one is posted, so a second purchase restarts the
        // countdown instead of running two at double speed.
        removeCallbacks(comboTick);
        LiveGiftModel gift = LiveDataManager.getInstance().getCurrentGift();
        if (gift != null && gift.comboWaitTime > 0) {
            comboText.setText(String.valueOf(gift.comboWaitTime));
            comboText.setVisibility(VISIBLE);
            postDelayed(comboTick, COMBO_STEP);
        }
    }

    public void release() {
        // This stops a pending tick from touching the labels after the view is no longer in use,
        // and then releases the image.
        removeCallbacks(comboTick);
        giftImage.release();
    }
}
