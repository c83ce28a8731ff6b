// Stand-in for Google Mobile Ads, which no registry here serves: only the members the app calls.
// No ad ever loads, isLoaded() is false and no listener or callback is ever called.
package com.google.android.gms.ads.reward;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;

public interface RewardedVideoAd {
    void setRewardedVideoAdListener(RewardedVideoAdListener listener);

    void loadAd(String adUnitId, AdRequest adRequest);

    boolean isLoaded();

    void show();

    void destroy(Context context);
}
