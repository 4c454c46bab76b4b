package com.bramevo.android.external_kiwi_library;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
}
