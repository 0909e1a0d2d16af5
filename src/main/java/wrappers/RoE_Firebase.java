package wrappers;

import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;

import com.google.firebase.analytics.FirebaseAnalytics;

import org.cocos2dx.lib.Cocos2dxHelper;

/**
 *  Firebase interface implementation.
 */
public class RoE_Firebase {
    /**
     * Init FireBase analytics.
     */
    public static void init() {
        // Getting the instance here makes the first FirebaseAnalytics lookup for the activity
        // happen at startup. Later calls fetch it again each time.
        FirebaseAnalytics.getInstance(Cocos2dxHelper.getActivity());
    }

    /**
     * Set user id for FireBase tracking.
     * @param id User ID.
     */
    public static void setUserID(String id) {
        FirebaseAnalytics fa = FirebaseAnalytics.getInstance(Cocos2dxHelper.getActivity());
        fa.setUserId(id);
    }

    /**
     * Set user property for FireBase tracking.
     * @param id Property ID.
     * @param value Property value.
     */
    public static void setProperty(String id, String value) {
        FirebaseAnalytics fa = FirebaseAnalytics.getInstance(Cocos2dxHelper.getActivity());
        fa.setUserProperty(id, value);
    }

    /**
     * LogEvent into FireBase analytics.
     * @param event Event name.
     * @param param Event parameter.
     */
    public static void logEvent(String event, String param) {
        FirebaseAnalytics fa = FirebaseAnalytics.getInstance(Cocos2dxHelper.getActivity());
        // A null or empty param logs the event with no parameters, so an empty ITEM_CATEGORY is
        // never sent.
        if (param!=null && param.length()>0) {
            try {
                Bundle bundle = new Bundle();
                bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, param);
                fa.logEvent(event, bundle);
            } catch (Exception e) {
                // If building or logging with the bundle throws, the event is still logged once
                // without parameters so it is not lost.
                Log.e("strongblade", "parse exception");
                fa.logEvent(event, null);
            }
        } else {
            fa.logEvent(event, null);
        }
        // Both branches reach this line, so every event is also sent to RoE_Adjust. Only the name
        // is passed on, never the param.
        RoE_Adjust.trackEvent(event);
    }

    /**
     * Log event into FireBase analytics for content-packs.
     * @param event Event name.
     * @param param Event parameter.
     */
    public static void logPackEvent(String event, String param) {
        FirebaseAnalytics fa = FirebaseAnalytics.getInstance(Cocos2dxHelper.getActivity());
        if (param!=null && param.length()>0) {
            Bundle bundle = new Bundle();
            // Pack events put the param under "level_name" instead of ITEM_CATEGORY, and unlike
            // logEvent they are not passed on to RoE_Adjust.
            bundle.putString("level_name", param);
            fa.logEvent(event, bundle);
        } else {
            fa.logEvent(event, null);
        }
    }

    /**
     * Log purchase into FireBase analytics.
     * @param item_name Product name.
     * @param item_id Product ID.
     * @param transaction_id Transaction ID.
     * @param value Purchase price.
     */
    public static void logPurchase(String item_name, String item_id, String transaction_id, float value) {
        // A single item describes the whole purchase. item_id becomes ITEM_ID. The float
        // price is widened to double, e.g. 0.99f becomes 0.9900000095367432.
        Bundle itemsInner = new Bundle();
        itemsInner.putString(FirebaseAnalytics.Param.ITEM_ID, item_id);
        itemsInner.putString(FirebaseAnalytics.Param.ITEM_NAME, item_name);
        itemsInner.putDouble(FirebaseAnalytics.Param.PRICE, value);

        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.TRANSACTION_ID, transaction_id);
        bundle.putString(FirebaseAnalytics.Param.AFFILIATION, "Google Store");
        bundle.putString(FirebaseAnalytics.Param.CURRENCY, "USD");
        // VALUE equals the single item's PRICE, and CURRENCY is fixed to USD, so callers must pass
        // a USD price.
        bundle.putDouble(FirebaseAnalytics.Param.VALUE, value);
        bundle.putParcelableArray(FirebaseAnalytics.Param.ITEMS, new Parcelable[]{itemsInner});

        FirebaseAnalytics fa = FirebaseAnalytics.getInstance(Cocos2dxHelper.getActivity());
        fa.logEvent(FirebaseAnalytics.Event.PURCHASE, bundle);
    }

    /**
     * Log ad rewarded into FireBase analytics.
     * @param name Ad network name.
     * @param id Ad unit name.
     * @param type Ad type.
     * @param value Revenue value.
     */
    public static void logAdRewarded(String name, String id, String type, double value) {
        Bundle bundle = new Bundle();
        // Despite the method name, this logs the standard AD_IMPRESSION event. value is read as
        // revenue in USD.
        bundle.putString(FirebaseAnalytics.Param.AD_PLATFORM,"CAS");
        bundle.putString(FirebaseAnalytics.Param.AD_SOURCE, name);
        bundle.putString(FirebaseAnalytics.Param.AD_UNIT_NAME, id);
        bundle.putString(FirebaseAnalytics.Param.AD_FORMAT, type);
        bundle.putString(FirebaseAnalytics.Param.CURRENCY, "USD");
        bundle.putDouble(FirebaseAnalytics.Param.VALUE, value);

        FirebaseAnalytics fa = FirebaseAnalytics.getInstance(Cocos2dxHelper.getActivity());
        fa.logEvent(FirebaseAnalytics.Event.AD_IMPRESSION, bundle);
    }
}
