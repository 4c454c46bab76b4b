package com.zenrinex.xiaogege.framework;

public final class BuildConfig {}
