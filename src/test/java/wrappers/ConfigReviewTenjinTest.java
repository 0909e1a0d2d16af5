/*
 * Checks three wrappers under Robolectric: remote config, in-app review and Tenjin attribution.
 * Each test starts a fresh AppActivity and clears Game.calls, which records the calls the wrappers
 * make into the game. It then drives a wrapper's static methods and reads back that record or the
 * state the SDK kept. Work the wrappers post to the main looper runs only when idle() drains it,
 * so the assertions come after an idle.
 */
package wrappers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.tenjin.android.TenjinSDK;

import game.Game;

import java.util.List;
import java.util.Map;

import org.cocos2dx.cpp.AppActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ConfigReviewTenjinTest {
    private AppActivity activity;

    @Before
    public void setUp() {
        // The activity is built before Game.calls is cleared, so calls made during startup don't
        // count toward any test.
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        Game.calls.clear();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void remoteConfigHandsTheDefaultsThenOnlyChangedFetches() {
        RoE_RemoteConfig.init();
        idle();
        // init sets a minimum fetch interval of 1800 seconds and hands the game its defaults,
        // which are empty here, as one onFetch call.
        assertEquals(1800, FirebaseRemoteConfig.getInstance().getConfigSettings().getMinimumFetchIntervalInSeconds());
        assertEquals(List.of("RoE_RemoteConfig.onFetch({})"), Game.calls);

        FirebaseRemoteConfig.testServerValues = Map.of("hero", "knight", "lives", "5");
        RoE_RemoteConfig.fetchConfig();
        idle();
        // The second fetch sees the same server values and adds no call, so the game hears only
        // about fetches that change the config.
        RoE_RemoteConfig.fetchConfig();
        idle();
        assertEquals(List.of("RoE_RemoteConfig.onFetch({})", "RoE_RemoteConfig.onFetch({hero=knight, lives=5})"), Game.calls);
    }

    @Test
    public void reviewWithoutThePlayStoreFallsBackToTheStorePage() throws InterruptedException {
        RoE_InAppReview.load();
        Intent opened = null;
        // The review flow finishes off the test thread. The loop polls up to 100 times, 20 ms
        // apart (about 2 s), until the fallback store page has been started.
        for (int i = 0; i < 100 && opened == null; i++) {
            Thread.sleep(20);
            idle();
            opened = shadowOf(activity).getNextStartedActivity();
        }
        // The game is asked once to remove its blackout.
        assertEquals(List.of("RoE_AndroidUtils.removeBlackout()"), Game.calls);
        assertEquals("market://details?id=com.calririx.StrongBlade", opened.getData().toString());
    }

    @Test
    public void tenjinRecordsPurchasesAndTellsOrganicInstalls() {
        RoE_Tenjin.init();
        RoE_Tenjin.connect();
        RoE_Tenjin.sendPurchaseEvent("coins_100", "item-1", "order-1", 0.99f);
        TenjinSDK tenjin = RoE_Tenjin.getTenjinInstance();
        assertEquals(TenjinSDK.AppStoreType.googleplay, tenjin.appStore);
        assertEquals(1, tenjin.connections);
        // The float price reaches the SDK widened to double, so the expected string widens 0.99f
        // the same way. The quantity is 1 and the currency USD.
        assertEquals(List.of("coins_100 USD 1 " + (double) 0.99f + " item-1 order-1"), tenjin.transactions);

        // A null map, an empty map and a campaign named Organic all count as organic. Only the
        // named campaign below does not.
        for (Map<String, String> attribution : java.util.Arrays.asList(null, Map.<String, String>of(), Map.of("campaign_name", "Organic"))) {
            TenjinSDK.testAttribution = attribution;
            RoE_Tenjin.getAttributionInfo();
            assertTrue(RoE_Tenjin.isOrganic());
        }
        TenjinSDK.testAttribution = Map.of("campaign_name", "Summer");
        RoE_Tenjin.getAttributionInfo();
        assertFalse(RoE_Tenjin.isOrganic());
    }
}
