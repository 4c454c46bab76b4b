/*
 * One group of gifts, generic over the gift type, with layout settings (2 lines by 4 rows by
 * default), an index, a name and a final goods list. Two packages are equal only when their goods
 * match element by element; layout, index and name are ignored, and every comparison logs its
 * result.
 */
package com.zenrinex.xiaogege.model;

import com.bramevo.android.framework.utils.LogUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 送礼 礼物包
 * 礼物背包
 */
public class LiveGiftPackageModel<T extends BaseGiftModel> {
    public int horizontalSpacing; // 横向边距
    public int verticalSpacing;   // 纵向边距
    public int type;
    public int line = 2;
    public int row = 4;
    public String index;
    public String name;
    public final List<T> goods = new ArrayList<>();

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }

        if (!(obj instanceof LiveGiftPackageModel)) {
            return false;
        }

        final LiveGiftPackageModel sObj = (LiveGiftPackageModel) obj;
        final boolean goodsCompare;

        if (sObj.goods != null && goods != null) {
            // Elements are compared with each gift's own equals, so for LiveGiftModel a change in
            // count or send status makes two packages unequal.
            goodsCompare = Arrays.equals(sObj.goods.toArray(), goods.toArray());
        } else {
            goodsCompare = false;
        }
        LogUtils.log("goodsCompare = " + goodsCompare);

        return goodsCompare;
    }
}
