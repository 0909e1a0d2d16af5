/*
 * Stand-in for the AppLovin MAX SDK (an ad service, not rebuilt): an interstitial ad of a unit.
 */
package com.applovin.mediation.ads;

import android.app.Activity;

import com.applovin.mediation.MaxAdListener;

public class MaxInterstitialAd extends MaxFullscreenAd {
    public MaxInterstitialAd(String adUnitId, Activity activity) {
        super(adUnitId);
    }

    public void setListener(MaxAdListener listener) {
        this.listener = listener;
    }

    /** A destroyed ad reports nothing more. */
    public void destroy() {
        listener = null;
    }
}
