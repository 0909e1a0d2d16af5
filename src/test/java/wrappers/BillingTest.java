/*
 * Tests RoE_Billing over Play Billing's BillingClient: connecting, querying product details,
 * restoring owned purchases, purchase flows and consumption. Products and owned purchases are set
 * in BillingClient's test catalogue, and results reach the game as native_ calls in Game.calls
 * once the main looper is idled. The client and the cached details are static fields of
 * RoE_Billing, so setUp clears them by reflection before each test.
 */
package wrappers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;

import game.Game;

import java.util.List;

import org.cocos2dx.cpp.AppActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class BillingTest {
    /**
     * The purchase JSON for product a, expected whole inside the restore and success strings.
     */
    private static final String JSON_A1 = "{\"orderId\":\"order-1\",\"productId\":\"a\",\"purchaseToken\":\"token-1\"}";

    @Before
    public void setUp() {
        Robolectric.buildActivity(AppActivity.class).setup();
        Game.calls.clear();
        ReflectionHelpers.setStaticField(RoE_Billing.class, "billingClient", null);
        ReflectionHelpers.setStaticField(RoE_Billing.class, "skuDetailsList", null);
        BillingClient.testCatalogue.clear();
        BillingClient.testOwnedPurchases.clear();
        BillingClient.testCatalogue.add(new ProductDetails("a", "Coins", "100 coins", "$1.00", "USD"));
        BillingClient.testCatalogue.add(new ProductDetails("b", "Gems", "10 gems", "$2.00", "USD"));
        // c has no price or currency.
        BillingClient.testCatalogue.add(new ProductDetails("c", "Pass", "season", null, null));
    }

    private static void connect(String ids) {
        // Order matters: init creates the client, setupIds gives the ";"-separated product ids,
        // and connect queries them.
        RoE_Billing.init_platform();
        RoE_Billing.setupIds(ids);
        RoE_Billing.connect_platform();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void connectQueriesTheDetailsThenRestoresTheOwnedPurchase() {
        BillingClient.testOwnedPurchases.add(new Purchase("a", "token-1", "order-1"));
        RoE_Billing.init_platform();
        Object client = ReflectionHelpers.getStaticField(RoE_Billing.class, "billingClient");
        assertFalse(RoE_Billing.isReady_platform());

        connect("a;b;c");
        // Connecting reuses the client made by init.
        assertSame(client, ReflectionHelpers.getStaticField(RoE_Billing.class, "billingClient"));
        // A restore fills only product id, token, order id and JSON; the title, description, price
        // and currency fields stay empty.
        assertEquals(List.of("RoE_Billing.native_onQueryingSku()", "RoE_Billing.native_reverification(|a|||||token-1|order-1|" + JSON_A1 + "|)"), Game.calls);
        assertTrue(RoE_Billing.isReady_platform());
        // Entries are id|price|currency joined by &; c, with no price, is left out.
        assertEquals("a|$1.00|USD&b|$2.00|USD", RoE_Billing.getTotalSkuDetailsString());

        // With the details cached, a second connect asks for nothing.
        RoE_Billing.connect_platform();
        shadowOf(Looper.getMainLooper()).idle();
        // The count stays at the two calls from the first connect.
        assertEquals(2, Game.calls.size());
    }

    @Test
    public void withNothingOwnedThereIsNothingToRestore() {
        connect("a;b");
        assertEquals(List.of("RoE_Billing.native_onQueryingSku()", "RoE_Billing.native_nothingToRestore()"), Game.calls);
    }

    @Test
    public void purchaseFlowsAnswerTheGame() {
        connect("a;b");
        Game.calls.clear();

        RoE_Billing.launchBillingFlow("zzz");
        BillingClient.testNextPurchasePaid = true;
        RoE_Billing.launchBillingFlow("a");
        shadowOf(Looper.getMainLooper()).idle();
        RoE_Billing.launchBillingFlow("b");
        shadowOf(Looper.getMainLooper()).idle();
        BillingClient client = ReflectionHelpers.getStaticField(RoE_Billing.class, "billingClient");
        client.deliverTestPurchaseUpdate(new Purchase("x", "token-9", "order-9"));

        // An unknown id fails at once with code 4; the paid flow for a succeeds with its full
        // details; b, unpaid, fails with code 1; an update for x, which is not among the details,
        // fails with code 4 and an empty id.
        assertEquals(List.of("RoE_Billing.native_onPurchaseError(zzz, 4)",
                "RoE_Billing.native_onPurchaseSuccess(|a|Coins|100 coins|$1.00|USD|token-1|order-1|" + JSON_A1 + "|)",
                "RoE_Billing.native_onPurchaseError(b, 1)", "RoE_Billing.native_onPurchaseError(, 4)"), Game.calls);
    }

    @Test
    public void aPurchaseFlowBeforeConnectingIsUnavailable() {
        RoE_Billing.init_platform();
        RoE_Billing.launchBillingFlow("a");
        // Without a connection the flow fails at once with code 3.
        assertEquals(List.of("RoE_Billing.native_onPurchaseError(a, 3)"), Game.calls);
    }

    @Test
    public void consumingAPurchaseEndsItsOwnership() {
        BillingClient.testOwnedPurchases.add(new Purchase("a", "token-1", "order-1"));
        connect("a");
        RoE_Billing.consumePurchase_platform("token-1");
        shadowOf(Looper.getMainLooper()).idle();
        // Consuming by token removes the purchase from those owned.
        assertTrue(BillingClient.testOwnedPurchases.isEmpty());
    }
}
