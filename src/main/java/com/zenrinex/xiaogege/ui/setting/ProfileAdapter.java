/*
 * Builds a two-row profile list from one anchor model: a banner row, then either the owner's row
 * or a visitor's row, chosen by isMine. bindItem finds each item's position and dispatches by item
 * type. The owner and visitor rows both go through bindUserInfo for the shared fields and clicks,
 * then add their own entries. The signature fold limit and the fold flag are adapter fields, so
 * every rebind reads and updates the same state. The like-record click reads the banner view kept
 * by bindBanner, so the banner row must be bound before that handler fires.
 */
package com.zenrinex.xiaogege.ui.setting;

import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bramevo.android.core.imagecache.LoadOptions;
import com.bramevo.android.framework.urlmanager.UrlConfig;
import com.bramevo.android.framework.utils.LogUtils;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zenrinex.xiaogege.R;
import com.zenrinex.xiaogege.constant.HttpUrls;
import com.zenrinex.xiaogege.framework.utils.DisplayUtil;
import com.zenrinex.xiaogege.log.TrackUtils;
import com.zenrinex.xiaogege.manager.UserInfo;
import com.zenrinex.xiaogege.model.LiveAnchorModel;
import com.zenrinex.xiaogege.model.ProfileUserInfoModel;
import com.zenrinex.xiaogege.router.UiRouterUtils;
import com.zenrinex.xiaogege.ui.web.WebViewShowInfoFragment;
import com.zenrinex.xiaogege.utils.CommonMethod;
import com.jeremyliao.liveeventbus.LiveEventBus;

import java.util.ArrayList;
import java.util.List;

public class ProfileAdapter extends BaseMultiItemQuickAdapter<ProfileUserInfoModel, BaseViewHolder> {
    private ProfileFragment fragment;
    private String uid;
    private boolean isMine;
    private LoadOptions loadOptions;
    public ProfileBanner banner;

    /**
     * Item type keys registered in the constructor with their layouts; bindItem switches on them,
     * so each must stay distinct and constant.
     */
    private final int typeBanner = 0;
    private final int typeMine = 1;
    private final int typeGuest = 2;

    /**
     * Reused backing list: setAnchorModel clears and refills it, then hands this same list to
     * setNewData.
     */
    private final List<ProfileUserInfoModel> userInfoList = new ArrayList<>();

    /**
     * Number of signature characters shown before folding; 0 means not yet measured, and
     * bindUserInfo computes it on the first bind that finds it at 0.
     */
    private int signatureMaxLength;//根据屏幕宽度修改
    /**
     * Shared fold state for the signature; tapping the signature layout toggles it, and a
     * signature that fits resets it.
     */
    private boolean signatureExpanded = false;

    public ProfileAdapter(ProfileFragment fragment, String uid, boolean isMine) {
        super(new ArrayList<>());
        this.fragment = fragment;
        this.mContext = fragment.getContext();
        this.isMine = isMine;
        this.uid = uid;
        loadOptions = new LoadOptions();
        loadOptions.enabled = true;
        // Each item type maps to its own layout: the banner row, the owner's row or the visitor's
        // row.
        addItemType(typeBanner, R.layout.profile_item_banner);
        addItemType(typeMine, R.layout.profile_mine_layout);
        addItemType(typeGuest, R.layout.profile_guest_layout);
    }

    /**
     * Rebuilds the list as exactly two rows from one anchor. A null anchor returns early and
     * leaves the current rows in place.
     */
    public void setAnchorModel(LiveAnchorModel anchor) {
        if (anchor == null) {
            return;
        }
        userInfoList.clear();
        // Two separate models are built from the same anchor so that each row carries its own
        // itemType.
        ProfileUserInfoModel bannerModel = new ProfileUserInfoModel(anchor);
        bannerModel.itemType = typeBanner;
        userInfoList.add(bannerModel);
        ProfileUserInfoModel userModel = new ProfileUserInfoModel(anchor);
        if (isMine) {
            userModel.itemType = typeMine;
            userInfoList.add(userModel);
        } else {
            userModel.itemType = typeGuest;
            userInfoList.add(userModel);
        }
        setNewData(userInfoList);
    }

    @Override
    public void convert(BaseViewHolder helper, ProfileUserInfoModel item) {
        bindItem(helper, item);
    }

    /**
     * Resolves the item's position in the current data and skips binding when the item is not
     * found. A type matching no case falls through the switch, and nothing is bound.
     */
    protected void bindItem(BaseViewHolder helper, ProfileUserInfoModel item) {
        int position;
        if (getData().contains(item)) {
            position = getData().indexOf(item);
        } else {
            position = -1;
        }
        if (position < 0) {
            return;
        }
        switch (item.getItemType()) {
            case typeBanner:
                bindBanner(helper, item, position);
                break;
            case typeMine:
                bindMine(helper, item, position);
                break;
            case typeGuest:
                bindGuest(helper, item, position);
                break;
        }
    }

