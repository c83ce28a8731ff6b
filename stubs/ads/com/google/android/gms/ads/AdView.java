// Stand-in for Google Mobile Ads, which no registry here serves: only the members the app calls.
// No ad ever loads, isLoaded() is false and no listener or callback is ever called.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * An empty banner that layouts can hold: a frame with no ad in it, which wraps to its padding.
 */
public class AdView extends FrameLayout {
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Does nothing here; the real AdView requests a banner and shows it.
     */
    public void loadAd(AdRequest adRequest) {
    }

    public void setAdListener(AdListener adListener) {
    }

    public void destroy() {
    }
}
