package com.zenrinex.xiaogege.framework.model;

import com.bramevo.android.framework.annotations.NotProguard;

@NotProguard
public class QiniuTokenInfo {
  public String callback;
  /**
   * deadline is kept as a String, so callers must convert it before using it as a time.
   */
  public String deadline;
  public String image;
  public String id;
  /** 上传 token */
  public String token;
  /** 七牛上传 key[ 七牛 sdk ] */
  public String key;
  /** 七牛上传的空间 bucket[ 七牛 sdk ] */
  public String bucket;
}
