/* Stand-in for the NetEase NIM SDK, which no registry serves: the kind of a system message. */
package com.netease.nimlib.sdk.msg.constant;

public enum SystemMessageType {
    undefined
}
