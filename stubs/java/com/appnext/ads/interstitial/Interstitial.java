// Stand-in for the Appnext interstitial ad (ad services are not rebuilt): an ad counts as loaded
// from loadAd until showAd, which shows nothing and logs under the tag "Appnext".
package com.appnext.ads.interstitial;

import android.content.Context;
import android.util.Log;

public class Interstitial {
    private static final String TAG = "Appnext";
    private boolean loaded;

    public Interstitial(Context context, String placementId) {
    }

    public void loadAd() {
        loaded = true;
        Log.i(TAG, "loadAd");
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    public void showAd() {
        loaded = false;
        Log.i(TAG, "showAd");
    }
}
