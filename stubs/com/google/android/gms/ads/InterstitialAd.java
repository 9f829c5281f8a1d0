// Stand-in for the Google Mobile Ads SDK, which is not served here: an interstitial that never loads.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest request) {
    }

    public void setAdListener(AdListener listener) {
    }

    public boolean isLoaded() {
        return false;
    }

    /** Nothing is loaded, so nothing shows. */
    public void show() {
    }
}
