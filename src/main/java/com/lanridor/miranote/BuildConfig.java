package com.lanridor.miranote;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
