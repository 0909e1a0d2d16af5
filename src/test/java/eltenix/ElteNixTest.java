/*
 * Drives the RoE_ElteNix static facade against the devtodev SDK classes and checks what they
 * record: the analytics singleton's events list, log level and tracking flag, the user card's
 * values, remote-config values and the calls that reach Game. Each test starts from an activity
 * built by Robolectric, and callbacks posted to the main looper run only when a test idles it. The
 * SDK objects are singletons kept across tests, so setUp empties their lists before each one.
 */
package eltenix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.devtodev.analytics.external.DTDLogLevel;
import com.devtodev.analytics.external.abtest.DTDRemoteConfig;
import com.devtodev.analytics.external.analytics.DTDAnalytics;
import com.devtodev.analytics.external.analytics.DTDReferralProperty;
import com.devtodev.analytics.external.people.DTDUserCard;
import com.devtodev.push.external.DTDMessaging;
import com.devtodev.push.external.DTDPushMessage;

import game.Game;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.cocos2dx.cpp.AppActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ElteNixTest {
    /**
     * The same instance RoE_ElteNix writes to, so its fields show what each call sent.
     */
    private final DTDAnalytics analytics = DTDAnalytics.INSTANCE;

    @Before
    public void setUp() {
        // Building the activity gives the wrappers a live context before any call; the activity
        // itself is not kept.
        Robolectric.buildActivity(AppActivity.class).setup();
        Game.calls.clear();
        analytics.events.clear();
    }

    @Test
    public void initGivesTheDefaultsWithoutAnAbServerAndTheServerValuesWithOne() {
        // The config map is static and keeps values from earlier calls, so it is cleared to see
        // only what this init brings.
        RoE_ElteNix.remoteConfigs.clear();
        DTDRemoteConfig.setTestServerValues(null);
        RoE_ElteNix.init();
        assertEquals("YOUR_DEVTODEV_APP_ID", analytics.appId);
        assertEquals(DTDLogLevel.No, analytics.logLevel);
        // Right after init the config has not been applied yet: that step is posted to the main
        // looper, so the key still reads null.
        assertNull(RoE_ElteNix.getRemoteConfig("test1"));

        shadowOf(Looper.getMainLooper()).idle();
        // With no server values the defaults apply, test1 giving data1 and test2 giving data2.
        assertEquals(List.of("data1", "data2"), List.of(RoE_ElteNix.getRemoteConfig("test1"), RoE_ElteNix.getRemoteConfig("test2")));

        DTDRemoteConfig.setTestServerValues(Map.of("test1", "blue"));
        RoE_ElteNix.init();
        shadowOf(Looper.getMainLooper()).idle();
        // A server value replaces only its own key: test1 becomes blue while test2 keeps its
        // default data2.
        assertEquals(List.of("blue", "data2"), List.of(RoE_ElteNix.getRemoteConfig("test1"), RoE_ElteNix.getRemoteConfig("test2")));
    }

    @Test
    public void anOpenedPushReachesTheGame() {
        RoE_ElteNix.init();
        DTDMessaging.INSTANCE.openTestPush(new DTDPushMessage(17, "Your camp is ready"));
        // The push's id and text reach the game as one call, with the text unquoted.
        assertEquals(List.of("RoE_AndroidUtils.openPushNotification(17, Your camp is ready)"), Game.calls);
    }

    @Test
    public void eventsReachTheSdkWithTheirArguments() {
        // The ints map holds -2.7 and the expected event shows stars=-2, so integer parameters are
        // cut toward zero rather than rounded.
        HashMap<String, Number> ints = new HashMap<>(Map.of("stars", -2.7));
        HashMap<String, Number> floats = new HashMap<>(Map.of("time", 1.5));
        HashMap<String, String> strings = new HashMap<>(Map.of("hero", "knight"));
        RoE_ElteNix.customEvent("shop_open");
        // The three maps arrive as one parameter set, ints first, then floats, then strings.
        RoE_ElteNix.customEvent("level_won", ints, floats, strings);
        RoE_ElteNix.startProgressionEvent("level_5", 3, "map");
        // Earned and spent values come in as strings and are sent as numbers, so "40" shows as 40.
        RoE_ElteNix.endProgressionEvent("level_5", new HashMap<>(Map.of("coins", "40")), new HashMap<>(Map.of("lives", "1")), true, 95);
        RoE_ElteNix.inAppPurchase("sword", "gold", 1, 300, "weapon");
        RoE_ElteNix.inAppPurchase("pack", "gold", 2, new HashMap<>(Map.of("gems", 5)));
        // The third argument picks the accrual type: 0 gives Earned and -1 gives Bought, as the
        // two expected events show; the source is sent empty both times.
        RoE_ElteNix.currencyAccrual("gold", 10, 0);
        RoE_ElteNix.currencyAccrual("gold", 10, -1);
        RoE_ElteNix.tutorialCompleted(2);
        RoE_ElteNix.levelUp(6);
        RoE_ElteNix.levelUp(7, new HashMap<>(Map.of("gold", 9L)));
        RoE_ElteNix.setCurrentLevel(7);
        RoE_ElteNix.realPayment("coins_100", 0.5f, "USD", "order-1");
        // With no argument the network sent is facebook.
        RoE_ElteNix.socialNetworkConnect();
        RoE_ElteNix.socialNetworkPost("score");
        RoE_ElteNix.referrer(new HashMap<>(Map.of(DTDReferralProperty.Source, "ads")));
        RoE_ElteNix.setUserId("user-1");
        RoE_ElteNix.replaceUserId("user-1", "user-2");
        RoE_ElteNix.sendBufferedEvents();
        // Tracking availability is not an event; it shows only in the trackingAvailability field
        // checked below.
        RoE_ElteNix.setTrackingAvailability(false);

        assertEquals(List.of("customEvent[shop_open]",
                "customEvent[level_won, {stars=-2, time=1.5, hero=knight}]",
                "startProgressionEvent[level_5, difficulty=3 source=map]",
                "finishProgressionEvent[level_5, earned={coins=40} spent={lives=1} success=true duration=95]",
                "virtualCurrencyPayment[sword, gold, 1, 300, weapon]",
                "virtualCurrencyPayment[pack, gold, 2, {gems=5}]",
                "currencyAccrual[gold, 10, , Earned]",
                "currencyAccrual[gold, 10, , Bought]",
                "tutorial[2]", "levelUp[6]", "levelUp[7, {gold=9}]", "setCurrentLevel[7]",
                "realCurrencyPayment[coins_100, 0.5, USD, order-1]",
                "socialNetworkConnect[facebook]", "socialNetworkPost[facebook, score]",
                "referrer[{Source=ads}]", "setUserId[user-1]", "replaceUserId[user-1, user-2]", "sendBufferedEvents[]"), analytics.events);
        assertEquals(false, analytics.trackingAvailability);
    }

    @Test
    public void progressionWithAValueThatIsNotANumberSendsNothing() {
        // "forty" cannot be parsed, so the call throws before anything reaches the SDK and the
        // events list stays empty.
        assertThrows(NumberFormatException.class, () -> RoE_ElteNix.endProgressionEvent("level_5",
                new HashMap<>(Map.of("coins", "forty")), new HashMap<>(), false, 10));
        assertTrue(analytics.events.isEmpty());
    }

    @Test
    public void userCardLogLevelsAndVersions() {
        RoE_ElteNix.setUserDataWithKey("name", "Ann");
        RoE_ElteNix.setUserDataWithKey("age", 30);
        // The increment adds to the stored value: 30 plus 2 gives the 32 checked below.
        RoE_ElteNix.incrementWithKey("age", 2);
        RoE_ElteNix.setUserDataWithKey("gone", 1);
        // Unsetting removes the key entirely, so gone is absent from the map.
        RoE_ElteNix.unsetUserDataWithKey("gone");
        RoE_ElteNix.setCheater(true);
        assertEquals(Map.of("name", "Ann", "age", 32), DTDUserCard.INSTANCE.values);
        assertTrue(DTDUserCard.INSTANCE.cheater);

        // The boolean switch maps true to Error and false to No, while setLogLevel sets a level
        // directly.
        RoE_ElteNix.setLogActive(true);
        assertEquals(DTDLogLevel.Error, analytics.logLevel);
        RoE_ElteNix.setLogActive(false);
        assertEquals(DTDLogLevel.No, analytics.logLevel);
        RoE_ElteNix.setLogLevel(DTDLogLevel.Error);
        assertEquals(DTDLogLevel.Error, analytics.logLevel);
        assertEquals("", RoE_ElteNix.getUserId());
        assertEquals("2.13", RoE_ElteNix.getSdkVersion());
    }
}
