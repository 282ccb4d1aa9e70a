package com.seltatec.touchspan;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
