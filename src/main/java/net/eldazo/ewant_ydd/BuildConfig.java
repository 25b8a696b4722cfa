package net.eldazo.ewant_ydd;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
