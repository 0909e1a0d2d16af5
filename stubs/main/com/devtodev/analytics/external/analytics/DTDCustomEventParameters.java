/*
 * Stand-in for the devtodev SDK (an analytics service, not served here): it keeps what the app
 * hands it, where a test can read it.
 */
package com.devtodev.analytics.external.analytics;

import java.util.LinkedHashMap;
import java.util.Map;

public class DTDCustomEventParameters {
    private final Map<String, Object> parameters = new LinkedHashMap<>();

    public void add(String key, int value) {
        parameters.put(key, value);
    }

    public void add(String key, float value) {
        parameters.put(key, value);
    }

    public void add(String key, String value) {
        parameters.put(key, value);
    }

    @Override
    public String toString() {
        return parameters.toString();
    }
}
