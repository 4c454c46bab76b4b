/* Stand-in for the NetEase NIM SDK, which no registry serves: the attachment of a message, sent as JSON. */
package com.netease.nimlib.sdk.msg.attachment;

public interface MsgAttachment {
    String toJson(boolean send);
}
