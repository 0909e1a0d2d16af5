/*
 * Sets up the ad SDK when the app process starts, with its terms and privacy policy flow turned
 * on, then starts it. When start-up finishes, the callback works out whether the user is in the
 * GDPR region and what consent they gave. It turns that into two flags and passes them to
 * afterApplovinInit. beforeApplovinInit runs before any SDK object exists, and afterApplovinInit
 * runs last in the callback, so a subclass can hook in at both ends by overriding them.
 */
package com.calririx.Strongblade;

import android.app.Application;
import android.net.Uri;

import com.applovin.sdk.AppLovinPrivacySettings;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.applovin.sdk.AppLovinSdkSettings;

import wrappers.RoE_Applovin;

public class SBApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();

        beforeApplovinInit();

        // The flow settings below are set on this object before it is passed to getInstance.
        AppLovinSdkSettings applovinSettings = new AppLovinSdkSettings(this);

        applovinSettings.getTermsAndPrivacyPolicyFlowSettings()
                .setEnabled(true);
        applovinSettings.getTermsAndPrivacyPolicyFlowSettings()
                .setPrivacyPolicyUri(Uri.parse("https://studio.example/privacy-policy/"));
        applovinSettings.getTermsAndPrivacyPolicyFlowSettings()
                .setTermsOfServiceUri(Uri.parse("https://studio.example/terms-of-service"));
        applovinSettings.setCreativeDebuggerEnabled(false);

        AppLovinSdk sdk = AppLovinSdk.getInstance(applovinSettings, this);
        sdk.setMediationProvider("max");

        AppLovinSdk.initializeSdk(this, configuration -> {
            // Defaults are written only when no value is stored yet, so an earlier choice by the
            // user is kept.
            if (!AppLovinPrivacySettings.isAgeRestrictedUserSet(this)) {
                AppLovinPrivacySettings.setIsAgeRestrictedUser(false, this);
            }

            if (!AppLovinPrivacySettings.isDoNotSellSet(this)) {
                AppLovinPrivacySettings.setDoNotSell(false, this);
            }

            // Google additional consent provider id and TCF purposes 1, 3 and 4
            final boolean addtlConsent = Boolean.TRUE.equals(AppLovinPrivacySettings.getAdditionalConsentStatus(2822));
            final boolean purpose1 = Boolean.TRUE.equals(AppLovinPrivacySettings.getPurposeConsentStatus(1));
            final boolean purpose3 = Boolean.TRUE.equals(AppLovinPrivacySettings.getPurposeConsentStatus(3));
            final boolean purpose4 = Boolean.TRUE.equals(AppLovinPrivacySettings.getPurposeConsentStatus(4));

            final boolean isEEA = AppLovinSdkConfiguration.ConsentFlowUserGeography.GDPR == configuration.getConsentFlowUserGeography();

            boolean canShowPersonalizedAds;
            boolean canUseData;

            // Example: an EEA user who grants purposes 1, 3 and 4 but not the additional consent
            // gets both flags false. With the additional consent and purpose 1 only, canUseData is
            // true and canShowPersonalizedAds is false.
            if (isEEA) {
                canShowPersonalizedAds = addtlConsent && purpose1 && purpose3 && purpose4;
                canUseData = addtlConsent && purpose1;
            } else {
                // Outside the GDPR region both flags are true and consent is also recorded with
                // the SDK.
                canShowPersonalizedAds = true;
                canUseData = true;
                AppLovinPrivacySettings.setHasUserConsent(true, this);
            }

            // The wrapper is flagged as initialized before the hook runs, so code started from the
            // hook sees the SDK as ready.
            RoE_Applovin.setInitialized();

            afterApplovinInit(isEEA, canShowPersonalizedAds, canUseData);
        });
    }

    protected void beforeApplovinInit() {
        //override me
    }

    protected void afterApplovinInit(boolean isEEA, boolean canShowPersonalizedAds, boolean canUseData) {
        //override me
    }
}
