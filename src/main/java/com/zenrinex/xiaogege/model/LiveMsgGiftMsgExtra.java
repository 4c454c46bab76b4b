/*
 * Extra payload for a gift message on the public screen: picture sources, animation code and
 * resource url, combo (hit) fields, bean totals and the sender id. ChattingModel.setMsgExtra fills
 * it from a custom gift message. The two small constructors set only the animation pair or only
 * the gif address. toString prints only anim_code, type and resource_url.
 */
package com.zenrinex.xiaogege.model;

import com.bramevo.android.framework.annotations.NotProguard;

/**
 * 公屏订阅消息model
 */
@NotProguard
public class LiveMsgGiftMsgExtra {
    /**
     * hit_batch
     * hit_id
     * beans_count
     * beans_current_count
     * gift_pic_apng2 礼物卡片apng2资源url
     * gift_pic_url 礼物卡片图片url
     * ops
     * box_image 宝箱内图片url
     * anim_code
     * animation
     */
    public int type;

    public String anim_code; //资源标记
    public String box_image; //宝箱图片
    public String gift_pic_apng2; //apng资源的地址 礼物卡片的apng
    public String gift_pic_gif; //gif地址
    public String gift_pic_url; //礼物卡片的图片

    public String userId;
    public int animation;
    public String resource_url;

    public int hit_batch; // 批次号
    public int hit_count; // 连击数
    public long hit_id; // 连击分组ID
    /**
     * Filled from the gift message's total_score, while beans_current_count takes its score.
     */
    public int beans_count; //总数
    public int beans_current_count;

    public int ops;

    public LiveMsgGiftMsgExtra() {
    }

    public LiveMsgGiftMsgExtra(String anim_code, String resource_url) {
        this.anim_code = anim_code;
        this.resource_url = resource_url;
    }

    public LiveMsgGiftMsgExtra(String gift_pic_gif) {
        this.gift_pic_gif = gift_pic_gif;
    }

    @Override
    public String toString() {
        return "LiveMsgGiftMsgExtra{" +
                "anim_code='" + anim_code + '\'' +
                ", type='" + type + '\'' +
                ", resource_url='" + resource_url + '\'' +
                '}';
    }
}
