package com.zenrinex.xiaogege.nim;

/**
 * <p>功能: im 在线状态</p> The code is the "online_state" of an online-state config.
 */
public enum NimOnlineStateCode {
    Online(0), Busy(1), Offline(2);

    private final int code;

    NimOnlineStateCode(int code) {
        this.code = code;
    }

    /**
     * A code not listed gives null.
     */
    public static NimOnlineStateCode fromCode(int code) {
        for (NimOnlineStateCode state : values()) {
            if (state.code == code) {
                return state;
            }
        }
        return null;
    }
}
