/*
 * Shows four share targets (WeChat, WeChat Moments, QQ, Weibo), lets the user pick at most one,
 * and can start a live-room share with the chosen target. setup or init must run first: it
 * inflates the layout into this view, finds each target's container, icon and label, wires clicks
 * and preloads the user's avatar. Each tap toggles selectedPlatform and redraws all four icons.
 * setShareContent stores the text and, when a target is chosen and the mode is SHARE_NOW, calls
 * shareNow, which builds a ShareLiveData from the current user and hands it to ShareUtils. The
 * shared flag and the selection together decide isReadyToShare.
 */
package com.zenrinex.xiaogege.share;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bramevo.android.core.imagecache.LoadOptions;
import com.bramevo.android.core.imagecache.view.AutoAttachRecyclingImageView;
import com.bramevo.android.share.Constants;
import com.zenrinex.xiaogege.R;
import com.zenrinex.xiaogege.framework.utils.ImageUtils;
import com.zenrinex.xiaogege.manager.UserInfo;
import com.zenrinex.xiaogege.share.Model.ShareEntity;

public class ShareView extends LinearLayout implements View.OnClickListener {
    // 展示模式：立刻分享或者仅设置分享类型
    private int shareMode;
    /**
     * The only mode value the code acts on: setShareContent shares immediately only when shareMode
     * equals it, and any other mode just stores the text.
     */
    public static final int SHARE_NOW = 0;
    /**
     * Set to true by shareNow and otherwise changed only through setIsShare; read by
     * isReadyToShare.
     */
    private boolean shared;//是否已经分享了
    // 自定义布局
    private int layoutRes = R.layout.common_share_view_layout;

    private Activity activity;
    private LayoutInflater inflater;
    private View rootView;
    // 微信
    private View weChatLayout;
    private ImageView weChatIcon;
    private TextView weChatText;
    // 朋友圈
    private View weChatFriendLayout;
    private ImageView weChatFriendIcon;
    private TextView weChatFriendText;
    // QQ
    private View qqLayout;
    private ImageView qqIcon;
    private TextView qqText;
    // 微博
    private View weiboLayout;
    private ImageView weiboIcon;
    private TextView weiboText;
    //当前选中的平台
    private String selectedPlatform;
    //头像
    private LoadOptions avatarOptions;
    //分享时的标题和内容
    private String title, content;
    //是否显示文字标签
    private boolean showLabels;

    /**
     * The constructors only build the LinearLayout; the view has no children until setup or init
     * inflates its content.
     */
    public ShareView(@NonNull Context context) {
        super(context, null);
    }

