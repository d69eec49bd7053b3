package com.torvirex.chinaonekey;

public final class BuildConfig {
    public static final boolean DEBUG = true;
}
