/*
 * Load-more modes; EasyRefreshLayoutHelper stores one, NONE by default.
 */
package com.zenrinex.xiaogege.framework.view.refresh;

public enum LoadModel {
    // 没有加载更多功能
    NONE,
    // 传统加载更多方式
    COMMON_MODEL,
    ADVANCE_MODEL
}
