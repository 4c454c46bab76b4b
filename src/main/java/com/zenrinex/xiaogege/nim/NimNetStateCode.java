package com.zenrinex.xiaogege.nim;

/**
 * <p>功能: im 网络状态</p> The code is the "net_state" of an online-state config.
 */
public enum NimNetStateCode {
    Unkown(0), _2G(1), _3G(2), _4G(3), Wifi(4);

    private final int code;

    NimNetStateCode(int code) {
        this.code = code;
    }

    /**
     * A code not listed gives Unkown.
     */
    public static NimNetStateCode fromCode(int code) {
        for (NimNetStateCode state : values()) {
            if (state.code == code) {
                return state;
            }
        }
        return Unkown;
    }
}
