/*
 * Adds attribution tracking on top of the ad SDK start-up. Before that start-up, it registers
 * activity callbacks that forward resume and pause. Once the ad SDK is ready, it creates the
 * attribution SDK with a listener that finds a campaign id and hands it to native code. It also
 * reports the parent's three consent flags as google_dma sharing options.
 */
package com.calririx.Strongblade;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAttribution;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustThirdPartySharing;
import com.adjust.sdk.LogLevel;

import org.json.JSONException;
import org.json.JSONObject;

import wrappers.RoE_Crashlytics;

public class SBApplicationGP extends SBApplication {
    @Override
    public void onCreate() {
        super.onCreate();
    }

    /**
     * Only resume and pause are forwarded; the other lifecycle events are ignored.
     */
    private static final class AdjustLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityResumed(Activity activity) {
            Adjust.onResume();
        }

        @Override
        public void onActivityPaused(Activity activity) {
            Adjust.onPause();
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) { }

        @Override
        public void onActivityDestroyed(Activity activity) { }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) { }

        @Override
        public void onActivityStarted(Activity activity) { }

        @Override
        public void onActivityStopped(Activity activity) { }
    }

    @Override
    protected void beforeApplovinInit() {
        registerActivityLifecycleCallbacks(new AdjustLifecycleCallbacks());
    }

    @Override
    protected void afterApplovinInit(boolean isEEA, boolean canShowPersonalizedAds, boolean canUseData) {
        final String environment = AdjustConfig.ENVIRONMENT_PRODUCTION;
        AdjustConfig config = new AdjustConfig(this, "YOUR_ADJUST_APP_TOKEN", environment);
        config.setLogLevel(LogLevel.VERBOSE);
        // The campaign comes from the Facebook install referrer when it parses, and otherwise
        // falls back to attribution.campaign.
        config.setOnAttributionChangedListener((AdjustAttribution attribution) -> {
            Log.e("Adjust attribution:", "try attribution");

            String adjustCampaign = "";

            if (attribution.fbInstallReferrer != null && !attribution.fbInstallReferrer.isEmpty()) {
                // Escaped and bare single quotes become double quotes so JSONObject can parse the
                // text. The referrer holds a fb_install_referrer string, which is itself parsed as
                // JSON to read campaign_id.
                String referrer = attribution.fbInstallReferrer.replace("\\'", "\"").replace("\'", "\"");
                try {
                    JSONObject jsonObject = new JSONObject(referrer);
                    String fbReferrer = jsonObject.getString("fb_install_referrer");
                    jsonObject = new JSONObject(fbReferrer);
                    adjustCampaign = jsonObject.getString("campaign_id");
                } catch (JSONException e) {
                    // On a parse failure adjustCampaign stays empty, so the fallback below
                    // applies.
                    RoE_Crashlytics.logError("fb install referrer cant parse: " + referrer);
                }
            } else {
                Log.e("Adjust attribution:", "fbInstallReferrer is empty");
            }

            if (adjustCampaign.isEmpty()) {
                // attribution.campaign may be null, which is why the next check tests for null as
                // well as empty.
                adjustCampaign = attribution.campaign;
            }

            if (adjustCampaign != null && !adjustCampaign.isEmpty()) {
                native_saveCampaign(adjustCampaign);
                Log.e("Adjust attribution:", adjustCampaign);
            } else {
                Log.e("Adjust attribution:", "adjustAttribution is empty");
            }
        });
        // The attribution listener is set before onCreate receives the config.
        Adjust.onCreate(config);

        AdjustThirdPartySharing adjustThirdPartySharing = new AdjustThirdPartySharing(null);
        // Each flag is sent as "1" or "0"; for example, isEEA true with both other flags false
        // gives eea=1, ad_personalization=0, ad_user_data=0.
        adjustThirdPartySharing.addGranularOption("google_dma", "eea", isEEA ? "1" : "0");
        adjustThirdPartySharing.addGranularOption("google_dma", "ad_personalization", canShowPersonalizedAds ? "1" : "0");
        adjustThirdPartySharing.addGranularOption("google_dma", "ad_user_data", canUseData ? "1" : "0");
        Adjust.trackThirdPartySharing(adjustThirdPartySharing);

        Log.i("ADJUST google_dma", adjustThirdPartySharing.getGranularOptions().toString());

        // The current activity may have resumed before the SDK was created, so resume is also
        // called directly here.
        Adjust.onResume();
    }

    public static native void native_saveCampaign(String adjust_data);
}
