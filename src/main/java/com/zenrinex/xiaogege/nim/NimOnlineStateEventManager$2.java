package com.zenrinex.xiaogege.nim;

import com.netease.nimlib.sdk.RequestCallback;

/**
 * Callback for a request whose success, failure code or exception all end here with no action.
 */
class NimOnlineStateEventManager$2
  implements RequestCallback<Void> {
  @Override
  public void onSuccess(Void result) {}
  
  @Override
  public void onException(Throwable throwable) {}
  
  @Override
  public void onFailed(int code) {}
}
