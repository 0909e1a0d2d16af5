/*
 * Stand-in for Google Play Billing (a billing service, not rebuilt). It answers unpaid: the
 * catalogue is empty and nothing is owned unless a test adds products or purchases, and a
 * purchase flow ends cancelled unless a test says the next one is paid.
 */
package com.android.billingclient.api;

public class ProductDetails {
    private final String productId;
    private final String title;
    private final String description;
    private final OneTimePurchaseOfferDetails oneTimePurchaseOfferDetails;

    public static class OneTimePurchaseOfferDetails {
        private final String formattedPrice;
        private final String priceCurrencyCode;

        OneTimePurchaseOfferDetails(String formattedPrice, String priceCurrencyCode) {
            this.formattedPrice = formattedPrice;
            this.priceCurrencyCode = priceCurrencyCode;
        }

        public String getFormattedPrice() {
            return formattedPrice;
        }

        public String getPriceCurrencyCode() {
            return priceCurrencyCode;
        }
    }

    /** A product on sale; without a price it has no one-time offer. */
    public ProductDetails(String productId, String title, String description, String formattedPrice, String priceCurrencyCode) {
        this.productId = productId;
        this.title = title;
        this.description = description;
        oneTimePurchaseOfferDetails = formattedPrice == null ? null : new OneTimePurchaseOfferDetails(formattedPrice, priceCurrencyCode);
    }

    public String getProductId() {
        return productId;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public OneTimePurchaseOfferDetails getOneTimePurchaseOfferDetails() {
        return oneTimePurchaseOfferDetails;
    }
}
