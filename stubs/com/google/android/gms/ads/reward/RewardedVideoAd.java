// Stand-in for the Google Mobile Ads SDK, which is not served here: a rewarded video that never loads,
// so its listener is never called.
package com.google.android.gms.ads.reward;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;

public class RewardedVideoAd {
    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
    }

    public void loadAd(String adUnitId, AdRequest request) {
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }

    public void pause(Context context) {
    }

    public void resume(Context context) {
    }
}
