/*
 * Sends the room's current gift with one tap, and on first use shows a confirmation overlay before
 * sending. showConfirm uses a stored preference to choose between the overlay and a direct send.
 * sendGift checks the balance, marks the gift as pending, works out the combo fields and calls
 * buyGoods. The response callback updates the balance, the scores and the fields of the shared
 * gift, then posts an animation event and a result on the live event bus; a failure restores the
 * earlier send status. All gift state lives on the object LiveDataManager returns, and each step
 * reads it again instead of holding a reference.
 */
package com.zenrinex.xiaogege.manager;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bramevo.android.core.imagecache.LoadOptions;
import com.bramevo.android.framework.http.BluedUIHttpResponse;
import com.bramevo.android.framework.http.parser.BluedEntity;
import com.bramevo.android.framework.http.parser.BluedEntityA;
import com.bramevo.android.framework.utils.LogUtils;
import com.zenrinex.xiaogege.R;
import com.zenrinex.xiaogege.eventbus.LiveBeansChangeEvent;
import com.zenrinex.xiaogege.eventbus.LiveGiftAnimEvent;
import com.zenrinex.xiaogege.framework.utils.DisplayUtil;
import com.zenrinex.xiaogege.framework.utils.ImageUtils;
import com.zenrinex.xiaogege.framework.utils.Method;
import com.zenrinex.xiaogege.framework.utils.ToastUtils;
import com.zenrinex.xiaogege.log.TrackUtils;
import com.zenrinex.xiaogege.model.LiveGiftModel;
import com.zenrinex.xiaogege.net.HttpUtils;
import com.zenrinex.xiaogege.pay.model.PayRemaining;
import com.zenrinex.xiaogege.ui.live.fragment.LiveGuestFragment;
import com.zenrinex.xiaogege.utils.SharePreferenceUtils;
import com.jeremyliao.liveeventbus.LiveEventBus;

public class LiveGuestQuickGiftManager {
    private LiveGuestFragment fragment;
    private LayoutInflater inflater;
    private FrameLayout container;
    private ViewGroup confirmLayout;
    /**
     * Copied into comboWaitTime after a successful send of a combo gift; non-combo gifts get 0
     * instead.
     */
    private int comboWindow = 9;

    public LiveGuestQuickGiftManager(LiveGuestFragment fragment, FrameLayout container) {
        this.fragment = fragment;
        this.inflater = fragment.getLayoutInflater();
        this.container = container;
    }

    /**
     * Empties both the overlay and its host; confirmLayout must already be inflated, which
     * showConfirm ensures before wiring the buttons that call this.
     */
    private void clearViews() {
        confirmLayout.removeAllViews();
        container.removeAllViews();
    }

