package us.evvelix.animaltranslators;

public final class BuildConfig {
    public final static boolean DEBUG = Boolean.parseBoolean("true");
}
