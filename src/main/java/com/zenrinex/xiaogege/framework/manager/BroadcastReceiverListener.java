package com.zenrinex.xiaogege.framework.manager;

import android.content.Intent;

/**
 * The action is passed separately because one listener may serve several actions.
 */
public interface BroadcastReceiverListener {

  /**
   * @param action Intent 的 Action
   * @param intent Intent
   */
  void onReceive(String action, Intent intent);
}
