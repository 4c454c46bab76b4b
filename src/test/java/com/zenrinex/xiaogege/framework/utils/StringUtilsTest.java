/*
 * Pins formatNumber's output for amounts and getWeightedLength's count for nicknames.
 */
package com.zenrinex.xiaogege.framework.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Gift prices, beans and scores are shown through formatNumber; nicknames are cut by weighted length. */
@RunWith(RobolectricTestRunner.class)
public class StringUtilsTest {
    @Test
    public void formatsAmountsAndFallsBackToZero() {
        // Trailing zeros and decimals that are all zero are dropped; thousands are grouped with
        // commas.
        assertEquals("3.1", StringUtils.formatNumber("3.10"));
        assertEquals("1,200", StringUtils.formatNumber("1200.00"));
        assertEquals("12,345", StringUtils.formatNumber("12345"));
        // Text that isn't a number, and null, both read "0".
        assertEquals("0", StringUtils.formatNumber("abc"));
        assertEquals("0", StringUtils.formatNumber(null));
    }

    @Test
    public void wideCharactersWeighTwo() {
        // "a" and "b" weigh one each and "中" weighs two, so the total is 1 + 1 + 2 = 4.
        assertEquals(4, StringUtils.getWeightedLength("ab中"));
        assertEquals(0, StringUtils.getWeightedLength(""));
    }
}
