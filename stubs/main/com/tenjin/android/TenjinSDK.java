/*
 * Stand-in for the Tenjin SDK (an attribution service, not served here): it keeps what the app
 * hands it; attribution comes only from a test, and is empty otherwise.
 */
package com.tenjin.android;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TenjinSDK {
    private static TenjinSDK instance;

    /** Test hook: the attribution that Tenjin's server answers with (null: none). */
    public static Map<String, String> testAttribution;

    public final String apiKey;
    public AppStoreType appStore;
    public int connections;
    public final List<String> transactions = new ArrayList<>();

    public enum AppStoreType { googleplay, amazon }

    public interface AttributionInfoCallback {
        void onSuccess(Map<String, String> attributionInfo);
    }

    private TenjinSDK(String apiKey) {
        this.apiKey = apiKey;
    }

    public static TenjinSDK getInstance(Context context, String apiKey) {
        if (instance == null)
            instance = new TenjinSDK(apiKey);
        return instance;
    }

    public void setAppStore(AppStoreType appStore) {
        this.appStore = appStore;
    }

    public void connect() {
        connections++;
    }

    public void transaction(String productName, String currencyCode, int quantity, double unitPrice, String purchaseData, String dataSignature) {
        transactions.add(productName + " " + currencyCode + " " + quantity + " " + unitPrice + " " + purchaseData + " " + dataSignature);
    }

    public void getAttributionInfo(AttributionInfoCallback callback) {
        callback.onSuccess(testAttribution == null ? new HashMap<>() : new HashMap<>(testAttribution));
    }
}
