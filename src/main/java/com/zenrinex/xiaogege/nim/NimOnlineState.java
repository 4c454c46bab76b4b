/*
 * Holds an account id with its network state and online state. The int constructor turns raw codes
 * into enum values through each enum's fromCode, while the other constructor stores
 * already-converted values. Nothing changes after construction, since only getters are provided.
 */
package com.zenrinex.xiaogege.nim;

/**
 * <p>功能:im状态</p>
 */
public class NimOnlineState {

    private NimNetStateCode netState;
    private NimOnlineStateCode onlineState;

    private int accountId;

    public NimOnlineState(int accountId, int netStateCode, int onlineStateCode) {
        super();
        this.accountId = accountId;
        this.netState = NimNetStateCode.fromCode(netStateCode);
        this.onlineState = NimOnlineStateCode.fromCode(onlineStateCode);
    }

    public NimOnlineState(int accountId, NimNetStateCode netStateCode, NimOnlineStateCode onlineStateCode) {
        super();
        this.accountId = accountId;
        this.netState = netStateCode;
        this.onlineState = onlineStateCode;
    }

    public NimOnlineStateCode getOnlineState() {
        return onlineState;
    }

    public int getAccountId() {
        return accountId;
    }

    public NimNetStateCode getNetState() {
        return netState;
    }

}
