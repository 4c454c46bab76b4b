/*
 * Holder class for event bus constants; it declares no members.
 */
package com.zenrinex.xiaogege.constant;

public class EventBusConstant {
}
