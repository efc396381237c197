// Stand-in for the StartApp ad SDK's splash settings (ad services are not rebuilt): it keeps nothing.
package com.startapp.android.publish.ads.splash;

public class SplashConfig {
    public enum Theme { BLAZE }

    public SplashConfig setTheme(Theme theme) {
        return this;
    }
}
