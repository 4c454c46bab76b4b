/*
 * Holds a single mutable static flag, isRouterEnabled, initially false.
 */
package com.zenrinex.xiaogege.constant;

public class UiRouterConstant {

    public static boolean isRouterEnabled = false;
}
