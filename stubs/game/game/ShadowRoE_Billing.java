/*
 * Game stand-in: answers RoE_Billing's native methods.
 */
package game;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import wrappers.RoE_Billing;

@Implements(RoE_Billing.class)
public class ShadowRoE_Billing {
    @Implementation
    protected static void native_onQueryingSku() {
        Game.call("RoE_Billing", "native_onQueryingSku");
    }

    /**
     * Runs in place of the wrapper's method and only records its argument.
     */
    @Implementation
    protected static void native_onPurchaseSuccess(String purchaseInfo) {
        Game.call("RoE_Billing", "native_onPurchaseSuccess", purchaseInfo);
    }

    @Implementation
    protected static void native_onPurchaseError(String sku, int errorReason) {
        Game.call("RoE_Billing", "native_onPurchaseError", sku, errorReason);
    }

    @Implementation
    protected static void native_nothingToRestore() {
        Game.call("RoE_Billing", "native_nothingToRestore");
    }

    @Implementation
    protected static void native_reverification(String purchaseInfo) {
        Game.call("RoE_Billing", "native_reverification", purchaseInfo);
    }
}
