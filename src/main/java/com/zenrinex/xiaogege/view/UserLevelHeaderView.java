/*
 * Shows a user avatar in a rounded image with a second image layered over it as a pendant. The
 * constructor reads border radius, width and color from XML attributes, inflates the layout and
 * applies the border to the avatar. Setters forward to the avatar or overlay, and setResId swaps
 * in another layout and rebuilds.
 */
package com.zenrinex.xiaogege.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.AttrRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bramevo.android.core.imagecache.view.RoundedImageView;
import com.zenrinex.xiaogege.R;
import com.zenrinex.xiaogege.framework.utils.ImageLoadUtils;

/**
 * 用户显示头像  带有头像挂件
 * */
public class UserLevelHeaderView extends FrameLayout {
    private Context context;
    private LayoutInflater inflater;

    private FrameLayout contentLayout;
    private RoundedImageView avatarView;//头像
    private ImageView backgroundView;//背景图(挂件）

    /**
     * Any replacement layout must contain the three ids initView looks up, with matching view
     * types, or the casts or calls fail.
     */
    private int layoutResId = R.layout.user_level_header_view_layout;   //整个自定义视图的资源id
    private int borderColor;
    private int borderRadius;
    private int borderWidth;

    public UserLevelHeaderView(@NonNull Context context) {
        this(context, null);
    }

    public UserLevelHeaderView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UserLevelHeaderView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        // The four-argument FrameLayout constructor needs API 21 or higher.
        super(context, attrs, defStyleAttr, 0);
        this.context = context;
        this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.UserLevelHeaderView);
        // Attributes are read by literal index into the styleable array, so these numbers must
        // match that array's order.
        borderRadius = ta.getDimensionPixelSize(3, 0);
        borderWidth = ta.getDimensionPixelSize(2, 0);
        // Falls back to color_b when no border color is given.
        borderColor = ta.getColor(1, this.context.getResources().getColor(R.color.color_b));
        ta.recycle();

        initView();
    }

    private void initView(){
        // Inflating with this as the root attaches the layout here and returns this view, so the
        // lookup starts from it.
        contentLayout = (FrameLayout) inflater.inflate(layoutResId, this).findViewById(R.id.user_level_header_view_layout_id);
        avatarView = (RoundedImageView) contentLayout.findViewById(R.id.user_level_header_view_iv);
        avatarView.setBorderColor(borderColor);
        avatarView.setBorderWidth(borderWidth);
        avatarView.setCornerRadius(borderRadius);
        backgroundView = (ImageView) contentLayout.findViewById(R.id.user_level_header_view_bg_iv);
        // The overlay starts transparent until setHeaderBgRes is called.
        backgroundView.setImageResource(R.drawable.transparent);
    }

    /**
     * @param resId 自定义的布局的id
     * */
    public void setResId(@LayoutRes int resId){
        this.layoutResId = resId;
        // Rebuilding reapplies the XML border values; values passed to the border setters are not
        // stored in fields and are not carried over.
        removeAllViews();
        initView();
    }

    /**
     *设置背景图片资源id
     * */
    public void setHeaderBgRes(@DrawableRes int headerResId) {
        backgroundView.setImageResource(headerResId);
    }

    /**
     * 设置头像url
     * */
    public void setHeadUrl(String headImageUrl) {
        ImageLoadUtils.loadAvatar(headImageUrl, avatarView);
    }

    /**
     * 根据头像大小设置
     * @param imageWidth 头像的宽度
     * */
    public void loadHeadUrlWithSize(String headImageUrl, int imageWidth) {
        // The one width is used as both width and height.
        ImageLoadUtils.loadAvatar(headImageUrl, avatarView, imageWidth, imageWidth);
    }

    /**
     * 边界颜色
     * */
    public void setBorderColor(int color) {
        avatarView.setBorderColor(color);
    }

    /**
     * 边框宽度
     * */
    public void setBorderWidth(int width) {
        avatarView.setBorderWidth(width);
    }

    /**
     * 整体设置四周边距
     * @param px 像素值
     * */
    public void setMargin(int px) {
        // The avatar's parent is a FrameLayout, so its params are FrameLayout params with margins.
        LayoutParams params = (LayoutParams) avatarView.getLayoutParams();
        params.leftMargin = px;
        params.rightMargin = px;
        params.topMargin = px;
        params.bottomMargin = px;
        avatarView.setLayoutParams(params);
    }

    /**
     * 分别设置四周边距
     * @param left 左
     * @param right 右
     * @param top 上
     * @param bottom 下
     * */
    public void setMargins(int left, int right, int top, int bottom) {
        // The order here is left, right, top, bottom, not Android's usual left, top, right,
        // bottom.
        LayoutParams params = (LayoutParams) avatarView.getLayoutParams();
        params.leftMargin = left;
        params.rightMargin = right;
        params.topMargin = top;
        params.bottomMargin = bottom;
        avatarView.setLayoutParams(params);
    }

}
