/*
 * Generic view interface that declares no methods of its own beyond BaseView.
 */
package com.zenrinex.xiaogege.framework.mvpview;

public interface BaseSearchView<T> extends BaseView {
}
