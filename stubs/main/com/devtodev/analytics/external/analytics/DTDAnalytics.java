/*
 * Stand-in for the devtodev SDK (an analytics service, not served here): it keeps what the app
 * hands it, each call as "method[arguments]" in events, where a test can read it. The A/B test
 * config is asked for on initialization and answers on the main looper.
 */
package com.devtodev.analytics.external.analytics;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.devtodev.analytics.external.DTDLogLevel;
import com.devtodev.analytics.external.abtest.DTDRemoteConfig;
import com.devtodev.analytics.external.abtest.DTDRemoteConfigListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class DTDAnalytics {
    public static final DTDAnalytics INSTANCE = new DTDAnalytics();

    public final List<String> events = new ArrayList<>();
    public String appId;
    public DTDLogLevel logLevel;
    public Boolean trackingAvailability;

    private void record(String method, Object... args) {
        events.add(method + Arrays.toString(args));
    }

    public void initializeWithAbTest(String appId, DTDAnalyticsConfiguration configuration, Context context, DTDRemoteConfigListener listener) {
        this.appId = appId;
        logLevel = configuration.logLevel;
        new Handler(Looper.getMainLooper()).post(() -> DTDRemoteConfig.INSTANCE.answer(listener));
    }

    public void setLogLevel(DTDLogLevel level) {
        logLevel = level;
    }

    public void setTrackingAvailability(boolean value) {
        trackingAvailability = value;
    }

    public void sendBufferedEvents() {
        record("sendBufferedEvents");
    }

    public void customEvent(String eventName) {
        record("customEvent", eventName);
    }

    public void customEvent(String eventName, DTDCustomEventParameters parameters) {
        record("customEvent", eventName, parameters);
    }

    public void startProgressionEvent(String eventName, DTDStartProgressionEventParameters parameters) {
        record("startProgressionEvent", eventName, parameters);
    }

    public void finishProgressionEvent(String eventName, DTDFinishProgressionEventParameters parameters) {
        record("finishProgressionEvent", eventName, parameters);
    }

    public void virtualCurrencyPayment(String paymentId, String currency, int amount, int total, String itemLabel) {
        record("virtualCurrencyPayment", paymentId, currency, amount, total, itemLabel);
    }

    public void virtualCurrencyPayment(String paymentId, String currency, int amount, Map<String, Integer> basket) {
        record("virtualCurrencyPayment", paymentId, currency, amount, basket);
    }

    public void currencyAccrual(String currencyName, int amount, String source, DTDAccrualType type) {
        record("currencyAccrual", currencyName, amount, source, type);
    }

    public void tutorial(int step) {
        record("tutorial", step);
    }

    public void levelUp(int level) {
        record("levelUp", level);
    }

    public void levelUp(int level, Map<String, Long> balance) {
        record("levelUp", level, balance);
    }

    public void setCurrentLevel(int level) {
        record("setCurrentLevel", level);
    }

    public void realCurrencyPayment(String productId, double price, String currency, String orderId) {
        record("realCurrencyPayment", productId, price, currency, orderId);
    }

    public void socialNetworkConnect(DTDSocialNetwork network) {
        record("socialNetworkConnect", network);
    }

    public void socialNetworkPost(DTDSocialNetwork network, String reason) {
        record("socialNetworkPost", network, reason);
    }

    public void referrer(Map<DTDReferralProperty, String> properties) {
        record("referrer", properties);
    }

    public void setUserId(String userId) {
        record("setUserId", userId);
    }

    public void replaceUserId(String fromUserId, String toUserId) {
        record("replaceUserId", fromUserId, toUserId);
    }
}
