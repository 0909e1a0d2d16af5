/*
 * Checks what happens as the application starts: AppLovin is configured at once, and when
 * AppLovin's init answers on the main looper, consent is recorded and Adjust gets exactly one
 * third-party sharing entry. That entry's google_dma options follow the consent geography and
 * answers, which the EEA tests set through AppLovin's test hooks. setUp resets each static fake
 * that would otherwise carry over between tests. The last test feeds Adjust attributions and
 * checks which campaign is saved in the game.
 */
package com.calririx.Strongblade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAttribution;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.LogLevel;
import com.applovin.sdk.AppLovinPrivacySettings;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration.ConsentFlowUserGeography;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.applovin.sdk.AppLovinSdkSettings;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import game.Game;

import java.util.List;
import java.util.Map;

import org.cocos2dx.cpp.AppActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import wrappers.RoE_Applovin;

@RunWith(RobolectricTestRunner.class)
public class SBApplicationTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Game.calls.clear();
        Adjust.thirdPartySharings.clear();
        FirebaseCrashlytics.getInstance().exceptions.clear();
        // Set by reflection; left true from an earlier test, isInitialized would already be true
        // before the looper runs.
        ReflectionHelpers.setStaticField(RoE_Applovin.class, "_initialized", false);
        AppLovinSdkConfiguration.setTestConsentFlowUserGeography(ConsentFlowUserGeography.UNKNOWN);
        for (int purpose : new int[] {1, 3, 4})
            AppLovinPrivacySettings.setTestPurposeConsentStatus(purpose, null);
        // null means no answer; the EEA tests set these to steer each google_dma flag.
        AppLovinPrivacySettings.setTestAdditionalConsentStatus(2822, null);
    }

    /** The AppLovin init answers on the main looper; then Adjust is configured. */
    private Map<String, String> googleDma() {
        // Runs the queued AppLovin init answer; exactly one sharing entry must follow, and its
        // google_dma map is returned.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, Adjust.thirdPartySharings.size());
        return Adjust.thirdPartySharings.get(0).getGranularOptions().get("google_dma");
    }

    @Test
    public void startInitsAppLovinThenAdjustOutsideTheEea() {
        AppLovinSdk sdk = AppLovinSdk.getInstance(app);
        AppLovinSdkSettings.TermsAndPrivacyPolicyFlowSettings flow = sdk.getSettings().getTermsAndPrivacyPolicyFlowSettings();
        assertTrue(flow.isEnabled());
        assertEquals("https://studio.example/privacy-policy/", flow.getPrivacyPolicyUri().toString());
        assertEquals("https://studio.example/terms-of-service", flow.getTermsOfServiceUri().toString());
        assertFalse(sdk.getSettings().isCreativeDebuggerEnabled());
        assertEquals("max", sdk.getMediationProvider());
        // The looper has not run yet, so the init has not answered.
        assertFalse(RoE_Applovin.isInitialized());

        // Geography is UNKNOWN from setUp: eea is 0 and both flags are granted, with no purpose
        // answers needed.
        assertEquals(Map.of("eea", "0", "ad_personalization", "1", "ad_user_data", "1"), googleDma());
        assertTrue(RoE_Applovin.isInitialized());
        assertTrue(AppLovinPrivacySettings.hasUserConsent(app));
        assertTrue(AppLovinPrivacySettings.isAgeRestrictedUserSet(app) && AppLovinPrivacySettings.isDoNotSellSet(app));
        assertEquals("YOUR_ADJUST_APP_TOKEN", Adjust.config.appToken);
        assertEquals(AdjustConfig.ENVIRONMENT_PRODUCTION, Adjust.config.environment);
        assertEquals(LogLevel.VERBOSE, Adjust.config.logLevel);

        // The launcher activity comes up; its lifecycle reaches Adjust.
        ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class).setup();
        // Resuming and pausing the launcher activity turn Adjust's resumed flag on and off.
        assertTrue(Adjust.resumed);
        controller.pause();
        assertFalse(Adjust.resumed);
    }

    @Test
    public void insideTheEeaConsentNeedsAdditionalConsentAndPurposes() {
        // With the additional consent and purposes 1 and 3 granted but 4 refused, ad_user_data is
        // granted and ad_personalization is refused; user consent stays unset.
        AppLovinSdkConfiguration.setTestConsentFlowUserGeography(ConsentFlowUserGeography.GDPR);
        AppLovinPrivacySettings.setTestAdditionalConsentStatus(2822, true);
        AppLovinPrivacySettings.setTestPurposeConsentStatus(1, true);
        AppLovinPrivacySettings.setTestPurposeConsentStatus(3, true);
        AppLovinPrivacySettings.setTestPurposeConsentStatus(4, false);

        assertEquals(Map.of("eea", "1", "ad_personalization", "0", "ad_user_data", "1"), googleDma());
        assertFalse(AppLovinPrivacySettings.isUserConsentSet(app));
    }

    @Test
    public void insideTheEeaPersonalizationNeedsTheProfilingPurpose() {
        // Purposes 3 and 4 swapped from the previous test: refusing either one leaves
        // ad_personalization at 0.
        AppLovinSdkConfiguration.setTestConsentFlowUserGeography(ConsentFlowUserGeography.GDPR);
        AppLovinPrivacySettings.setTestAdditionalConsentStatus(2822, true);
        AppLovinPrivacySettings.setTestPurposeConsentStatus(1, true);
        AppLovinPrivacySettings.setTestPurposeConsentStatus(3, false);
        AppLovinPrivacySettings.setTestPurposeConsentStatus(4, true);

        assertEquals(Map.of("eea", "1", "ad_personalization", "0", "ad_user_data", "1"), googleDma());
    }

    @Test
    public void insideTheEeaWithoutAnswersNothingIsGranted() {
        // All three purposes are granted, but with the additional consent unanswered, both flags
        // stay 0.
        AppLovinSdkConfiguration.setTestConsentFlowUserGeography(ConsentFlowUserGeography.GDPR);
        AppLovinPrivacySettings.setTestPurposeConsentStatus(1, true);
        AppLovinPrivacySettings.setTestPurposeConsentStatus(3, true);
        AppLovinPrivacySettings.setTestPurposeConsentStatus(4, true);

        assertEquals(Map.of("eea", "1", "ad_personalization", "0", "ad_user_data", "0"), googleDma());
    }

    private static AdjustAttribution attribution(String fbInstallReferrer, String campaign) {
        AdjustAttribution attribution = new AdjustAttribution();
        attribution.fbInstallReferrer = fbInstallReferrer;
        attribution.campaign = campaign;
        return attribution;
    }

    @Test
    public void attributionHandsTheCampaignToTheGame() {
        shadowOf(Looper.getMainLooper()).idle();

        // A referrer carrying a campaign_id wins over the campaign (777); with no referrer the
        // campaign is used; an unparsable referrer falls back to the campaign and records an
        // exception; an empty referrer with no campaign saves nothing.
        Adjust.deliverTestAttribution(attribution("{'fb_install_referrer': {'campaign_id': '777'}}", "summer"));
        Adjust.deliverTestAttribution(attribution(null, "summer"));
        Adjust.deliverTestAttribution(attribution("not json", "winter"));
        Adjust.deliverTestAttribution(attribution("", null));

        assertEquals(List.of("SBApplicationGP.native_saveCampaign(777)",
                "SBApplicationGP.native_saveCampaign(summer)",
                "SBApplicationGP.native_saveCampaign(winter)"), Game.calls);
        assertEquals("fb install referrer cant parse: not json", FirebaseCrashlytics.getInstance().exceptions.get(0).getMessage());
    }
}
