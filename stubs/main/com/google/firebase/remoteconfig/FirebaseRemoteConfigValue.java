/*
 * Stand-in for Firebase Remote Config (a config service, not served here): the defaults are read
 * for real from their XML resource; values from the server come only from a test, and a fetch
 * fails otherwise.
 */
package com.google.firebase.remoteconfig;

public class FirebaseRemoteConfigValue {
    private final String value;

    FirebaseRemoteConfigValue(String value) {
        this.value = value;
    }

    public String asString() {
        return value;
    }
}
