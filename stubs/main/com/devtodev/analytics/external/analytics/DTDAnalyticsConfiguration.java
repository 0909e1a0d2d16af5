/*
 * Stand-in for the devtodev SDK (an analytics service, not served here): it keeps what the app
 * hands it, where a test can read it.
 */
package com.devtodev.analytics.external.analytics;

import com.devtodev.analytics.external.DTDLogLevel;

public class DTDAnalyticsConfiguration {
    public DTDLogLevel logLevel;

    public void setLogLevel(DTDLogLevel logLevel) {
        this.logLevel = logLevel;
    }
}