    public ShareView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs, 0);
    }

    public ShareView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 设置分享控件
     *
     * @param activity  Activity
     * @param shareMode 分享模式：立刻分享或者仅设置分享类型
     */
    public void setup(Activity activity, int shareMode, boolean showLabels) {
        // Always uses the default layout, since 0 is passed as layoutRes.
        init(activity, shareMode, 0, showLabels);
    }

    /**
     * 初始化分享控件
     *
     * @param activity  Activity
     * @param shareMode 分享模式：立刻分享或者仅设置分享类型
     * @param layoutRes 自定义布局
     */
    public void init(Activity activity, int shareMode, @LayoutRes int layoutRes, boolean showLabels) {
        this.activity = activity;
        this.shareMode = shareMode;
        this.showLabels = showLabels;
        // A zero layout ID keeps the current layoutRes, which starts as common_share_view_layout.
        if (layoutRes != 0) {
            this.layoutRes = layoutRes;
        }
        // initViews reads activity, layoutRes and showLabels, so these assignments must come
        // first.
        initViews();
    }

    private void initViews() {
        // 1.初始化控件
        inflater = LayoutInflater.from(activity.getApplicationContext());
        // With this as root, inflate attaches the layout's views to this LinearLayout and returns
        // this, so the lookups below search its children; calling init a second time would append
        // another copy.
        rootView = inflater.inflate(layoutRes, this);
        // 微信
        weChatLayout = rootView.findViewById(R.id.share_view_we_chat_layout);
        weChatIcon = (ImageView) rootView.findViewById(R.id.share_view_we_chat_iv);
        weChatText = (TextView) rootView.findViewById(R.id.share_view_we_chat_tv);
        // 朋友圈
        weChatFriendLayout = rootView.findViewById(R.id.share_view_we_chat_friend_layout);
        weChatFriendIcon = (ImageView) rootView.findViewById(R.id.share_view_we_chat_friend_iv);
        weChatFriendText = (TextView) rootView.findViewById(R.id.share_view_we_chat_friend_tv);
        // QQ
        qqLayout = rootView.findViewById(R.id.share_view_qq_layout);
        qqIcon = (ImageView) rootView.findViewById(R.id.share_view_qq_iv);
        qqText = (TextView) rootView.findViewById(R.id.share_view_qq_tv);
        // 微博
        weiboLayout = rootView.findViewById(R.id.share_view_wei_bo_layout);
        weiboIcon = (ImageView) rootView.findViewById(R.id.share_view_wei_bo_iv);
        weiboText = (TextView) rootView.findViewById(R.id.share_view_wei_bo_tv);
        // Labels are hidden with GONE rather than INVISIBLE, so they take no space when showLabels
        // is false.
        if (showLabels) {
            weChatText.setVisibility(VISIBLE);
            weChatFriendText.setVisibility(VISIBLE);
            qqText.setVisibility(VISIBLE);
            weiboText.setVisibility(VISIBLE);
        } else {
            weChatText.setVisibility(GONE);
            weChatFriendText.setVisibility(GONE);
            qqText.setVisibility(GONE);
            weiboText.setVisibility(GONE);
        }
        // 2.设置点击事件
        weChatLayout.setOnClickListener(this);
        weChatFriendLayout.setOnClickListener(this);
        qqLayout.setOnClickListener(this);
        weiboLayout.setOnClickListener(this);


        //设置默认头像
        avatarOptions = new LoadOptions();
        avatarOptions.defaultImageResId = R.drawable.icon_default_head;
        avatarOptions.failImageResId = R.drawable.icon_default_head;
        // Warms the image cache for the current user's avatar with the default head image as
        // placeholder and failure image; shareNow later loads the same URL with these same options
        // to get the bitmap it sends.
        AutoAttachRecyclingImageView.preloadImage(UserInfo.getInstance().getUserInfoModel().getAvatar(), avatarOptions, null);
    }

    /**
     * 点击事件
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        // Each case toggles: tapping the selected target clears the choice to an empty string,
        // tapping another replaces it. For example, with WeChat selected, tapping QQ selects QQ
        // and tapping QQ again selects nothing. A tap only redraws icons and never shares by
        // itself.
        switch (v.getId()) {
            case R.id.share_view_we_chat_layout:
                if (Constants.WechatNAME.equals(selectedPlatform)) {
                    selectedPlatform = "";
                } else {
                    selectedPlatform = Constants.WechatNAME;
                }
                updateIcons();
                break;
            case R.id.share_view_we_chat_friend_layout:
                if (Constants.WechatMomentsNAME.equals(selectedPlatform)) {
                    selectedPlatform = "";
                } else {
                    selectedPlatform = Constants.WechatMomentsNAME;
                }
                updateIcons();
                break;
            case R.id.share_view_qq_layout:
                if (Constants.QQNAME.equals(selectedPlatform)) {
                    selectedPlatform = "";
                } else {
                    selectedPlatform = Constants.QQNAME;
                }
                updateIcons();
                break;
            case R.id.share_view_wei_bo_layout:
                if (Constants.SinaWeiboNAME.equals(selectedPlatform)) {
                    selectedPlatform = "";
                } else {
                    selectedPlatform = Constants.SinaWeiboNAME;
                }
                updateIcons();
                break;
        }
    }


    /**
     * 更新图标。
     */
    private void updateIcons() {
        // When selectedPlatform matches one of the four names, exactly that icon gets its selected
        // drawable; anything else, including null or empty, resets all four to defaults.
        if (Constants.SinaWeiboNAME.equals(selectedPlatform)) {
            //选中*
            weChatIcon.setImageResource(R.drawable.share_weixin_default);
            weChatFriendIcon.setImageResource(R.drawable.share_friends_default);
            qqIcon.setImageResource(R.drawable.share_qq_default);
            weiboIcon.setImageResource(R.drawable.share_weibo_selected);
        } else if (Constants.WechatNAME.equals(selectedPlatform)) {
            weChatIcon.setImageResource(R.drawable.share_weixin_selected);
            weChatFriendIcon.setImageResource(R.drawable.share_friends_default);
            qqIcon.setImageResource(R.drawable.share_qq_default);
            weiboIcon.setImageResource(R.drawable.share_weibo_default);
        } else if (Constants.WechatMomentsNAME.equals(selectedPlatform)) {
            weChatIcon.setImageResource(R.drawable.share_weixin_default);
            weChatFriendIcon.setImageResource(R.drawable.share_friends_selected);
            qqIcon.setImageResource(R.drawable.share_qq_default);
            weiboIcon.setImageResource(R.drawable.share_weibo_default);
        } else if (Constants.QQNAME.equals(selectedPlatform)) {
            weChatIcon.setImageResource(R.drawable.share_weixin_default);
            weChatFriendIcon.setImageResource(R.drawable.share_friends_default);
            qqIcon.setImageResource(R.drawable.share_qq_selected);
            weiboIcon.setImageResource(R.drawable.share_weibo_default);
        } else {
            weChatIcon.setImageResource(R.drawable.share_weixin_default);
            weChatFriendIcon.setImageResource(R.drawable.share_friends_default);
            qqIcon.setImageResource(R.drawable.share_qq_default);
            weiboIcon.setImageResource(R.drawable.share_weibo_default);
        }
    }

    /**
     * 立刻分享
     */
    private void shareNow() {
        // The flag is set before the data is built, so isReadyToShare turns true as soon as
        // sharing starts, regardless of how ShareUtils handles it.
        shared = true;
        //理论上此时已经获取了avatar
        Bitmap bitmap = ImageUtils.loadBitmap(UserInfo.getInstance().getUserInfoModel().getAvatar(), avatarOptions);
        ShareEntity.ShareLiveData shareLiveData = new ShareEntity.ShareLiveData();
        shareLiveData.name = UserInfo.getInstance().getUserInfoModel().getName();
        // The share text is taken from content.
        shareLiveData.content = content;
        shareLiveData.avatarUrl = UserInfo.getInstance().getUserInfoModel().getAvatar();
        shareLiveData.bitmap = bitmap;
        shareLiveData.userId = UserInfo.getInstance().getUid();
        // shareNow is reached only from setShareContent after the emptiness check, so this is
        // always one of the four target names.
        shareLiveData.platform = selectedPlatform;
        ShareUtils.getInstance().shareLive(activity, shareLiveData);
    }


    /**
     * 设置分享内容。
     *
     * @param title   标题
     * @param content 内容
     */
    public void setShareContent(String title, String content) {
        this.title = title;
        this.content = content;
        // Without a chosen target the text is only stored; since taps do not share, the caller has
        // to call this again after a target is picked to start sharing.
        if (TextUtils.isEmpty(selectedPlatform)) {
            return;
        }
        //点击之后立刻分享
        if (shareMode == SHARE_NOW) {
            shareNow();
        }
    }

    /**
     * 是否已经分享，并且选择了分享平台。
     *
     * @return 是否成功
     */
    public boolean isReadyToShare() {
        // True only when sharing has started (or setIsShare(true) was called) and a target is
        // still selected; deselecting afterwards makes it false again.
        return shared && !TextUtils.isEmpty(selectedPlatform);
    }

    /**
     * Lets callers set or reset the shared flag, for instance passing false so the next
     * isReadyToShare check waits for a new share.
     */
    public void setIsShare(boolean isShared) {
        this.shared = isShared;
    }

}
