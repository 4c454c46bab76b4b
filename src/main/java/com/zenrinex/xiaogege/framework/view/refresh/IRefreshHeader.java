/*
 * Refresh header contract: one callback per State phase, plus updates on pull position.
 */
package com.zenrinex.xiaogege.framework.view.refresh;

public interface IRefreshHeader {

    void reset();

    void pull();

    void refreshing();

    void complete();

    void onPositionChange(float currentPos, float lastPos, float trigRefreshDistance, boolean isTouch, State state);

}
