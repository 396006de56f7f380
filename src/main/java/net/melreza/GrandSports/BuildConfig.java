package net.melreza.GrandSports;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
