/*
 * Stand-in for Google Play Billing (a billing service, not rebuilt). It answers unpaid: the
 * catalogue is empty and nothing is owned unless a test adds products or purchases, and a
 * purchase flow ends cancelled unless a test says the next one is paid.
 */
package com.android.billingclient.api;

public class QueryPurchasesParams {
    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        public Builder setProductType(String productType) {
            return this;
        }

        public QueryPurchasesParams build() {
            return new QueryPurchasesParams();
        }
    }
}
