/* Stand-in for the NetEase NIM SDK, which no registry serves: whether a message was sent or received. */
package com.netease.nimlib.sdk.msg.constant;

public enum MsgDirectionEnum {
    Out, In
}
