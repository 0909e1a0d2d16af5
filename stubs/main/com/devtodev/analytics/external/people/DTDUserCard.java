/*
 * Stand-in for the devtodev SDK (an analytics service, not served here): it keeps what the app
 * hands it, where a test can read it.
 */
package com.devtodev.analytics.external.people;

import java.util.HashMap;
import java.util.Map;

public class DTDUserCard {
    public static final DTDUserCard INSTANCE = new DTDUserCard();

    public final Map<String, Object> values = new HashMap<>();
    public boolean cheater;

    public void set(String key, Object value) {
        values.put(key, value);
    }

    public void increment(String key, int increment) {
        values.merge(key, increment, (old, add) -> ((Number) old).intValue() + (Integer) add);
    }

    public void unset(String key) {
        values.remove(key);
    }

    public void setCheater(boolean cheater) {
        this.cheater = cheater;
    }
}
