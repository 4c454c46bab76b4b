/*
 * Offers a share in two steps: showSharePopup shows a bottom dialog of four choices, and a tap
 * there records the chosen platform name on the entity and calls shareDirectly. shareDirectly can
 * also be called on its own once platFormName is set. It reports onShareStart, sends an
 * ACTION_SEND intent bound to one app's package, and then reports onShareFailure when no activity
 * accepts the intent, or onShareSuccess once the activity is started. Success therefore means the
 * target app was opened, not that anything was posted.
 */
package com.zenrinex.xiaogege.share;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bramevo.android.share.Constants;
import com.zenrinex.xiaogege.R;
import com.zenrinex.xiaogege.share.Adapter.ShareOptionRecyclerAdapter;
import com.zenrinex.xiaogege.share.Model.ShareEntity;
import com.zenrinex.xiaogege.share.Model.ShareOption;

import java.util.ArrayList;
import java.util.List;

/**
 * Shares a ShareEntity to one target app: the chooser lists WeChat, Moments, QQ and Weibo, and a
 * share hands the title, text and link to the target app as a plain-text send. A target app that
 * is not installed fails the share.
 */
public class ShareToPlatform {
    private final Context context;
    /**
     * May be null; every callback below is guarded.
     */
    private final ShareBackLister shareBackLister;
    private final PopWindowSetting setting;
    /**
     * Called first with the tapped option's string resource, before the share itself runs; may be
     * null.
     */
    private final ShareOptionRecyclerAdapter.ShareOptionsItemClickListener itemClickListener;

    /**
     * Only fromLive is read here, and it goes to the adapter. A null setting counts as fromLive
     * false.
     */
    public static class PopWindowSetting {
        public boolean fromLive;
        public boolean isLive;
    }

    public ShareToPlatform(Context context, ShareBackLister shareBackLister, PopWindowSetting setting,
                           ShareOptionRecyclerAdapter.ShareOptionsItemClickListener itemClickListener) {
        this.context = context;
        this.shareBackLister = shareBackLister;
        this.setting = setting;
        this.itemClickListener = itemClickListener;
    }

    public void showSharePopup(final ShareEntity entity) {
        final List<ShareOption> options = new ArrayList<>();
        options.add(new ShareOption(R.drawable.share_weixin_default, R.string.share_wechat));
        options.add(new ShareOption(R.drawable.share_friends_default, R.string.share_moments));
        options.add(new ShareOption(R.drawable.share_qq_default, R.string.share_qq));
        options.add(new ShareOption(R.drawable.share_weibo_default, R.string.share_weibo));

        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        RecyclerView list = new RecyclerView(context);
        list.setBackgroundResource(R.color.share_panel_bg);
        // One column per option, so all four choices sit in a single row.
        list.setLayoutManager(new GridLayoutManager(context, options.size()));
        ShareOptionRecyclerAdapter adapter = new ShareOptionRecyclerAdapter(context, options, setting != null && setting.fromLive);
        adapter.setItemClickListener(new ShareOptionRecyclerAdapter.ShareOptionsItemClickListener() {
            @Override
            public void onItemClick(int resID) {
                // The dialog closes before the share, so it is gone by the time the target app
                // opens.
                dialog.dismiss();
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(resID);
                }
                // The string resource picks the name: WeChat, Moments and QQ match their own
                // strings, and any other resID falls through to Weibo.
                entity.platFormName = resID == R.string.share_wechat ? Constants.WechatNAME
                        : resID == R.string.share_moments ? Constants.WechatMomentsNAME
                        : resID == R.string.share_qq ? Constants.QQNAME : Constants.SinaWeiboNAME;
                shareDirectly(entity);
            }
        });
        list.setAdapter(adapter);
        dialog.setContentView(list);
        // The window is set after setContentView: it is pinned to the bottom, full width, and as
        // tall as the grid.
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.show();
    }

    public void shareDirectly(ShareEntity entity) {
        String platform = entity.platFormName;
        if (shareBackLister != null) {
            shareBackLister.onShareStart(platform);
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        // QQ and Weibo names pick their own apps. Any other name, including Moments and a null
        // name, targets the WeChat app.
        intent.setPackage(Constants.QQNAME.equals(platform) ? "com.tencent.mobileqq"
                : Constants.SinaWeiboNAME.equals(platform) ? "com.sina.weibo" : "com.tencent.mm");
        intent.putExtra(Intent.EXTRA_SUBJECT, entity.title);
        // With an empty link the text is the content alone. Otherwise the link follows on a new
        // line, e.g. content "Hi" plus link L gives "Hi\nL".
        intent.putExtra(Intent.EXTRA_TEXT, TextUtils.isEmpty(entity.linkUrl) ? entity.content : entity.content + "\n" + entity.linkUrl);
        // Starting an activity from a context that is not an Activity needs a new task, or
        // startActivity throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // A target app that is not installed, or that takes no plain-text send, resolves to null
        // and ends here without launching.
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            if (shareBackLister != null) {
                shareBackLister.onShareFailure(platform);
            }
            return;
        }
        context.startActivity(intent);
        if (shareBackLister != null) {
            shareBackLister.onShareSuccess(platform);
        }
    }
}
