/*
 * A sendable gift: server fields such as id, price, status and limited-time entries, plus local
 * state for package count, send progress and combos. The four GIFT_ constants run from 0 to 3,
 * matching the values listed for sendGiftStatus. getCount and reduceCount work on the package
 * quantity, and equals compares a chosen subset of fields.
 */
package com.zenrinex.xiaogege.model;

import android.text.TextUtils;

import com.bramevo.android.framework.annotations.NotProguard;

import java.util.List;

@NotProguard
public class LiveGiftModel extends BaseGiftModel {
    public static final int GIFT_DEFAULT = 0;
    public static final int GIFT_LOADING = 1;
    public static final int GIFT_CANCEL = 2;
    public static final int GIFT_SUCCESS = 3;

    public String goods_id;//送礼唯一标识
    public int price;//金额
    public int status;
    public int type = 0;                 // 为2时数量取 time 的个数
    public List<LiveGiftExpireInfo> time;// 限时礼物领取时间和过期时间

    // 本地需要的数据
    public int count = 0;                // 这个为包数量
    public int exp;                      // 普通礼物的经验值
    public int sendGiftStatus;           // 送礼状态 默认:0, 请求:1, 取消:2
    public int comboWaitTime;            // 礼物连招等待时间
    public long combo_id;                // 连击ID
    public int combo_count;              // 连击计数
    public int is_combo;                 // 是否连击
    public int is_shortcut_good;         // 是否是快捷赠送

    /**
     * 配合 count 获取数量
     */
    public int getCount() {
        // For type 2 the quantity is the number of limited-time entries, so three entries give 3
        // whatever count holds; with a null list it falls back to count.
        if (type == 2 && time != null) {
            return time.size();
        }
        return count;
    }

    public void reduceCount() {
        // Never goes below zero and changes only count, so for a type 2 gift with a time list
        // getCount does not change.
        if (count > 0) {
            count--;
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }

        if (!(obj instanceof LiveGiftModel)) {
            return false;
        }

        // Equality covers id, pictures, name, price, both statuses, count and the combo fields;
        // index, packageIndex, isSelected, type, time, exp, comboWaitTime and the shortcut flag
        // are ignored.
        LiveGiftModel sObj = (LiveGiftModel) obj;
        //比较成员变量
        return TextUtils.equals(sObj.goods_id, goods_id)
                && TextUtils.equals(sObj.pic, pic)
                && TextUtils.equals(sObj.pic_dynamic, pic_dynamic)
                && TextUtils.equals(sObj.name, name)
                && sObj.price == price
                && sObj.sendGiftStatus == sendGiftStatus
                && sObj.status == status
                && sObj.count == count
                && sObj.combo_id == combo_id
                && sObj.combo_count == combo_count
                && sObj.is_combo == is_combo;
    }

    /**
     * 限时礼物状态
     */
    public class LiveGiftExpireInfo {

        /**
         * Inner class is non-static, so each instance is tied to an enclosing LiveGiftModel.
         */
        public long getTime;         //领取时间
        public long expireTime;      //过期时间
    }

}
