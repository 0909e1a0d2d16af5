/*
 * Stand-in for Google Play Billing (a billing service, not rebuilt). It answers unpaid: the
 * catalogue is empty and nothing is owned unless a test adds products or purchases, and a
 * purchase flow ends cancelled unless a test says the next one is paid.
 */
package com.android.billingclient.api;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Purchase {
    private final String productId;
    private final String purchaseToken;
    private final String orderId;

    public @interface PurchaseState {
        int PURCHASED = 1;
    }

    public Purchase(String productId, String purchaseToken, String orderId) {
        this.productId = productId;
        this.purchaseToken = purchaseToken;
        this.orderId = orderId;
    }

    public List<String> getProducts() {
        return List.of(productId);
    }

    public List<String> getSkus() {
        return List.of(productId);
    }

    public int getPurchaseState() {
        return PurchaseState.PURCHASED;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getOriginalJson() {
        try {
            return new JSONObject().put("orderId", orderId).put("productId", productId).put("purchaseToken", purchaseToken).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The stand-in store signs nothing. */
    public String getSignature() {
        return "";
    }
}
