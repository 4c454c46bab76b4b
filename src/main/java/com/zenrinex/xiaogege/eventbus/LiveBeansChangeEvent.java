/*
 * Event carrying a single room id, set by its only constructor.
 */
package com.zenrinex.xiaogege.eventbus;

import com.bramevo.android.framework.annotations.NotProguard;

@NotProguard
public class LiveBeansChangeEvent {
  public String roomId;

  public LiveBeansChangeEvent(String roomId) {
    this.roomId = roomId;
  }
}
