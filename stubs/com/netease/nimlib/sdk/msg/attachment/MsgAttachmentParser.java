/* Stand-in for the NetEase NIM SDK, which no registry serves: the app's parser of custom attachments. */
package com.netease.nimlib.sdk.msg.attachment;

public interface MsgAttachmentParser {
    MsgAttachment parse(String attach);
}
