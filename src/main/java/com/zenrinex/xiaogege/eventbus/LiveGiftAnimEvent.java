/*
 * Carries a gift picture URL with start coordinates and x/y offsets for animation.
 */
package com.zenrinex.xiaogege.eventbus;

import com.bramevo.android.framework.annotations.NotProguard;

@NotProguard
public class LiveGiftAnimEvent {

  public String picUrl;
  public int startX;
  public int startY;

  public int diffX;
  public int diffY;
}
