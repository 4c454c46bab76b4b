package com.bramevo.android.foundation.media;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
}
