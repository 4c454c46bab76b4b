/* Stand-in for the NetEase NIM SDK, which no registry serves: the vendor push settings; only kept, as no vendor push can be had. */
package com.netease.nimlib.sdk.mixpush;

public class MixPushConfig {
    public String hwCertificateName;
    public String xmAppId;
    public String xmAppKey;
    public String xmCertificateName;
    public String oppoAppId;
    public String oppoAppKey;
    public String oppoAppSercet;
    public String oppoCertificateName;
    public String vivoCertificateName;
    public String mzAppId;
    public String mzAppKey;
    public String mzCertificateName;
}
