// Stand-in for Google Mobile Ads, which no registry here serves: only the members the app calls.
// No ad ever loads, isLoaded() is false and no listener or callback is ever called.
package com.google.android.gms.ads.initialization;

public interface OnInitializationCompleteListener {
    void onInitializationComplete(InitializationStatus initializationStatus);
}
