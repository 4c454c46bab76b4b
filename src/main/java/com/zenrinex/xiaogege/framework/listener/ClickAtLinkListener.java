package com.zenrinex.xiaogege.framework.listener;

/**
 * Callback for taps on an @ mention link inside displayed text.
 */
public interface ClickAtLinkListener {

  /**
   * @param uid 被点击的 @的那个人的 uid
   * @param linkUrl 连接地址
   */
  void onClickAtLink(String uid, String linkUrl);
}
