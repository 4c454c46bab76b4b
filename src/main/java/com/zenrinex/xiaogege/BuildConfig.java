package com.zenrinex.xiaogege;

public final class BuildConfig {
}
