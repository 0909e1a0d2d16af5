/*
 * Stand-in for Eltenix's DTDAnalytics (an analytics service, not served here): it keeps what the
 * app hands it, where a test can read it.
 */
package com.eltenix.analytics.external.analytics;

public class DTDAnalytics {
    public static final DTDAnalytics INSTANCE = new DTDAnalytics();

    public Boolean trackingAvailability;

    public void setTrackingAvailability(boolean value) {
        trackingAvailability = value;
    }
}
