/*
 * Exercises the ad layer, RoE_AdManager over RoE_Applovin, through load, show, reward, close and
 * failure, and checks what reaches the game through Game.calls, Adjust's recorded events and ad
 * revenues, and Firebase's ad_impression event. Loads, reloads and retries run as tasks on the
 * main looper, so each test advances it with idle or idleFor and reads the next scheduled task's
 * time to measure retry delays. The loaded ads live in static fields of RoE_Applovin, so setUp
 * empties them by reflection and resets the failure switches before each test.
 */
package wrappers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAdRevenue;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.applovin.sdk.AppLovinPrivacySettings;
import com.applovin.sdk.AppLovinSdk;
import com.devtodev.analytics.external.analytics.DTDAnalytics;
import com.google.firebase.analytics.FirebaseAnalytics;

import game.Game;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.cpp.AppActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    /**
     * The network name the ad SDK reports, expected in the reward and interstitial logs.
     */
    private static final String NETWORK = "AppLovin stand-in";
    private final ShadowLooper looper = shadowOf(Looper.getMainLooper());
    private AppActivity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        // Runs the tasks posted while the activity started, so they do not land in the lists
        // cleared below.
        looper.idle();
        Game.calls.clear();
        Adjust.events.clear();
        Adjust.adRevenues.clear();
        // The game's ads start unloaded in each test.
        ReflectionHelpers.setStaticField(RoE_Applovin.class, "rewardedAd", null);
        ReflectionHelpers.setStaticField(RoE_Applovin.class, "interstitialAd", null);
        MaxRewardedAd.setTestLoadsFail(false);
        MaxRewardedAd.setTestDisplaysFail(false);
    }

    private long nextRetrySeconds() {
        // Time until the next main-looper task in whole seconds; a task due 4000 ms from now gives
        // 4.
        return (looper.getNextScheduledTaskTime().toMillis() - SystemClock.uptimeMillis()) / 1000;
    }

    private AdjustAdRevenue lastAdRevenue() {
        // Throws if no revenue was recorded, so it is read only after a show.
        return Adjust.adRevenues.get(Adjust.adRevenues.size() - 1);
    }

    @Test
    public void rewardedAdLoadsShowsRewardsAndCloses() {
        // Every type uses the one rewardedAd field, so loads for types 0 and 3 are served by the
        // same ad; false in the second argument means the load did not fail.
        RoE_AdManager.loadAd(0, 1);
        RoE_AdManager.loadAd(3, 2);
        looper.idle();
        // Called after the load has finished, this answers at once from the ready ad.
        RoE_AdManager.loadAd(0, 3);
        assertEquals(List.of("RoE_AndroidUtils.nativeCallbackAd(1, false, 0)", "RoE_AndroidUtils.nativeCallbackAd(2, false, 0)",
                "RoE_AndroidUtils.nativeCallbackAd(3, false, 0)"), Game.calls);

        Game.calls.clear();
        RoE_AdManager.showAd(3, 10, 11);
        // A show logs the reward with network, ad unit and revenue 0.0 first, then answers the
        // reward id 10 and the close id 11, both without failure.
        assertEquals(List.of("RoE_Applovin.native_logAdRewardMatryshka(" + NETWORK + ", bea818fe6d8b2b0b, 0.0)",
                "RoE_AndroidUtils.nativeCallbackAd(10, false, 0)", "RoE_AndroidUtils.nativeCallbackAd(11, false, 0)"), Game.calls);
        Bundle impression = FirebaseAnalytics.getInstance(activity).events.get(0).second;
        assertEquals("ad_impression", FirebaseAnalytics.getInstance(activity).events.get(0).first);
        assertEquals(NETWORK, impression.getString(FirebaseAnalytics.Param.AD_SOURCE));
        // The ad unit id is sent as the ad format parameter.
        assertEquals("bea818fe6d8b2b0b", impression.getString(FirebaseAnalytics.Param.AD_FORMAT));
        assertEquals("LIVES", lastAdRevenue().adRevenuePlacement);
        assertEquals("USD", lastAdRevenue().currency);

        // Closing reloaded the ad: each next show finds it ready.
        looper.idle();
        List<String> tags = new ArrayList<>();
        // Types map to placement tags by index: 0 is TASK_1, 3 is LIVES and 11 gives UNDEFINED;
        // idling after each show lets the close reload the ad for the next type.
        for (int type = 0; type <= 11; type++) {
            RoE_AdManager.showAd(type, 10, 11);
            looper.idle();
            tags.add(lastAdRevenue().adRevenuePlacement);
        }
        assertEquals(List.of("TASK_1", "TASK_2", "TURNS", "LIVES", "DOUBLE_COINS", "BONUS_ASSISTANT", "CAMP_UPGRADE",
                "MAP_ANIM", "DOUBLE_COINS_SM", "TURNS_SM", "BONUS_ASSISTANT_SM", "UNDEFINED"), tags);
    }

    @Test
    public void rewardedAdNotReadyAnswersTheCloseAtOnceWithoutReward() {
        RoE_AdManager.showAd(0, 10, 11);
        // With nothing loaded the show logs a skip and answers only the close id 11; the reward id
        // 10 is never called and no revenue is sent.
        assertEquals(List.of("RoE_Applovin.native_logAdInterstitialSkipByNetwork()", "RoE_AndroidUtils.nativeCallbackAd(11, false, 0)"), Game.calls);
        assertTrue(Adjust.adRevenues.isEmpty());
    }

    @Test
    public void failedLoadsAnswerTrueAndRetryWithGrowingDelays() {
        MaxRewardedAd.setTestLoadsFail(true);
        RoE_AdManager.loadAd(0, 4);
        looper.idle();
        // A failed load answers true.
        assertEquals(List.of("RoE_AndroidUtils.nativeCallbackAd(4, true, 0)"), Game.calls);

        List<Long> delays = new ArrayList<>();
        for (int attempt = 0; attempt < 7; attempt++) {
            // Each idleFor runs the retry, which fails again and schedules the next one; delays
            // double from 2 s and stop growing at 64 s, so the sixth and seventh waits are both
            // 64.
            delays.add(nextRetrySeconds());
            looper.idleFor(Duration.ofSeconds(delays.get(attempt)));
        }
        assertEquals(List.of(2L, 4L, 8L, 16L, 32L, 64L, 64L), delays);

        // A success starts the count over: the next failure waits 2 s again.
        MaxRewardedAd.setTestLoadsFail(false);
        // With loads working, this 64 s wait lets the pending retry succeed, which resets the
        // retry count.
        looper.idleFor(Duration.ofSeconds(64));
        MaxRewardedAd.setTestLoadsFail(true);
        // The show consumes the ready ad and its close reloads; that load fails and is retried
        // after 2 s again.
        RoE_AdManager.showAd(0, 10, 11);
        looper.idle();
        assertEquals(2L, nextRetrySeconds());
    }

    @Test
    public void interstitialLoadsShowsAndCloses() {
        RoE_AdManager.showInterstitial(20);
        // With no interstitial loaded the show answers true at once, with no skip log.
        assertEquals(List.of("RoE_AndroidUtils.nativeCallbackAdInterstitial(20, true, 0)"), Game.calls);

        Game.calls.clear();
        RoE_AdManager.loadAdInterstitial(21);
        looper.idle();
        // The earlier load left the ad ready, so this load answers false at once and the show
        // below plays it.
        RoE_AdManager.loadAdInterstitial(22);
        RoE_AdManager.showInterstitial(23);
        assertEquals(List.of("RoE_AndroidUtils.nativeCallbackAdInterstitial(21, false, 0)", "RoE_AndroidUtils.nativeCallbackAdInterstitial(22, false, 0)",
                "RoE_Applovin.native_logAdInterstitialMatryshka(" + NETWORK + ", 348a710b6a182716, 0.0)",
                "RoE_AndroidUtils.nativeCallbackAdInterstitial(23, false, 0)"), Game.calls);
        assertEquals("a8gsgj", Adjust.events.get(0).eventToken);
        assertEquals("onLevelComplete", lastAdRevenue().adRevenuePlacement);

        // A display failure answers true and reloads.
        looper.idle();
        Game.calls.clear();
        MaxInterstitialAd.setTestDisplaysFail(true);
        RoE_AdManager.showInterstitial(24);
        // A display failure logs a skip and answers true; idling then lets the reload finish, so
        // load 25 answers false without waiting.
        assertEquals(List.of("RoE_Applovin.native_logAdInterstitialSkipByNetwork()", "RoE_AndroidUtils.nativeCallbackAdInterstitial(24, true, 0)"), Game.calls);
        looper.idle();
        Game.calls.clear();
        RoE_AdManager.loadAdInterstitial(25);
        assertEquals(List.of("RoE_AndroidUtils.nativeCallbackAdInterstitial(25, false, 0)"), Game.calls);
    }

    @Test
    public void muteReadinessConsentAndMd5() throws InterruptedException {
        RoE_AdManager.setMuted(true);
        assertTrue(AppLovinSdk.getInstance(activity).getSettings().isMuted());

        // isReady follows this static flag, which setInitialized sets.
        ReflectionHelpers.setStaticField(RoE_Applovin.class, "_initialized", false);
        assertFalse(RoE_AdManager.isReady());
        RoE_Applovin.setInitialized();
        assertTrue(RoE_AdManager.isReady());

        RoE_AndroidUtils.userAcceptAds(false);
        assertFalse(AppLovinPrivacySettings.hasUserConsent(activity));
        assertFalse(DTDAnalytics.INSTANCE.trackingAvailability);
        // The advertising id is fetched off the main thread, so the test waits; after refusal it
        // is still empty.
        Thread.sleep(200);
        assertEquals("", RoE_AndroidUtils.getGAID());
        RoE_AndroidUtils.userAcceptAds(true);
        assertTrue(AppLovinPrivacySettings.hasUserConsent(activity));
        assertTrue(DTDAnalytics.INSTANCE.trackingAvailability);
        // Polls up to 100 times every 50 ms, five seconds in all, for the id to arrive once ads
        // are accepted.
        for (int i = 0; i < 100 && RoE_AndroidUtils.getGAID().isEmpty(); i++)
            Thread.sleep(50);
        assertEquals("00000000-0000-0000-0000-000000000000", RoE_AndroidUtils.getGAID());

        // md5 returns the lowercase hex digest; for "a" that is the widely known MD5 value.
        assertEquals("0cc175b9c0f1b6a831c399e269772661", RoE_AdManager.md5("a"));
    }
}
