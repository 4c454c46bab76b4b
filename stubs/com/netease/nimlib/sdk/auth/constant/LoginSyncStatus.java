/* Stand-in for the NetEase NIM SDK, which no registry serves: the progress of the data sync after a login. */
package com.netease.nimlib.sdk.auth.constant;

public enum LoginSyncStatus {
    NO_BEGIN, BEGIN_SYNC, SYNC_COMPLETED
}
