/*
 * Builds ShareEntity payloads for two kinds of share, a live stream and a performance record, and
 * hands them to ShareToPlatform. shareLive fills in a default avatar, saves an optional bitmap,
 * picks one of three descriptions at random, and then either opens the platform chooser or shares
 * straight to a preset platform. sharePerformance takes the name and avatar from UserInfo,
 * encrypts the record id into the link, and always opens the chooser.
 */
package com.zenrinex.xiaogege.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;

import com.bramevo.android.core.AppInfo;
import com.bramevo.android.framework.urlmanager.HostConfig;
import com.bramevo.android.framework.urlmanager.UrlConfig;
import com.bramevo.android.framework.utils.LogUtils;
import com.zenrinex.xiaogege.R;
import com.zenrinex.xiaogege.constant.HttpUrls;
import com.zenrinex.xiaogege.framework.utils.EncryptTool;
import com.zenrinex.xiaogege.framework.utils.ImageUtils;
import com.zenrinex.xiaogege.framework.utils.StringUtils;
import com.zenrinex.xiaogege.manager.UserInfo;
import com.zenrinex.xiaogege.share.Model.ShareEntity;

import java.io.Serializable;
import java.util.Random;

public class ShareUtils implements Serializable {

    private static ShareUtils instance;

    /**
     * Created on the first call and reused by every later call.
     */
    public static ShareUtils getInstance() {
        if (instance == null)
            instance = new ShareUtils();
        return instance;
    }

    public void shareLive(Context context, ShareEntity.ShareLiveData data) {
        // The default is written back into the caller's data object, so the caller sees the new
        // avatarUrl after the call.
        if (StringUtils.isBlank(data.avatarUrl)) {
            data.avatarUrl = "https://cdn.example/static/app_logo.png";
        }
        // fileUrl stays an empty string when no bitmap was supplied.
        String image = data.bitmap != null ? ImageUtils.saveShareImage(data.bitmap, false) : "";

        // The link is the H5 host followed by a share path, with the user id as the query value.
        String link = HostConfig.getHost(HttpUrls.HOST.H5) + "/share?uid=" + data.userId;
        // Built by plain concatenation: the name, a space, the localized phrase, and then the
        // content with no separator.
        String title = data.name + " " + AppInfo.getAppContext().getResources().getString(R.string.live_share_livingOnBlued) + data.content;
        LogUtils.log("shareLiveData.description = ",data.liveId);
        String description = "";
        // Pick one of three share descriptions at random
        Random random = new Random();
        // nextInt(3) yields 0, 1 or 2. A value of 2 falls through to the third string, so each
        // description has an equal chance, and each one is formatted with data.name.
        int num = random.nextInt(3);
        if (num == 0)
            description = String.format(context.getString(R.string.live_share_blued_one), data.name);
        else if (num == 1)
            description = String.format(context.getString(R.string.live_share_blued_two), data.name);
        else
            description = String.format(context.getString(R.string.live_share_blued_three), data.name);

        ShareEntity entity = new ShareEntity();
        // The flag is fixed at 0 for live shares, even when no image file was saved.
        entity.flag = 0;
        entity.netImgUrl = data.avatarUrl;
        entity.fileUrl = image;
        entity.linkUrl = link;
        entity.title = title;
        entity.content = description;
        entity.mainBody = description;
        entity.shareType = 0;
        entity.platFormName = data.platform;
        entity.live = data;
        entity.shareFrom = 3;

        ShareToPlatform.PopWindowSetting setting = new ShareToPlatform.PopWindowSetting();
        setting.fromLive = true;
        // setting.isLive mirrors data.isLive, while fromLive is set to true for every live share.
        if (data.isLive) {
            setting.isLive = true;
        } else {
            setting.isLive = false;
        }

        // Without a preset platform the chooser is shown, otherwise share straight to it
        if (TextUtils.isEmpty(data.platform)) {
            new ShareToPlatform(context, data.shareBackListener, setting, data.itemClickListener).showSharePopup(entity);
        } else {
            new ShareToPlatform(context, data.shareBackListener, setting, data.itemClickListener).shareDirectly(entity);
        }
    }

    public void sharePerformance(Bitmap bitmap, String recordUId, Context context, View shareLayout) {
        String avatarUrl = UserInfo.getInstance().getUserInfoModel().getAvatar();
        if (StringUtils.isBlank(avatarUrl)) {
            avatarUrl = "https://cdn.example/static/app_logo.png";
        }

        // The flag marks whether an image file exists: it is 0 when a bitmap was saved, and 1 when
        // there is no bitmap and file stays empty.
        String file = "";
        int flag = 0;
        if (bitmap != null) {
            file = ImageUtils.saveShareImage(bitmap, true);
        } else {
            flag = 1;
        }

        String title = String.format(context.getString(R.string.live_share_performance_title), UserInfo.getInstance().getUserInfoModel().getName());
        String content = String.format(context.getResources().getString(R.string.live_share_performance_des), UserInfo.getInstance().getUserInfoModel().getName());
        // The record id is turned into a string, encrypted, and placed into the recordshare URL
        // template.
        String link = UrlConfig.formatUrl(HttpUrls.H5.recordshare, new Object[]{EncryptTool.encrypt(String.valueOf(recordUId))});

        ShareEntity entity = new ShareEntity();
        entity.flag = flag;
        entity.netImgUrl = avatarUrl;
        entity.fileUrl = file;
        entity.linkUrl = link;
        entity.title = title;
        entity.screentShotView = shareLayout;
        entity.content = content;
        entity.mainBody = content;
        entity.shareType = 0;
        entity.shareFrom = 8;

        // Unlike shareLive, this passes no share listener, popup setting or item click listener,
        // and it always shows the chooser.
        new ShareToPlatform(context, null, null, null).showSharePopup(entity);

    }

}
