package com.talledor.talledor;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
