/*
 * A final class in the Alipay package that declares no members.
 */
package com.zenrinex.xiaogege.pay.alipay;

public final class Keys {
}
