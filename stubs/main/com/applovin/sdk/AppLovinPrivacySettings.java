/*
 * Stand-in for the AppLovin MAX SDK (an ad service, not rebuilt): the privacy flags, kept in the
 * app's preferences, and the consent platform's answers, which are absent unless a test gives them.
 */
package com.applovin.sdk;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

public class AppLovinPrivacySettings {
    private static final String AGE_RESTRICTED = "age_restricted";
    private static final String DO_NOT_SELL = "do_not_sell";
    private static final String USER_CONSENT = "user_consent";
    private static final Map<Integer, Boolean> purposeConsents = new HashMap<>();
    private static final Map<Integer, Boolean> additionalConsents = new HashMap<>();

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("applovin_privacy", Context.MODE_PRIVATE);
    }

    public static boolean isAgeRestrictedUserSet(Context context) {
        return prefs(context).contains(AGE_RESTRICTED);
    }

    public static void setIsAgeRestrictedUser(boolean value, Context context) {
        prefs(context).edit().putBoolean(AGE_RESTRICTED, value).apply();
    }

    public static boolean isDoNotSellSet(Context context) {
        return prefs(context).contains(DO_NOT_SELL);
    }

    public static void setDoNotSell(boolean value, Context context) {
        prefs(context).edit().putBoolean(DO_NOT_SELL, value).apply();
    }

    public static void setHasUserConsent(boolean value, Context context) {
        prefs(context).edit().putBoolean(USER_CONSENT, value).apply();
    }

    public static boolean isUserConsentSet(Context context) {
        return prefs(context).contains(USER_CONSENT);
    }

    public static boolean hasUserConsent(Context context) {
        return prefs(context).getBoolean(USER_CONSENT, false);
    }

    /** null when the consent platform has not answered for that purpose. */
    public static Boolean getPurposeConsentStatus(int purpose) {
        return purposeConsents.get(purpose);
    }

    public static Boolean getAdditionalConsentStatus(int providerId) {
        return additionalConsents.get(providerId);
    }

    /** Test hook: the consent platform's answer for a TCF purpose (null: no answer). */
    public static void setTestPurposeConsentStatus(int purpose, Boolean granted) {
        purposeConsents.put(purpose, granted);
    }

    /** Test hook: the consent platform's answer for an additional consent provider (null: no answer). */
    public static void setTestAdditionalConsentStatus(int providerId, Boolean granted) {
        additionalConsents.put(providerId, granted);
    }
}
