/* Stand-in for the NetEase NIM SDK, which no registry serves: the state of a system message. */
package com.netease.nimlib.sdk.msg.constant;

public enum SystemMessageStatus {
    init
}
