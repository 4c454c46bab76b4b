/*
 * Declares an empty utility class with no members.
 */
package com.bramevo.android.module.shortvideo.utils;

public class StvImageUtils {
}
