/*
 * Stand-in for the AppLovin MAX SDK (an ad service, not rebuilt).
 */
package com.applovin.mediation;

public interface MaxAd {
    String getAdUnitId();
    String getPlacement();
    String getNetworkName();
    String getNetworkPlacement();
    String getDspName();
    String getDspId();
    String getCreativeId();
    double getRevenue();
}
