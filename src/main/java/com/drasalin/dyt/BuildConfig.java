package com.drasalin.dyt;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
