// Stand-in for Google Mobile Ads, which no registry here serves: only the members the app calls.
// No ad ever loads, isLoaded() is false and no listener or callback is ever called.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;

public class RewardedAd {
    public RewardedAd(Context context, String adUnitId) {
    }

    public void loadAd(AdRequest adRequest, RewardedAdLoadCallback callback) {
    }

    /**
     * Always false here; the real one turns true after a successful load.
     */
    public boolean isLoaded() {
        return false;
    }

    public void show(Activity activity, RewardedAdCallback callback) {
    }
}
