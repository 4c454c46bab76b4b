package com.zego.mylibrary;

public final class BuildConfig {
    public BuildConfig() {
    }
}