    public void showConfirm() {
        // Without a current gift there is nothing to price or send, so neither the overlay nor a
        // request happens.
        LiveGiftModel giftModel = LiveDataManager.getInstance().getCurrentGift();
        if (giftModel == null) {
            return;
        }
        // The flag is written right after the overlay is shown, so later calls go straight to
        // sendGift even if the user pressed cancel.
        if (!SharePreferenceUtils.isLiveQuickGift()) {
            confirmLayout = (ViewGroup) inflater.inflate(R.layout.live_guest_quick_gift_confirm_layout, null);
            TextView tipsTv = confirmLayout.findViewById(R.id.live_guest_quick_gift_tips);
            // The tip is the two strings around the price; placeholder texts inside it are later
            // swapped for icon spans.
            String content = fragment.getString(R.string.live_quick_gift_tip) + giftModel.price
                    + fragment.getString(R.string.live_quick_gift_tip2);
            SpannableString spannableString = new SpannableString(content);

            // A 15dp coin image replaces the first occurrence of the gold placeholder text; if the
            // text does not contain it, no span is set.
            Drawable drawable = fragment.getResources().getDrawable(R.drawable.live_quick_gift_gold);
            if (drawable != null) {
                Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
                Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, DisplayUtil.dip2px(15.0F), DisplayUtil.dip2px(15.0F), false);
                ImageSpan span = new ImageSpan(fragment.getContext(), scaledBitmap, ImageSpan.ALIGN_BOTTOM);
                String goldIcon = fragment.getString(R.string.live_quick_gift_gold_icon_txt);
                int start = content.indexOf(goldIcon);
                if (start >= 0) {
                    spannableString.setSpan(span, start, start + goldIcon.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }

            int iconDp = 20;
            // The gift's own picture is drawn at 20dp; when it cannot be loaded, a default
            // drawable is used at the smaller size of 15dp.
            Bitmap bitmap = ImageUtils.loadBitmap(giftModel.pic, LoadOptions.createDefault());
            if (bitmap == null) {
                iconDp = 15;
                Drawable defaultDrawable = fragment.getResources().getDrawable(R.drawable.live_quick_gift_default);
                bitmap = ((BitmapDrawable) defaultDrawable).getBitmap();
            }

            Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, DisplayUtil.dip2px((float) iconDp), DisplayUtil.dip2px((float) iconDp), false);
            ImageSpan span = new ImageSpan(fragment.getContext(), scaledBitmap, ImageSpan.ALIGN_BOTTOM);
            String giftIcon = fragment.getString(R.string.live_quick_gift_icon_txt);
            int start = content.indexOf(giftIcon);
            if (start >= 0) {
                spannableString.setSpan(span, start, start + giftIcon.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            tipsTv.setText(spannableString, TextView.BufferType.SPANNABLE);
            TextView confirmTv = confirmLayout.findViewById(R.id.live_guest_quick_gift_confirm);
            TextView cancelTv = confirmLayout.findViewById(R.id.live_guest_quick_gift_cancel);
            // Setting a listener makes the overlay clickable, so it takes taps meant for views
            // below; the null listener set later leaves that clickable flag in place.
            confirmLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            confirmTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The request starts before the overlay is removed; the callback reads only
                    // the shared gift state, not the overlay views.
                    sendGift();
                    clearViews();
                }
            });
            cancelTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clearViews();
                }
            });
            confirmLayout.setOnClickListener(null);

            container.removeAllViews();
            // Any earlier content of the container is removed so the overlay alone fills it (-1 is
            // MATCH_PARENT for both sides).
            container.addView(confirmLayout, new FrameLayout.LayoutParams(-1, -1));
            SharePreferenceUtils.setLiveQuickGift(true);
            TrackUtils.trackLiveQuickGiftFirstUseShow();
        } else {
            sendGift();
        }
    }

    private void sendGift() {
        // Hides the keyboard for the focused view; the fragment must still be attached, since
        // getActivity() is used here.
        Method.hideKeyboard(fragment.getActivity().getCurrentFocus());
        // Status 1 is set below while a purchase is pending, so a second tap during a request does
        // nothing.
        if (LiveDataManager.getInstance().getCurrentGift() != null && LiveDataManager.getInstance().getCurrentGift().sendGiftStatus != 1) {
            TrackUtils.trackLiveQuickGiftSendClick(LiveDataManager.getInstance().getCurrentGift().goods_id);
            // The balance is checked locally before any request: a price of 10 with 8 gold left
            // opens recharge, sends nothing, and leaves the status unchanged.
            if (LiveDataManager.getInstance().getCurrentGift().price > UserInfo.getInstance().getUserInfoModel().getGoldRemain()) {
                ToastUtils.showToast(R.string.please_recharge);
                fragment.openRecharge();
                return;
            }

            LogUtils.log("is_combo = " + LiveDataManager.getInstance().getCurrentGift().is_combo
                    + ", combo_count = " + LiveDataManager.getInstance().getCurrentGift().combo_count
                    + ", goods_id = " + LiveDataManager.getInstance().getCurrentGift().goods_id
                    + ", comboWaitTime = " + LiveDataManager.getInstance().getCurrentGift().comboWaitTime);
            // The earlier status is saved so that a failed purchase can restore it; the status is
            // set to 1 before the request starts.
            int statusBeforeSend = LiveDataManager.getInstance().getCurrentGift().sendGiftStatus;
            LiveDataManager.getInstance().getCurrentGift().sendGiftStatus = 1;
            // A combo continues only while comboWaitTime and combo_count are both positive;
            // otherwise a new combo_id taken from the clock starts a fresh run and the count
            // returns to 0.
            if (LiveDataManager.getInstance().getCurrentGift().is_combo == 1) {
                if (LiveDataManager.getInstance().getCurrentGift().comboWaitTime > 0 && LiveDataManager.getInstance().getCurrentGift().combo_count > 0) {
                    LogUtils.log("判定为有效连击 mLastGiftModel.combo_id = " + LiveDataManager.getInstance().getCurrentGift().combo_id);
                } else {
                    LiveDataManager.getInstance().getCurrentGift().combo_id = System.currentTimeMillis();
                    LiveDataManager.getInstance().getCurrentGift().combo_count = 0;
                    LogUtils.log("生成一个新的hitId = " + LiveDataManager.getInstance().getCurrentGift().combo_id);
                }
            }

            // This runs after the reset above. A continuing combo_count of 2 gives 3, while a new
            // run (count just set to 0) or a non-combo gift gives 1. The value is stored only when
            // the purchase succeeds.
            int comboCount = LiveDataManager.getInstance().getCurrentGift().is_combo == 1
                    && LiveDataManager.getInstance().getCurrentGift().combo_count > 0
                    && LiveDataManager.getInstance().getCurrentGift().comboWaitTime > 0
                    ? LiveDataManager.getInstance().getCurrentGift().combo_count + 1 : 1;

            // The expiry of the first entry in the gift's time list goes with the request; it
            // stays 0 when the list is empty or its first item is null.
            long expireTime = 0L;
            if (!Method.isListEmpty(LiveDataManager.getInstance().getCurrentGift().time)
                    && LiveDataManager.getInstance().getCurrentGift().time.get(0) != null) {
                expireTime = LiveDataManager.getInstance().getCurrentGift().time.get(0).expireTime;
            }

            HttpUtils.buyGoods(new BluedUIHttpResponse<BluedEntityA<PayRemaining>>(fragment.getFragmentActive()) {
                @Override
                public void onResponse(BluedEntityA<PayRemaining> entity) {
                    onBuyResult(entity);
                }

                @Override
                public boolean onFailure(int errorCode, String errorMessage) {
                    onBuyFailed();
                    return super.onFailure(errorCode, errorMessage);
                }

                // A response with no data is treated as a failure.
                protected void onBuyResult(BluedEntityA<PayRemaining> entity) {
                    if (entity != null && entity.getSingleData() != null) {
                        PayRemaining remaining = entity.getSingleData();
                        // The server's balance replaces the local one, so the next local check in
                        // sendGift uses it.
                        UserInfo.getInstance().getUserInfoModel().setGoldRemain(remaining.balance);
                        LiveDataManager.getInstance().updateScores(remaining.total_score, remaining.score);
                        LiveEventBus.get("live_beans_change").post(new LiveBeansChangeEvent(LiveDataManager.getInstance().getRoomId()));
                        UserInfo.getInstance().getUserInfoModel().setGoldRemain(remaining.balance);
                        // The gift may have been cleared while the request was pending, so its
                        // fields change only if a gift is still current; the result event is
                        // posted either way.
                        if (LiveDataManager.getInstance().getCurrentGift() != null) {
                            LiveDataManager.getInstance().getCurrentGift().sendGiftStatus = 3;
                            LiveDataManager.getInstance().getCurrentGift().reduceCount();
                            if (!Method.isListEmpty(LiveDataManager.getInstance().getCurrentGift().time)
                                    && LiveDataManager.getInstance().getCurrentGift().time.get(0) != null) {
                                // Drops the time entry whose expiry was just sent, so the next
                                // send uses the following one.
                                LiveDataManager.getInstance().getCurrentGift().time.remove(0);
                            }
                            LiveDataManager.getInstance().getCurrentGift().combo_count = comboCount;
                            if (LiveDataManager.getInstance().getCurrentGift().is_combo == 1) {
                                // Opens the window in which another send counts as part of the
                                // same combo.
                                LiveDataManager.getInstance().getCurrentGift().comboWaitTime = comboWindow;
                            } else {
                                LiveDataManager.getInstance().getCurrentGift().comboWaitTime = 0;
                            }
                            postGiftAnim();
                            TrackUtils.trackLiveGiftClick(LiveDataManager.getInstance().getUser().uid, LiveDataManager.getInstance().getCurrentGift().goods_id, true);
                        }
                        LiveEventBus.get("live_quick_gift_buy_result").post(true);
                    } else {
                        onBuyFailed();
                    }
                }

                // Clearing combo_id ends the combo run, and restoring the saved status lets the
                // user send again.
                private void onBuyFailed() {
                    if (LiveDataManager.getInstance().getCurrentGift() != null) {
                        TrackUtils.trackLiveGiftClick(LiveDataManager.getInstance().getUser().uid, LiveDataManager.getInstance().getCurrentGift().goods_id, false);
                        LiveDataManager.getInstance().getCurrentGift().combo_id = 0L;
                        LiveDataManager.getInstance().getCurrentGift().sendGiftStatus = statusBeforeSend;
                    }
                    LiveEventBus.get("live_quick_gift_buy_result").post(false);
                }
            }, LiveDataManager.getInstance().getRoomId(), LiveDataManager.getInstance().getUser().uid,
                    LiveDataManager.getInstance().getCurrentGift().goods_id, 1,
                    LiveDataManager.getInstance().getCurrentGift().combo_id, expireTime, fragment.getFragmentActive());
        }
    }

    /**
     * Moves the gift picture from near the bottom-right corner toward the horizontal center, 300dp
     * from the top. On a 1080x1920 screen at 3x density, the start is (1080-399, 1920-300) = (681,
     * 1620) and the target is (540, 900), so diffX is -141 and diffY is -720.
     */
    private void postGiftAnim() {
        if (LiveDataManager.getInstance().getCurrentGift() == null) {
            return;
        }
        LiveGiftAnimEvent animEvent = new LiveGiftAnimEvent();
        animEvent.picUrl = LiveDataManager.getInstance().getCurrentGift().pic;
        animEvent.startX = DisplayUtil.getScreenWidth() - DisplayUtil.dip2px(133.0F);
        animEvent.startY = DisplayUtil.getScreenHeight() - DisplayUtil.dip2px(100.0F);
        int screenCenterX = DisplayUtil.getScreenWidth() / 2;
        int screenTargetY = DisplayUtil.dip2px(300.0F);
        animEvent.diffX = screenCenterX - animEvent.startX;
        animEvent.diffY = screenTargetY - animEvent.startY;
        LiveEventBus.get("live_gift_anim").post(animEvent);
    }
}
