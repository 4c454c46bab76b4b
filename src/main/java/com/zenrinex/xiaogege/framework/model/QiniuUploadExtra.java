/*
 * Extends the base HTTP extra with an upload block holding bucket, host, ip and backup strings.
 */
package com.zenrinex.xiaogege.framework.model;

import com.bramevo.android.framework.annotations.NotProguard;
import com.bramevo.android.framework.http.parser.BluedEntityBaseExtra;

@NotProguard
public class QiniuUploadExtra extends BluedEntityBaseExtra {

  public Upload upload;

  @NotProguard
  public static class Upload {
    public String bucket;
    public String host;
    public String ip;
    public String backup;
  }
}
