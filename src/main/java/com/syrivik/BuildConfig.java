package com.syrivik;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
