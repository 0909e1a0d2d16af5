/*
 * Stand-in for Google Play Billing (a billing service, not rebuilt). It answers unpaid: the
 * catalogue is empty and nothing is owned unless a test adds products or purchases, and a
 * purchase flow ends cancelled unless a test says the next one is paid.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public class BillingClient {
    /** Test hooks: the products on sale, the user's purchases, and whether the next flow is paid. */
    public static final List<ProductDetails> testCatalogue = new ArrayList<>();
    public static final List<Purchase> testOwnedPurchases = new ArrayList<>();
    public static boolean testNextPurchasePaid;

    private static int orders;
    private final PurchasesUpdatedListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean ready;

    public @interface BillingResponseCode {
        int OK = 0;
        int USER_CANCELED = 1;
        int BILLING_UNAVAILABLE = 3;
        int ITEM_NOT_OWNED = 8;
    }

    public @interface ProductType {
        String INAPP = "inapp";
    }

    public interface ProductDetailsResponseListener {
        void onProductDetailsResponse(BillingResult result, List<ProductDetails> list);
    }

    public interface PurchasesResponseListener {
        void onQueryPurchasesResponse(BillingResult result, List<Purchase> list);
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        /**
         * Builds with no checks, unlike Play Billing, whose builder throws when no purchases
         * listener is set.
         */
        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * Always succeeds, posted to the main looper; unlike Play Billing, it never reports
     * BILLING_UNAVAILABLE and never calls onBillingServiceDisconnected.
     */
    public void startConnection(BillingClientStateListener stateListener) {
        handler.post(() -> {
            ready = true;
            stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK));
        });
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener responseListener) {
        List<String> ids = params.productList.stream().map(product -> product.productId).collect(Collectors.toList());
        List<ProductDetails> found = testCatalogue.stream().filter(details -> ids.contains(details.getProductId())).collect(Collectors.toList());
        handler.post(() -> responseListener.onProductDetailsResponse(new BillingResult(BillingResponseCode.OK), found));
    }

    /**
     * Ignores the product type in params and returns every owned purchase, unlike Play Billing,
     * which filters by type.
     */
    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener responseListener) {
        List<Purchase> owned = new ArrayList<>(testOwnedPurchases);
        handler.post(() -> responseListener.onQueryPurchasesResponse(new BillingResult(BillingResponseCode.OK), owned));
    }

    /**
     * Shows no purchase screen, unlike Play Billing. testNextPurchasePaid, read and reset here,
     * decides the posted result, and an unpaid flow reports USER_CANCELED with null purchases.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        ProductDetails details = params.productDetailsParamsList.get(0).productDetails;
        boolean paid = testNextPurchasePaid;
        testNextPurchasePaid = false;
        handler.post(() -> {
            if (!paid) {
                listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED), null);
                return;
            }
            orders++;
            Purchase purchase = new Purchase(details.getProductId(), "token-" + orders, "order-" + orders);
            testOwnedPurchases.add(purchase);
            deliverTestPurchaseUpdate(purchase);
        });
        return new BillingResult(BillingResponseCode.OK);
    }

    /** Test hook, and the end of a paid flow: the store reports a purchase to the app. */
    public void deliverTestPurchaseUpdate(Purchase purchase) {
        List<Purchase> purchases = new ArrayList<>();
        purchases.add(purchase);
        listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.OK), purchases);
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener responseListener) {
        boolean owned = testOwnedPurchases.removeIf(purchase -> purchase.getPurchaseToken().equals(params.purchaseToken));
        handler.post(() -> responseListener.onConsumeResponse(
                new BillingResult(owned ? BillingResponseCode.OK : BillingResponseCode.ITEM_NOT_OWNED), params.purchaseToken));
    }
}
