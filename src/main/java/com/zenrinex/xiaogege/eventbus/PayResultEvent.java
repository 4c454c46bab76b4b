/*
 * Carries a finished payment's result, platform and good id; the constructor's stateCode argument
 * becomes payResult, and goodId's default 0 is always replaced by the argument.
 */
package com.zenrinex.xiaogege.eventbus;

import com.bramevo.android.framework.annotations.NotProguard;
import com.zenrinex.xiaogege.constant.PayConstants;

/** 支付后的状态。 */
@NotProguard
public class PayResultEvent {

  public PayConstants.PAY_RESULT payResult;
  public PayConstants.PLATFORM payType;
  public int goodId = 0;

  public PayResultEvent(int goodId, PayConstants.PLATFORM payType, PayConstants.PAY_RESULT stateCode) {
    this.goodId = goodId;
    this.payType = payType;
    this.payResult = stateCode;
  }
}
