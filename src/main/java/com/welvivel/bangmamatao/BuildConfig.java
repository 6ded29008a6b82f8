package com.welvivel.bangmamatao;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
