package com.zenrinex.xiaogege.view;

/**
 * Runnable that calls `hide()` on its `owner` when run; `owner` must be set first.
 */
class LiveCueView$3 implements Runnable {
    LiveCueView owner;

    @Override
    public void run() {
        owner.hide();
    }
}
