/*
 * Stand-in for the devtodev SDK (an analytics service, not served here): the A/B test config. Its
 * server is absent here, so it answers with an error unless a test gives it values.
 */
package com.devtodev.analytics.external.abtest;

public class DTDRemoteConfigValue {
    private final Object value;

    DTDRemoteConfigValue(Object value) {
        this.value = value;
    }

    public String getStringValue() {
        return String.valueOf(value);
    }
}
