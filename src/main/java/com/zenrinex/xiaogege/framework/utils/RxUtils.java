/*
 * Declares RxUtils, a class with no fields or methods.
 */
package com.zenrinex.xiaogege.framework.utils;

public class RxUtils {
}
