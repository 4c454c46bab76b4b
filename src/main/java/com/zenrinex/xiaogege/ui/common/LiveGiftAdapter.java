/*
 * Binds a LiveGiftModel to a reusable gift cell: name, price or expiry text, picture, sending
 * spinner, combo countdown, count badge and selection background. createItemView follows the
 * view-holder pattern and inflates the layout and caches child lookups only when no recycled view
 * is passed in. Every visual property is set on each call, because a recycled cell still carries
 * whatever the previous gift left on it.
 */
package com.zenrinex.xiaogege.ui.common;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bramevo.android.core.imagecache.view.AutoAttachRecyclingImageView;
import com.zenrinex.xiaogege.R;
import com.zenrinex.xiaogege.framework.utils.ImageLoadUtils;
import com.zenrinex.xiaogege.framework.utils.StringUtils;
import com.zenrinex.xiaogege.model.BaseGiftModel;
import com.zenrinex.xiaogege.model.LiveGiftModel;
import com.zenrinex.xiaogege.utils.TimeAndDateUtils;
import com.zenrinex.xiaogege.view.BackgroundTextView;
import com.zenrinex.xiaogege.view.GiftHitLoadingView;
import com.zenrinex.xiaogege.view.ProgressWheel;

//礼物的公共适配器
public class LiveGiftAdapter extends BaseGiftAdapter<LiveGiftModel> {
    
    public LiveGiftAdapter(Context context) {
        super(context);
    }
    
    @Override
    protected View createItemView(BaseGiftModel giftModel, final int position, View view, ViewGroup parent) {
        ViewHolder vh;
        // A null view means no recycled cell is available, so the layout is inflated against
        // parent without attaching, and the child lookups are stored in its tag for later reuse.
        if (view == null) {
            vh = new ViewHolder();
            view = inflater.inflate(R.layout.item_gift_layout, parent, false);
            vh.contentLayout = view.findViewById(R.id.item_gift_content_layout);
            vh.picView = view.findViewById(R.id.item_gift_pic_iv);
            vh.nameView = view.findViewById(R.id.item_gift_name);
            vh.priceView = view.findViewById(R.id.item_gift_price);
            vh.loadingView = view.findViewById(R.id.item_gift_buy_loading);
            vh.doubleHitView = view.findViewById(R.id.item_gift_double_hit);
            vh.countView = view.findViewById(R.id.item_gift_count);
            view.setTag(vh);
        } else {
            vh = (ViewHolder) view.getTag();
        }
        
        // The cast assumes the adapter only holds LiveGiftModel items, as its type parameter
        // declares.
        LiveGiftModel model = (LiveGiftModel) giftModel;
        vh.nameView.setText(model.name);
        // Type 2 gifts with at least one time entry whose first element is non-null show that
        // entry's expiry instead of a price; every other case shows the formatted price followed
        // by the beans suffix.
        if (model.type == 2) {
            if (model.time != null && model.time.size() > 0 && model.time.get(0) != null) {
                // expireTime is treated as seconds; multiplying by 1000L turns it into
                // milliseconds in long arithmetic, so large second counts cannot overflow int.
                String dataTime = TimeAndDateUtils.formatDate(model.time.get(0).expireTime * 1000L);
                vh.priceView.setText(dataTime + context.getString(R.string.live_gift_expire));
            } else {
                vh.priceView.setText(StringUtils.formatNumber(String.valueOf(model.price)) +
                        context.getString(R.string.live_gift_beans));
            }
        } else {
            vh.priceView.setText(StringUtils.formatNumber(String.valueOf(model.price)) +
                    context.getString(R.string.live_gift_beans));
        }
      
        ImageLoadUtils.loadImage(model.pic,
                vh.picView,
                R.drawable.gift_default_icon,
                R.drawable.gift_default_icon);
        // A sendGiftStatus of 1 shows the purchase spinner; any other value hides it.
        if (model.sendGiftStatus == 1) {
            vh.loadingView.setVisibility(View.VISIBLE);
        } else {
            vh.loadingView.setVisibility(View.GONE);
        }
        
        if (model.is_combo == 1) {
            vh.doubleHitView.setVisibility(View.VISIBLE);
            // A positive wait time starts the combo countdown; zero or less resets it.
            if (model.comboWaitTime > 0) {
                vh.doubleHitView.startCountdown(model.comboWaitTime);
            } else {
                vh.doubleHitView.resetCountdown();
            }
        } else {
            vh.doubleHitView.setVisibility(View.GONE);
        }
        // Restored to visible first because an earlier gift with a count of 0 may have hidden this
        // recycled badge.
        vh.countView.setVisibility(View.VISIBLE);
        // Counts above 10000 show "1W+", exactly 10000 shows "1W", and smaller counts show the
        // number itself: 12000 gives "1W+" and 9999 gives 9999.
        if (model.getCount() > 10000) {
            vh.countView.setBadgeCount("1W+");
        } else if (model.getCount() == 10000) {
            vh.countView.setBadgeCount("1W");
        } else {
            // A zero count hides the badge, and the count is still passed to it afterwards.
            if (model.getCount() == 0) {
                vh.countView.setVisibility(View.GONE);
            }
            vh.countView.setBadgeCount(model.getCount());
        }
        
        // The selected gift gets the highlighted background; others are reset to transparent so a
        // reused cell drops any earlier highlight.
        if (model.isSelected) {
            vh.contentLayout.setBackgroundResource(R.drawable.shape_live_gift_bg);
        } else {
            vh.contentLayout.setBackgroundResource(R.drawable.transparent);
        }
        return view;
    }
    
    @Override
    protected void onItemClick(BaseGiftModel data, int position) {
    }
    
    /**
     * Caches the child views of one cell so rebinding a recycled view skips repeated findViewById
     * calls.
     */
    class ViewHolder {
        private AutoAttachRecyclingImageView picView;
        private TextView nameView;
        private TextView priceView;
        private ProgressWheel loadingView;
        private GiftHitLoadingView doubleHitView;
        private BackgroundTextView countView;
        private LinearLayout contentLayout;
    }
}
