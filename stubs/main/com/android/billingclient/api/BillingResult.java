/*
 * Stand-in for Google Play Billing (a billing service, not rebuilt). It answers unpaid: the
 * catalogue is empty and nothing is owned unless a test adds products or purchases, and a
 * purchase flow ends cancelled unless a test says the next one is paid.
 */
package com.android.billingclient.api;

public class BillingResult {
    private final int responseCode;

    public BillingResult(int responseCode) {
        this.responseCode = responseCode;
    }

    public int getResponseCode() {
        return responseCode;
    }
}
