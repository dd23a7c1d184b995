package org.Valtaren.Park;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
