/*
 * Checks the three analytics wrappers, RoE_Firebase, RoE_Adjust and RoE_Crashlytics, by reading
 * what each SDK object records: Firebase's event pairs, user id and properties, Adjust's events
 * and ad revenues, and Crashlytics's keys, logs, exceptions and user. RoE_Firebase.logEvent also
 * passes names on to Adjust, so the first test reads both. The SDK objects are singletons, so
 * setUp empties their lists before each test; every call here records at once, with no looper
 * idling.
 */
package wrappers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.util.Pair;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAdRevenue;
import com.adjust.sdk.AdjustEvent;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.cocos2dx.cpp.AppActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {
    private FirebaseAnalytics firebase;
    /**
     * One instance shared by every test, which is why its exceptions are cleared in setUp.
     */
    private final FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();

    @Before
    public void setUp() {
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        firebase = FirebaseAnalytics.getInstance(activity);
        firebase.events.clear();
        Adjust.events.clear();
        crashlytics.exceptions.clear();
    }

    private static List<String> adjustTokens() {
        // Event tokens in the order Adjust recorded them.
        return Adjust.events.stream().map(event -> event.eventToken).collect(Collectors.toList());
    }

    @Test
    public void firebaseGetsUserPropertiesAndEvents() {
        RoE_Firebase.init();
        RoE_Firebase.setUserID("user-1");
        RoE_Firebase.setProperty("segment", "whales");
        // shop_open also goes to Adjust but adds no event there; only the level-5 name yields a
        // token below.
        RoE_Firebase.logEvent("shop_open", "coins");
        RoE_Firebase.logEvent("v1_flow_level5_complete", "");
        RoE_Firebase.logPackEvent("v1_flow_level10_complete", "desert");
        assertEquals("user-1", firebase.userId);
        assertEquals(Map.of("segment", "whales"), firebase.userProperties);

        List<Pair<String, Bundle>> events = firebase.events;
        // A non-empty parameter goes under ITEM_CATEGORY.
        assertEquals("coins", events.get(0).second.getString(FirebaseAnalytics.Param.ITEM_CATEGORY));
        // An empty parameter sends the event with no bundle at all.
        assertNull(events.get(1).second);
        assertEquals("v1_flow_level10_complete", events.get(2).first);
        // Pack events put their parameter under level_name instead.
        assertEquals("desert", events.get(2).second.getString("level_name"));
        // Every logEvent name goes on to Adjust; pack events do not.
        assertEquals(List.of("efgejl"), adjustTokens());

        RoE_Firebase.logPurchase("Coins", "coins_100", "order-7", 0.99f);
        Bundle purchase = events.get(3).second;
        assertEquals(FirebaseAnalytics.Event.PURCHASE, events.get(3).first);
        assertEquals("order-7", purchase.getString(FirebaseAnalytics.Param.TRANSACTION_ID));
        assertEquals("USD", purchase.getString(FirebaseAnalytics.Param.CURRENCY));
        // The price is a float, so 0.99f widened to double is about 0.9900000095, hence the 1e-6
        // tolerance.
        assertEquals(0.99, purchase.getDouble(FirebaseAnalytics.Param.VALUE), 1e-6);
        // Items is an array holding a bundle with the product id and the same price.
        Bundle item = (Bundle) purchase.getParcelableArray(FirebaseAnalytics.Param.ITEMS)[0];
        assertEquals("coins_100", item.getString(FirebaseAnalytics.Param.ITEM_ID));
        assertEquals(0.99, item.getDouble(FirebaseAnalytics.Param.PRICE), 1e-6);

        RoE_Firebase.logAdRewarded("network", "unit", "rewarded", 0.02);
        Bundle impression = events.get(4).second;
        assertEquals(FirebaseAnalytics.Event.AD_IMPRESSION, events.get(4).first);
        // The ad platform is CAS and the currency USD, neither taken from the arguments; network,
        // unit and format come from them in order.
        assertEquals(List.of("CAS", "network", "unit", "rewarded", "USD"), List.of(impression.getString(FirebaseAnalytics.Param.AD_PLATFORM),
                impression.getString(FirebaseAnalytics.Param.AD_SOURCE), impression.getString(FirebaseAnalytics.Param.AD_UNIT_NAME),
                impression.getString(FirebaseAnalytics.Param.AD_FORMAT), impression.getString(FirebaseAnalytics.Param.CURRENCY)));
        // The value is passed as a double and kept exactly, so no tolerance is needed.
        assertEquals(0.02, impression.getDouble(FirebaseAnalytics.Param.VALUE), 0);
    }

    @Test
    public void adjustGetsItsFourEventsPurchasesAndAdRevenue() {
        for (String name : List.of("v1_flow_level5_complete", "v1_flow_level10_complete", "v1_flow_level20_complete", "first_interaction", "level_start"))
            RoE_Adjust.trackEvent(name);
        RoE_Adjust.trackFirstLaunch();
        // Six calls record five events: one call records nothing and two share a token, leaving
        // four distinct tokens.
        assertEquals(List.of("efgejl", "cv2505", "aqpdi8", "a07r3e", "a07r3e"), adjustTokens());

        RoE_Adjust.trackInapp("4.99", "EUR", "coins_100", "token-1");
        // A comma decimal fails to parse: the event is still sent with revenue 0.0, and an
        // exception with the bad text in its message is recorded in Crashlytics.
        RoE_Adjust.trackInapp("4,99", "EUR", "coins_100", "token-2");
        AdjustEvent paid = Adjust.events.get(5);
        AdjustEvent badPrice = Adjust.events.get(6);
        // A parsed price keeps its value and each string argument lands in its own field, under
        // the purchase's own token.
        assertEquals(List.of("fuijxw", 4.99, "EUR", "coins_100", "token-1"), List.of(paid.eventToken, paid.revenue, paid.currency, paid.productId, paid.purchaseToken));
        assertEquals(0.0, badPrice.revenue, 0);
        assertEquals("Error on parse revenue value: 4,99", crashlytics.exceptions.get(0).getMessage());

        RoE_Adjust.trackAdsRewarded(0.5, "network", "unit", "LIVES");
        AdjustAdRevenue revenue = Adjust.adRevenues.get(Adjust.adRevenues.size() - 1);
        // Source and currency are fixed; network, unit and placement come from the arguments in
        // that order.
        assertEquals(List.of("applovin_max_sdk", 0.5, "USD", "network", "unit", "LIVES"), List.of(revenue.source, revenue.revenue,
                revenue.currency, revenue.adRevenueNetwork, revenue.adRevenueUnit, revenue.adRevenuePlacement));
    }

    @Test
    public void crashlyticsGetsKeysLogsErrorsAndTheUser() {
        RoE_Crashlytics.setString("level", "5");
        RoE_Crashlytics.setBool("tutorial", true);
        RoE_Crashlytics.setFloat("speed", 1.5f);
        RoE_Crashlytics.setInt("coins", 100);
        // Each setter keeps its value's type and map equality checks it, so 1.5f matches only a
        // Float and 100 only an Integer.
        assertEquals(Map.of("level", "5", "tutorial", true, "speed", 1.5f, "coins", 100), crashlytics.customKeys);

        RoE_Crashlytics.log("entered shop");
        RoE_Crashlytics.logError("no shop items");
        RoE_Crashlytics.setUserIdentifier("user-1");
        assertTrue(crashlytics.logs.contains("entered shop"));
        // logError records an exception whose message is the text given.
        assertEquals("no shop items", crashlytics.exceptions.get(0).getMessage());
        assertEquals("user-1", crashlytics.userId);

        // crash throws a RuntimeException on the calling thread, which the test catches.
        assertThrows(RuntimeException.class, RoE_Crashlytics::crash);
    }
}
