/*
 * Feeds a RecyclerView with share options, each drawn from the item_share_option layout as an icon
 * and a label, and reports taps through ShareOptionsItemClickListener. onCreateViewHolder inflates
 * a row and attaches a click handler to its ll_main container. onBindViewHolder then fills the
 * icon and label from the ShareOption at that position, stores the label's string resource ID as
 * the container's tag, and schedules a shake animation. The click handler reads that tag back, so
 * a tap delivers the text resource ID of the option currently bound to the row, not its position.
 * The highlighted flag given at construction picks one of two label colours for every row.
 */
package com.zenrinex.xiaogege.share.Adapter;

import android.animation.ValueAnimator;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.CycleInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bramevo.android.core.AppInfo;
import com.zenrinex.xiaogege.R;
import com.zenrinex.xiaogege.framework.utils.DisplayUtil;
import com.zenrinex.xiaogege.share.Model.ShareOption;

import java.util.List;

public class ShareOptionRecyclerAdapter extends RecyclerView.Adapter<ShareOptionRecyclerAdapter.ViewHolder>{
    private Context context;
    private LayoutInflater inflater;
    private boolean highlighted = false;
    /**
     * Indexed directly by position in bindItem, and getItemCount returns its size, so it must not
     * be null.
     */
    private List<ShareOption> options;
    /**
     * Null until setItemClickListener is called; taps before then reach no listener.
     */
    private ShareOptionsItemClickListener itemClickListener;

    public class ViewHolder extends RecyclerView.ViewHolder {
        // 图标
        public ImageView icon;
        // 标签文字
        public TextView text;
        // 分享图标的容器布局。回调点击事件。
        public LinearLayout mainLayout;
        // 抖动动画。
        public LinearLayout animLayout;

        public ViewHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.img_icon);
            text = (TextView) itemView.findViewById(R.id.tv_text);
            mainLayout = (LinearLayout) itemView.findViewById(R.id.ll_main);
            animLayout = (LinearLayout) itemView.findViewById(R.id.ll_anim);
        }
    }

    public ShareOptionRecyclerAdapter(Context context, List<ShareOption> options, boolean highlighted) {
        this.context = context;
        this.highlighted = highlighted;
        this.options = options;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        return options.size();
    }

    /**
     * The tag set here is what the click handler from createItemHolder reads back, and it is set
     * only when the row has a label view.
     */
    public void bindItem(ViewHolder holder, final int position) {
        if (holder != null) {
            ShareOption option = options.get(position);
            holder.icon.setImageResource(option.iconResourceId);
            if (null != holder.text) {
                holder.text.setText(option.textResourceID);
                holder.mainLayout.setTag(option.textResourceID);
                if (highlighted) {
                    holder.text.setTextColor(context.getResources().getColor(R.color.color_b));
                } else {
                    holder.text.setTextColor(context.getResources().getColor(R.color.color_i));
                }
            }
            // 抖动动画
            playShakeAnimation(holder.animLayout, position);
        }
    }

    public ViewHolder createItemHolder(ViewGroup parent, int viewType) {
        View view;
        view = inflater.inflate(R.layout.item_share_option, parent, false);
        LinearLayout mainLayout = (LinearLayout) view.findViewById(R.id.ll_main);
        mainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag holds the textResourceID stored by bindItem, so the listener receives
                // the string resource ID of whichever option is bound to this recycled row at tap
                // time.
                int resID = (int) v.getTag();
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(resID);
                }
            }
        });
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        bindItem(holder, position);

    }
    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }
    public interface ShareOptionsItemClickListener {
        /**
         * 点击分享选项
         *
         * @param resID 选项
         */
        void onItemClick(@IdRes int resID);
    }

    public void setItemClickListener(ShareOptionsItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * 启动抖动动画
     *
     * @param itemView 目标控件
     * @param position 位置
     */
    public void playShakeAnimation(final View itemView, final int position) {
        // Each row starts after 200 + 30 × position ms, so rows shake one after another: position
        // 0 waits 200 ms and position 3 waits 290 ms.
        AppInfo.getUIHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ValueAnimator valueAnimator = new ValueAnimator();
                //升到 15dp
                int height = DisplayUtil.dip2px(15f);
                valueAnimator = valueAnimator.ofInt(0, height);

                valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        // The value runs from 0 up to 15dp in pixels and is negated, because a
                        // negative top margin pulls the view upward; the cast requires the
                        // animated view's parent to be a LinearLayout.
                        int margin = (int) animation.getAnimatedValue();
                        int fMagin = -margin;
                        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) itemView.getLayoutParams();
                        layoutParams.topMargin = fMagin;
                        itemView.setLayoutParams(layoutParams);
                    }
                });

                // CycleInterpolator(0.5f) maps progress t to sin(π·t), so over 350 ms the value
                // climbs from 0 to the full height at t = 0.5 and falls back to 0: the row hops up
                // once and lands where it started.
                valueAnimator.setInterpolator(new CycleInterpolator(0.5f));
                valueAnimator.setDuration(350);
                valueAnimator.start();
            }
        }, 200 + 30 * position);
    }
}
