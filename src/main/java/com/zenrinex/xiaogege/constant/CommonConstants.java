/*
 * Holder class for common constants; it declares no members.
 */
package com.zenrinex.xiaogege.constant;

public class CommonConstants {
}
