/*
 * Stand-in for the AppLovin MAX SDK (an ad service, not rebuilt): the configuration that its
 * initialization answers with. The consent geography is unknown unless a test sets it.
 */
package com.applovin.sdk;

public class AppLovinSdkConfiguration {
    public enum ConsentFlowUserGeography { UNKNOWN, GDPR, OTHER }

    private static ConsentFlowUserGeography testGeography = ConsentFlowUserGeography.UNKNOWN;

    /** Test hook: the geography that the next initialization answers with. */
    public static void setTestConsentFlowUserGeography(ConsentFlowUserGeography geography) {
        testGeography = geography;
    }

    private final ConsentFlowUserGeography consentFlowUserGeography = testGeography;

    public ConsentFlowUserGeography getConsentFlowUserGeography() {
        return consentFlowUserGeography;
    }
}
