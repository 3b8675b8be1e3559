package com.jaldenia.information;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
