/*
 * Stand-in for the Adjust SDK (an attribution service, not rebuilt): third-party sharing settings.
 */
package com.adjust.sdk;

import java.util.HashMap;
import java.util.Map;

public class AdjustThirdPartySharing {
    private final Map<String, Map<String, String>> granularOptions = new HashMap<>();

    public AdjustThirdPartySharing(Boolean isEnabled) {
    }

    public void addGranularOption(String partnerName, String key, String value) {
        granularOptions.computeIfAbsent(partnerName, name -> new HashMap<>()).put(key, value);
    }

    public Map<String, Map<String, String>> getGranularOptions() {
        return granularOptions;
    }
}
