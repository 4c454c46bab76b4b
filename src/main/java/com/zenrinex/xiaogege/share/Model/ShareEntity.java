/*
 * Serializable set of public fields describing one share request: the links, texts and images to
 * send, where the share came from, the callback to notify, and optional user and live-room data.
 * String fields start as empty strings rather than null, and the source fields start at -1 until
 * set.
 */
package com.zenrinex.xiaogege.share.Model;

import android.graphics.Bitmap;
import android.view.View;

import com.bramevo.android.framework.annotations.NotProguard;
import com.zenrinex.xiaogege.model.UserInfoModel;
import com.zenrinex.xiaogege.share.Adapter.ShareOptionRecyclerAdapter;
import com.zenrinex.xiaogege.share.ShareBackLister;

import java.io.Serializable;

@NotProguard
public class ShareEntity implements Serializable {

    //网络圖片url
    public String netImgUrl="";
    //要分享的文件的url
    public String fileUrl="";

    public View screentShotView;

    //要分享的link
    public String linkUrl="";
    //要分享的title
    public String title="";
    //要分享信息的内容
    public String content="";

    //要分享信息的内容
    public String mainBody ="";


    //图片分享来源
    public int sourceFrom = -1;
    //webview平台
    public String platFormName = "";

    //转发动态来源
    public int feedRepostLogFrom = -1;

    //话题动态是否热门
    public int isTopicFeedHot = -1;

    public int shareFrom;

    //分享类型
    public int shareType;
    //话题Id
    public String topicID;
    //分享回调
    public ShareBackLister shareBackLister;

    public int flag;

    public UserInfoModel user;

    public ShareLiveData live;
    //分享直播间数据实体类
    public static class ShareLiveData {
        public String name;
        public String content;
        public String avatarUrl;
        public Bitmap bitmap;
        public String userId;
        public ShareBackLister shareBackListener;
        public String liveId;
        public String platform;
        public ShareOptionRecyclerAdapter.ShareOptionsItemClickListener itemClickListener;
        public boolean isLive;
		public String linkUrl;
    }
}
