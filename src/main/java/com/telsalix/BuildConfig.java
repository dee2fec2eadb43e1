package com.telsalix;

/**
 * The build constants of the shop SDK module, in the form the Android build generates them.
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
}
