package com.zenrinex.xiaogege.model;

/**
 * Plain int codes, so type fields accept any int unchecked.
 */
public interface LiveGiftPackageType {
    //普通礼物
    int NORMAL_GOODS = 0;
    //动画礼物
    int ANIM_GOODS = 1;
    //背包礼物
    int BACKPACK_GOODS = 2;
    //AR礼物
    int AR_GOODS = 3;
    //效果礼物
    int EFFECT_GOODS = 4;
}
