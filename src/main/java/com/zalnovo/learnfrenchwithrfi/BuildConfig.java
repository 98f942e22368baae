package com.zalnovo.learnfrenchwithrfi;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