    /**
     * banner样式
     */
    private void bindBanner(BaseViewHolder helper, ProfileUserInfoModel item, final int position) {
        // Keeps a reference to the banner view, because the like-record click handler in
        // bindUserInfo reads its context.
        banner = helper.getView(R.id.profile_banner_layout);
        banner.setProfileFragment(fragment);
        banner.setBanner(item);
    }

    /**
     * mine和guest公共部分
     */
    private void bindUserInfo(BaseViewHolder helper, ProfileUserInfoModel item, final int position) {
        TextView name = helper.getView(R.id.profile_user_name);
        TextView age = helper.getView(R.id.profile_user_age);
        TextView city = helper.getView(R.id.profile_user_city);
        TextView constellationTv = helper.getView(R.id.profile_user_constellation);

        TextView signature = helper.getView(R.id.profile_user_signature);
        ImageView signatureMore = helper.getView(R.id.profile_user_signature_more);

        TextView zanNum = helper.getView(R.id.profile_user_zan_num);
        TextView fansNum = helper.getView(R.id.profile_user_fans_num);
        TextView attentionNum = helper.getView(R.id.profile_user_attention_num);
        ImageView isAnchor = helper.getView(R.id.profile_user_is_anchor);

        TextView level = helper.getView(R.id.profile_user_level);
        ImageView genderIcon = helper.getView(R.id.profile_user_gender);
        CommonMethod.setLevelBadge(level, item.level, 1);
        // A gender of 1 shows the male icon, 2 the female icon, and any other value hides the
        // icon.
        if (item.gender == 1) {
            genderIcon.setImageResource(R.drawable.icon_gender_male);
            genderIcon.setVisibility(View.VISIBLE);
        } else if (item.gender == 2) {
            genderIcon.setImageResource(R.drawable.icon_gender_female);
            genderIcon.setVisibility(View.VISIBLE);
        } else {
            genderIcon.setVisibility(View.GONE);
        }

        // The official badge takes precedence over the anchor badge when both apply.
        if (CommonMethod.isSpecialAccount(item.uid)){
            isAnchor.setImageResource(R.drawable.icon_officaial);
            isAnchor.setVisibility(View.VISIBLE);
        } else if (item.is_anchor == 1){
            isAnchor.setImageResource(R.drawable.icon_live_anchor);
            isAnchor.setVisibility(View.VISIBLE);
        } else {
            isAnchor.setVisibility(View.GONE);
        }
        //限制昵称可用宽度，避免名字过长影响展示
        int levelWidth = DisplayUtil.getScreenWidth() - DisplayUtil.dip2px(30)//3个 margin 10dp
                - (isAnchor.getVisibility() == View.VISIBLE ? DisplayUtil.dip2px(35):0)//名字后面主播标识的宽度
                - (genderIcon.getVisibility() == View.VISIBLE ? DisplayUtil.dip2px(39):0)
                - (item.level > 0 ? DisplayUtil.dip2px(45):0)//名字后面等级标识的宽度和marginLeft
                - DisplayUtil.dip2px(75);
        // levelWidth, computed above, subtracts the fixed margins and only the badges now visible,
        // so it must follow the visibility branches. For example, on a 1080px screen at 3px per dp
        // with all badges shown, 1080-90-105-117-135-225 leaves 408px for the name.
        TextPaint nickNameTextPaint = name.getPaint();
        if (!TextUtils.isEmpty(item.name)) {
            // The name view is narrowed only when the measured text would overflow; shorter names
            // keep their layout width.
            if ((int) nickNameTextPaint.measureText(item.name) > levelWidth) {
                name.setWidth(levelWidth);
            }
            name.setText(item.name);
        } else {
            name.setText("");
        }

        //个性签名过长时折叠显示，点击可展开收起
        if (signatureMaxLength == 0) {
            // Derives how many characters fit from the average width of a sample string. For
            // example, a 10-character sample measuring 400px gives 40px per character, and a
            // 1080px screen minus 180px of margin fits 900/40 = 22 characters.
            TextPaint descTextPaint = signature.getPaint();
            String descMaxRep = fragment.getContext().getResources().getString(R.string.profile_measure_signature);
            if (TextUtils.isEmpty(descMaxRep)) {
                // Without a sample string, a fixed limit of 20 characters is used.
                signatureMaxLength = 20;
            } else {
                float mDescMeasureWidth = descTextPaint.measureText(descMaxRep);
                float everyWordWidth = mDescMeasureWidth / (float) descMaxRep.length();
                signatureMaxLength = (int)(((float) (DisplayUtil.getScreenWidth() - DisplayUtil.dip2px(60))) / everyWordWidth);//最大宽度就是屏幕宽 - 上下左右边距
            }
        }

        age.setText(item.age);
        city.setText(item.city_settled_name);
        constellationTv.setText(item.constellation);

        if (!TextUtils.isEmpty(item.description)) {
            // The check counts characters rather than measured width against the derived limit.
            if (item.description.length() > signatureMaxLength) {
                signatureMore.setVisibility(View.VISIBLE);
                if (signatureExpanded) {
                    signature.setText(item.description);
                    // Expanded, the view allows one line per limit-sized chunk plus one. For
                    // example, 50 characters with a limit of 22 gives 50/22+1 = 3 lines.
                    signature.setMaxLines(item.description.length() / signatureMaxLength + 1);
                    // The arrow is turned 180 degrees while expanded and back to 0 while folded.
                    signatureMore.setRotation(180);
                } else {
                    // Folded, the view shows the first signatureMaxLength characters followed by
                    // an ellipsis on one line.
                    signature.setText(item.description.substring(0, signatureMaxLength) + "...");
                    signatureMore.setRotation(0);
                    signature.setMaxLines(1);
                }
                // Requests a new layout because the line count may have changed.
                signature.requestLayout();
            } else {
                signature.setText(item.description);
                signatureMore.setVisibility(View.GONE);
                // A signature that fits resets the shared fold flag to folded.
                signatureExpanded = false;
                signature.setMaxLines(1);
            }
        } else {
            // An empty signature shows a hint string instead and leaves the fold flag unchanged.
            signature.setText(R.string.user_info_des_hint);
            signatureMore.setVisibility(View.GONE);
        }

        zanNum.setText(String.valueOf(item.like_count));
        fansNum.setText(String.valueOf(item.fans_count));
        attentionNum.setText(String.valueOf(item.follow_count));

        helper.getView(R.id.profile_user_signature_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the shared flag and rebinds every row, so the next bindUserInfo pass draws
                // the signature folded or expanded.
                signatureExpanded = !signatureExpanded;
                notifyDataSetChanged();
            }
        });

        helper.getView(R.id.profile_user_attention_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The owner's list uses the logged-in user's uid, and a visitor's list uses the
                // uid given to the constructor; 101 is passed as the third argument.
                UiRouterUtils.openAttentionList(fragment, isMine ? UserInfo.getInstance().getUid() : uid, 101);
            }
        });
        helper.getView(R.id.profile_user_fans_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UiRouterUtils.openFansList(fragment, isMine ? UserInfo.getInstance().getUid() : uid);
            }
        });
        helper.getView(R.id.profile_user_zan_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrackUtils.trackPersonalGetApproveClick();
                // Opens the like-record page with the constructor's uid appended as a query
                // parameter; the title string is read through the banner's context.
                WebViewShowInfoFragment.show(fragment.getActivity(), UrlConfig.getUrl(HttpUrls.H5.zanRecord) + "?uid=" + uid, banner.getContext().getString(R.string.zan_record), 0);
            }
        });
    }

    /**
     * Binds the shared fields, then the coin balance and the owner-only entries: edit, recharge,
     * received gifts, level, tasks and settings.
     */
    private void bindMine(BaseViewHolder helper, ProfileUserInfoModel item, final int position) {
        bindUserInfo(helper, item, position);
        TextView goldNum = helper.getView(R.id.profile_main_gold_remain);
        LogUtils.log("getGoldRemain: " + item.getGoldRemain());
        goldNum.setText(String.valueOf(item.getGoldRemain()));

        TextView edit = helper.getView(R.id.profile_edit_btn);
        View giftListLayout = helper.getView(R.id.profile_main_gold_layout);
        View giftReceived = helper.getView(R.id.profile_main_gift_received);
        View settingMain = helper.getView(R.id.profile_main_setting_main);

        edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UiRouterUtils.openEditProfile(fragment);
            }
        });
        giftListLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UiRouterUtils.openRecharge(fragment);
                TrackUtils.trackPersonalPayClick();
            }
        });
        giftReceived.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WebViewShowInfoFragment.show(fragment.getActivity(), UrlConfig.getUrl(HttpUrls.H5.anchorReport), fragment.getString(R.string.anchor_record_list), 0);

            }
        });

        helper.getView(R.id.profile_main_level).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WebViewShowInfoFragment.show(fragment.getActivity(), UrlConfig.getUrl(HttpUrls.H5.userLevel), fragment.getString(R.string.user_level_title), 0);
            }
        });

        helper.getView(R.id.profile_main_my_task).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WebViewShowInfoFragment.show(fragment.getActivity(), UrlConfig.getUrl(HttpUrls.H5.taskCenter), fragment.getString(R.string.task_center_title), 0);
            }
        });

        settingMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UiRouterUtils.openSettings(fragment);
            }
        });
    }

    /**
     * Binds the shared fields, then adds the like button that only the visitor's row has.
     */
    private void bindGuest(BaseViewHolder helper, ProfileUserInfoModel item, final int position) {
        bindUserInfo(helper, item, position);

        ImageView zanImage = helper.getView(R.id.profile_guest_click_zan);

        zanImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Posts the profile's uid on the "profile_zan" event channel; handling the like is
                // left to whatever subscribes to that channel.
                LiveEventBus.get("profile_zan").post(uid);
            }
        });
    }
}
