package com.bramevo.android.external.stream.pldroid;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
}
