/*
 * Keeps one BluedBroadcastReceiver per intent action in a process-wide singleton and fans each
 * action out to the listeners registered for it. registerReceiver wraps a single action into an
 * array and delegates to registerReceivers, which either reuses the receiver already stored for
 * that action or builds one from the application context and stores it before adding the listener.
 */
package com.zenrinex.xiaogege.framework.manager;

import android.content.Context;
import android.text.TextUtils;

import com.bramevo.android.core.AppInfo;

import java.util.Hashtable;

/**
 * BroadcastReceiver 的统一管理器
 */
public class BroadcastReceiverManager {

  private Context context;
  /**
   * Keyed by action; Hashtable rejects null keys, so a null entry in the actions array throws
   * NullPointerException at containsKey.
   */
  private Hashtable<String, BluedBroadcastReceiver> receivers;

  /**
   * volatile so the double-checked locking in getInstance publishes a fully constructed instance
   * to other threads.
   */
  private volatile static BroadcastReceiverManager instance;

  private BroadcastReceiverManager() {
    receivers = new Hashtable<String, BluedBroadcastReceiver>();
    context = AppInfo.getAppContext();
  }

  public static BroadcastReceiverManager getInstance() {
    if (instance == null) {
      synchronized (BroadcastReceiverManager.class) {
        if (instance == null) {
          instance = new BroadcastReceiverManager();
        }
      }
    }
    return instance;
  }

  /**
   * Refetches the application context if it was still null when the singleton was built.
   */
  private Context getContext() {
    if (context == null) {
      context = AppInfo.getAppContext();
    }
    return context;
  }

  /**
   * 注册 Receiver
   *
   * @param action Intent 的 IntentFilter 的 Action
   * @param callback 回调 Listener
   */
  public void registerReceiver(String action, BroadcastReceiverListener callback) {
    if (TextUtils.isEmpty(action) || callback == null) {
      return;
    } else {
      registerReceivers(new String[] {action}, callback);
    }
  }

  /**
   * 注册 Receiver
   *
   * @param actions Intent 的 IntentFilter 的 Action 的列表
   * @param callback 回调 Listener
   */
  public void registerReceivers(String[] actions, BroadcastReceiverListener callback) {

    if (actions == null || actions.length == 0 || callback == null) {
      return;
    } else {
      for (String action : actions) {
        if (receivers.containsKey(action)) {
          BluedBroadcastReceiver blueReceiver = receivers.get(action);
          if (blueReceiver == null) {
            blueReceiver = new BluedBroadcastReceiver(getContext(), action);
            receivers.put(action, blueReceiver);
          }
          blueReceiver.addListener(callback);
        } else {
          BluedBroadcastReceiver blueReceiver = new BluedBroadcastReceiver(getContext(), action);
          blueReceiver.addListener(callback);
          receivers.put(action, blueReceiver);
        }
      }
    }
  }
}
