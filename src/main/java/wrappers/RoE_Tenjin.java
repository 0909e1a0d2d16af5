/*
 * Thin wrappers over the Tenjin SDK, each getting the SDK instance through getTenjinInstance. init
 * sets the store to Google Play, sendPurchaseEvent records one-unit USD transactions, and
 * getAttributionInfo updates the shared _isOrganic flag asynchronously.
 */
package wrappers;

import com.tenjin.android.TenjinSDK;

import java.util.Objects;

import org.cocos2dx.cpp.AppActivity;

public class RoE_Tenjin {
    /**
     * Starts true and only flips to false when attribution names a campaign other than "Organic";
     * isOrganic returns true until that callback runs.
     */
    private static Boolean _isOrganic = true;

    static TenjinSDK getTenjinInstance() {
        return TenjinSDK.getInstance(AppActivity.getContext(), "YOUR_TENJIN_API_KEY");
    }

    static void connect() {
        getTenjinInstance().connect();
    }



    static void init() {
        TenjinSDK tenjin = getTenjinInstance();
        TenjinSDK.AppStoreType appStoreType = TenjinSDK.AppStoreType.googleplay;
        tenjin.setAppStore(appStoreType);
    }

    static void sendPurchaseEvent(String itemCode, String itemId, String orderId, float price){
        TenjinSDK tenjin = getTenjinInstance();
        int quantity = 1;
        String currencyCode = "USD";

        tenjin.transaction(itemCode, currencyCode, quantity, price, itemId, orderId);
    }

    static void getAttributionInfo() {
        getTenjinInstance().getAttributionInfo(attributionInfo -> {
            if (attributionInfo.containsKey("campaign_name")) {
                if (!Objects.equals(attributionInfo.get("campaign_name"), "Organic")) {
                    _isOrganic = false;
                }
            }
        });
    }

    static boolean isOrganic() {
        return _isOrganic;
    }
}
