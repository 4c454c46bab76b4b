/*
 * Event carrying a show flag for a pop-up card and a page index that stays 0 when the one-argument
 * constructor is used.
 */
package com.zenrinex.xiaogege.eventbus;

import com.bramevo.android.framework.annotations.NotProguard;

@NotProguard
public class PopCardShowEvent {

  public boolean isShow = true; // 是否显示弹窗
  public int page;

  public PopCardShowEvent(boolean isShow) {
    this.isShow = isShow;
  }

  public PopCardShowEvent(int page, boolean isShow) {
    this.isShow = isShow;
    this.page = page;
  }
}
