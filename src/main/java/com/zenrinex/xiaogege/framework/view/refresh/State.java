/*
 * The four phases a refresh header passes through, given to onPositionChange.
 */
package com.zenrinex.xiaogege.framework.view.refresh;

public enum State {
    RESET,
    PULL,
    REFRESHING,
    COMPLETE
}
