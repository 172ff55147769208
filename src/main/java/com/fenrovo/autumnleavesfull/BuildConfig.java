package com.fenrovo.autumnleavesfull;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
