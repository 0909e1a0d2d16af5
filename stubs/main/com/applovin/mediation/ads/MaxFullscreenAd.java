/*
 * Stand-in for the AppLovin MAX SDK (an ad service, not rebuilt): a full-screen ad of the
 * stand-in network. A load answers on the main looper: loaded, or failed when a test says so.
 * Showing a loaded ad reports it displayed (or its display failed, when a test says so), then
 * hidden; the ad is used up.
 */
package com.applovin.mediation.ads;

import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;

abstract class MaxFullscreenAd {
    static final String NETWORK_NAME = "AppLovin stand-in";
    static boolean loadsFail;
    static boolean displaysFail;

    final String adUnitId;
    MaxAdListener listener;
    private boolean ready;
    private final Handler handler = new Handler(Looper.getMainLooper());

    MaxFullscreenAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /** Test hook: whether the loads that follow fail. */
    public static void setTestLoadsFail(boolean fail) {
        loadsFail = fail;
    }

    /** Test hook: whether the shows that follow fail to display. */
    public static void setTestDisplaysFail(boolean fail) {
        displaysFail = fail;
    }

    public void loadAd() {
        handler.post(() -> {
            if (listener == null)
                return;
            if (loadsFail) {
                ready = false;
                listener.onAdLoadFailed(adUnitId, () -> "no fill from the stand-in network");
            } else {
                ready = true;
                listener.onAdLoaded(ad(null));
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void showAd(String placement) {
        if (!ready)
            return;
        ready = false;
        MaxAd ad = ad(placement);
        if (displaysFail) {
            listener.onAdDisplayFailed(ad, () -> "display failed in the stand-in network");
            return;
        }
        listener.onAdDisplayed(ad);
        rewardUser(ad);
        listener.onAdHidden(ad);
    }

    void rewardUser(MaxAd ad) {
    }

    MaxAd ad(String placement) {
        return new MaxAd() {
            public String getAdUnitId() { return adUnitId; }
            public String getPlacement() { return placement; }
            public String getNetworkName() { return NETWORK_NAME; }
            public String getNetworkPlacement() { return adUnitId; }
            public String getDspName() { return null; }
            public String getDspId() { return null; }
            public String getCreativeId() { return null; }
            public double getRevenue() { return 0.0; }
        };
    }
}
