package com.lanmevan.xjl;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
