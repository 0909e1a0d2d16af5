/*
 * Stand-in for the Eltenix SDK (an analytics service, not served here): it keeps what the app
 * hands it, where a test can read it.
 */
package com.eltenix.analytics.external.analytics;

import com.eltenix.analytics.external.DTDLogLevel;

public class DTDAnalyticsConfiguration {
    public DTDLogLevel logLevel;

    public void setLogLevel(DTDLogLevel logLevel) {
        this.logLevel = logLevel;
    }
}
