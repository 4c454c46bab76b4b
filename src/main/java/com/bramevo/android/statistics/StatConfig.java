/*
 * Holds two process-wide bit sets of options, primary and secondary, each switched all on or all
 * off at once and queried one bit at a time through the option getters. Turning primary off also
 * turns secondary off, while turning secondary on leaves primary as it is.
 */
package com.bramevo.android.statistics;

public class StatConfig {
    private static int primaryFlags;
    private static int secondaryFlags;

    protected static void setPrimaryEnabled(boolean enabled) {
        // 0x3F sets the six low bits, covering every flag value from 1 to 32 that the getters
        // test.
        primaryFlags = enabled ? 0x3F : 0;
        if (!enabled) {
            setSecondaryEnabled(false);
        }
    }

    private static boolean isPrimaryFlagSet(int flag) {
        // True only when every bit of flag is set; for the single-bit flags used here that is the
        // same as testing that one bit.
        return (primaryFlags & flag) == flag;
    }

    protected static void setSecondaryEnabled(boolean enabled) {
        secondaryFlags = enabled ? 0x3F : 0;
    }

    public static boolean isSecondaryEnabled() {
        return secondaryFlags != 0;
    }

    private static boolean isSecondaryFlagSet(int flag) {
        return (secondaryFlags & flag) == flag;
    }

    public static boolean isPrimaryOption1() {
        return isPrimaryFlagSet(1);
    }

    public static boolean isSecondaryOption1() {
        return isSecondaryFlagSet(1);
    }

    public static boolean isPrimaryOption2() {
        return isPrimaryFlagSet(2);
    }

    public static boolean isSecondaryOption2() {
        return isSecondaryFlagSet(2);
    }

    public static boolean isPrimaryOption3() {
        return isPrimaryFlagSet(4);
    }

    public static boolean isSecondaryOption3() {
        return isSecondaryFlagSet(4);
    }

    public static boolean isPrimaryOption4() {
        return isPrimaryFlagSet(8);
    }

    public static boolean isSecondaryOption4() {
        return isSecondaryFlagSet(8);
    }

    public static boolean isPrimaryOption5() {
        return isPrimaryFlagSet(16);
    }

    public static boolean isSecondaryOption5() {
        return isSecondaryFlagSet(16);
    }

    public static boolean isSecondaryOption6() {
        return isSecondaryFlagSet(32);
    }

}
