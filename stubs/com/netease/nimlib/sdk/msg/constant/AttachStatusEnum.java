/* Stand-in for the NetEase NIM SDK, which no registry serves: the transfer state of a message attachment. */
package com.netease.nimlib.sdk.msg.constant;

public enum AttachStatusEnum {
    def, transferring, transferred, fail, cancel
}
