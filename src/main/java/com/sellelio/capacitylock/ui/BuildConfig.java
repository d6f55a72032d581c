package com.sellelio.capacitylock.ui;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
