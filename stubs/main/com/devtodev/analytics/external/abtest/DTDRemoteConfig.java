/*
 * Stand-in for the devtodev SDK (an analytics service, not served here): the A/B test config. Its
 * server is absent here, so it answers with an error unless a test gives it values.
 */
package com.devtodev.analytics.external.abtest;

import java.util.HashMap;
import java.util.Map;

public class DTDRemoteConfig {
    public static final DTDRemoteConfig INSTANCE = new DTDRemoteConfig();

    private static Map<String, String> testServerValues;
    private final Map<String, Object> defaults = new HashMap<>();
    private final Map<String, String> received = new HashMap<>();
    private final Map<String, DTDRemoteConfigValue> config = new HashMap<>();

    /** Test hook: the values that the A/B test server answers with (null: no server). */
    public static void setTestServerValues(Map<String, String> values) {
        testServerValues = values;
    }

    public void setDefaults(Map<String, ?> values) {
        defaults.putAll(values);
    }

    /** The A/B test server's answer to an initialization. */
    public void answer(DTDRemoteConfigListener listener) {
        if (testServerValues == null) {
            listener.onReceived(DTDRemoteConfigReceiveResult.Failure);
            listener.onChanged(DTDRemoteConfigChangeResult.Failure, new Exception("the A/B test server is not reachable"));
            return;
        }
        received.putAll(testServerValues);
        listener.onReceived(DTDRemoteConfigReceiveResult.Success);
        listener.onPrepareToChange();
        listener.onChanged(DTDRemoteConfigChangeResult.Success, null);
    }

    /** The received values, over the defaults, become the config. */
    public void applyConfig() {
        config.clear();
        defaults.forEach((key, value) -> config.put(key, new DTDRemoteConfigValue(value)));
        received.forEach((key, value) -> config.put(key, new DTDRemoteConfigValue(value)));
    }

    public Map<String, DTDRemoteConfigValue> getConfig() {
        return config;
    }
}
