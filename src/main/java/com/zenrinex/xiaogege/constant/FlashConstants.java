/*
 * Holds the nested DATA_KEY interface, which declares no members.
 */
package com.zenrinex.xiaogege.constant;

public class FlashConstants {
    public interface DATA_KEY {

    }
}
