/*
 * Generic view interface that adds nothing beyond the BaseView marker.
 */
package com.zenrinex.xiaogege.framework.mvpview;

public interface BaseListResponseView<T> extends BaseView {
}
