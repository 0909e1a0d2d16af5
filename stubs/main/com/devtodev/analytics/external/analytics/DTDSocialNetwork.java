/*
 * Stand-in for the devtodev SDK (an analytics service, not served here): it keeps what the app
 * hands it, where a test can read it.
 */
package com.devtodev.analytics.external.analytics;

public class DTDSocialNetwork {
    public static final Companion Companion = new Companion();
    private final String name;

    private DTDSocialNetwork(String name) {
        this.name = name;
    }

    public static final class Companion {
        public DTDSocialNetwork getFacebook() {
            return new DTDSocialNetwork("facebook");
        }
    }

    @Override
    public String toString() {
        return name;
    }
}
