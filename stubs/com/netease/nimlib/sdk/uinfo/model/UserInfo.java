/* Stand-in for the NetEase NIM SDK, which no registry serves: a user's name and avatar. */
package com.netease.nimlib.sdk.uinfo.model;

public interface UserInfo {
    String getAccount();

    String getName();

    String getAvatar();
}
