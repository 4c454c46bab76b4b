/*
 * Root view interface with no methods, extended by the list and search view interfaces.
 */
package com.zenrinex.xiaogege.framework.mvpview;

public interface BaseView {
}
