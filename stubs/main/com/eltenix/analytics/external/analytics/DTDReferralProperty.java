/*
 * Stand-in for the Eltenix SDK (an analytics service, not served here): it keeps what the app
 * hands it, where a test can read it.
 */
package com.eltenix.analytics.external.analytics;

public enum DTDReferralProperty { Source, Medium, Campaign }
