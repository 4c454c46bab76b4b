package com.bramevo.android.statistics;

public final class BuildConfig {
}
