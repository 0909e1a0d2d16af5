/*
 * Forwards game analytics to the Adjust SDK. Named game events become fixed event tokens, store
 * purchases become revenue events, and ad impressions reported by the AppLovin listeners become
 * ad-revenue records in USD.
 */
package wrappers;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAdRevenue;
import com.adjust.sdk.AdjustEvent;

public class RoE_Adjust
{
    /**
     * Only the four names below are tracked; any other name, including null, is ignored, since
     * equals is called on the literal.
     */
    public static void trackEvent(String eventName)
    {
        if ("v1_flow_level5_complete".equals(eventName)) {
            Adjust.trackEvent(new AdjustEvent("efgejl"));
        } else if ("v1_flow_level10_complete".equals(eventName)) {
            Adjust.trackEvent(new AdjustEvent("cv2505"));
        } else if ("v1_flow_level20_complete".equals(eventName)) {
            Adjust.trackEvent(new AdjustEvent("aqpdi8"));
        } else if ("first_interaction".equals(eventName)) {
            Adjust.trackEvent(new AdjustEvent("a07r3e"));
        }
    }

    public static void trackFirstLaunch() {
        RoE_Adjust.trackEvent("first_interaction");
    }

    /**
     * A price that fails to parse, e.g. "1,99" or null, is logged and sent as revenue 0.0 instead
     * of dropping the event.
     */
    public static void trackInapp(String priceValue, String currency, String store, String id) {
        double priceDouble = 0.0;
        try {
            priceDouble = Double.parseDouble(priceValue);
        } catch (Exception e) {
            RoE_Crashlytics.logError("Error on parse revenue value: " + priceValue);
        }
        AdjustEvent adjustEvent = new AdjustEvent("fuijxw");
        adjustEvent.setRevenue(priceDouble, currency);

        // The arguments shift roles here: store is recorded as the product id and id as the
        // purchase token.
        adjustEvent.setProductId(store);
        adjustEvent.setPurchaseToken(id);

        Adjust.trackEvent(adjustEvent);
    }

    public static void trackAdsRewarded(double revenue, String networkName, String adUnit, String placement)
    {
        AdjustAdRevenue adRevenue = new AdjustAdRevenue("applovin_max_sdk");
        adRevenue.setRevenue(revenue, "USD");
        adRevenue.setAdRevenueNetwork(networkName);
        adRevenue.setAdRevenueUnit(adUnit);
        adRevenue.setAdRevenuePlacement(placement);
        Adjust.trackAdRevenue(adRevenue);
    }
    /**
     * Unlike the rewarded path, each interstitial impression first sends a plain counting event,
     * then the ad-revenue record.
     */
    public static void trackAdsInterstitial(double revenue, String networkName, String adUnit, String placement)
    {

        Adjust.trackEvent(new AdjustEvent("a8gsgj"));

        AdjustAdRevenue adRevenue = new AdjustAdRevenue("applovin_max_sdk");
        adRevenue.setRevenue(revenue, "USD");
        adRevenue.setAdRevenueNetwork(networkName);
        adRevenue.setAdRevenueUnit(adUnit);
        adRevenue.setAdRevenuePlacement(placement);
        Adjust.trackAdRevenue(adRevenue);
    }
}
