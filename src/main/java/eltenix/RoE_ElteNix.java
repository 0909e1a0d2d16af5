/*
 * Wraps the devtodev analytics, remote-config, user-card and push SDK singletons behind static
 * methods for a Cocos2d-x game. init must set things up: it registers remote-config defaults,
 * initializes analytics with A/B testing on the Cocos2dxHelper activity, and starts push messaging
 * with a listener. The other methods mostly forward game events, payments and user data to the
 * SDK, converting argument types where needed. The one piece of shared state is remoteConfigs: the
 * remote-config change callback writes to it and getRemoteConfig reads from it.
 */
package eltenix;

import android.util.Log;

import com.devtodev.analytics.external.DTDLogLevel;
import com.devtodev.analytics.external.abtest.DTDRemoteConfig;
import com.devtodev.analytics.external.abtest.DTDRemoteConfigChangeResult;
import com.devtodev.analytics.external.abtest.DTDRemoteConfigListener;
import com.devtodev.analytics.external.abtest.DTDRemoteConfigReceiveResult;
import com.devtodev.analytics.external.analytics.DTDAccrualType;
import com.devtodev.analytics.external.analytics.DTDAnalytics;
import com.devtodev.analytics.external.analytics.DTDAnalyticsConfiguration;
import com.devtodev.analytics.external.analytics.DTDCustomEventParameters;
import com.devtodev.analytics.external.analytics.DTDFinishProgressionEventParameters;
import com.devtodev.analytics.external.analytics.DTDReferralProperty;
import com.devtodev.analytics.external.analytics.DTDSocialNetwork;
import com.devtodev.analytics.external.analytics.DTDStartProgressionEventParameters;
import com.devtodev.analytics.external.people.DTDUserCard;
import com.devtodev.push.external.DTDActionButton;
import com.devtodev.push.external.DTDMessaging;
import com.devtodev.push.external.DTDPushListener;
import com.devtodev.push.external.DTDPushMessage;

import java.util.HashMap;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxHelper;

import wrappers.RoE_AndroidUtils;
import wrappers.RoE_StoreDependent;

public class RoE_ElteNix {
    /**
     * Holds string copies of the "test1" and "test2" config values only. It stays empty until
     * onChanged first runs, so lookups return null before then.
     */
    public static HashMap<String, String> remoteConfigs = new HashMap<String, String>();

    public static void init() {
        // Defaults are registered before initializeWithAbTest below, so both keys exist in the SDK
        // config from the start.
        HashMap defs = new HashMap();
        defs.put("test1", "data1");
        defs.put("test2", "data2");
        DTDRemoteConfig.INSTANCE.setDefaults(defs);

        DTDAnalyticsConfiguration preinit = new DTDAnalyticsConfiguration();
        // Analytics logging starts fully off; setLogActive or setLogLevel can raise it later.
        preinit.setLogLevel(DTDLogLevel.No);

        // RoE_StoreDependent.isAmazon() chooses which of two app IDs to initialize with.
        String token = RoE_StoreDependent.isAmazon()
                ? "YOUR_DEVTODEV_AMAZON_APP_ID"
                : "YOUR_DEVTODEV_APP_ID";

        // Of the three remote-config callbacks, only onChanged does any work; the other two are
        // left empty.
        DTDAnalytics.INSTANCE.initializeWithAbTest(token, preinit, Cocos2dxHelper.getActivity(), new DTDRemoteConfigListener() {
            @Override
            public void onPrepareToChange() {
            }

            @Override
            public void onChanged(DTDRemoteConfigChangeResult result, Exception err) {
                // An error is only logged and does not stop the method, so applyConfig and the map
                // refresh below still run.
                if (err != null) {
                    Log.d("D2D", "DTDRemoteConfigErr: " + err);
                }

                // applyConfig runs before the reads so that the two lookups below see the applied
                // values.
                DTDRemoteConfig.INSTANCE.applyConfig();
                // Only these two keys are mirrored into remoteConfigs, so getRemoteConfig cannot
                // return any other key.
                remoteConfigs.put("test1", DTDRemoteConfig.INSTANCE.getConfig().get("test1").getStringValue());
                remoteConfigs.put("test2", DTDRemoteConfig.INSTANCE.getConfig().get("test2").getStringValue());
            }

            @Override
            public void onReceived(DTDRemoteConfigReceiveResult result) {
            }
        });

        // Messaging is initialized and its listener is attached before startPushService, so
        // callbacks are in place once the service runs.
        DTDMessaging.INSTANCE.initialize(Cocos2dxHelper.getActivity());
        DTDMessaging.INSTANCE.setPushListener(new DTDPushListener() {
            @Override
            public void onPushNotificationReceived(Map<String, String> map) {
            }

            @Override
            public void onPushNotificationOpened(DTDPushMessage pushMessage, DTDActionButton dtdActionButton) {
                // Passes the message's system ID as a string, together with its body, to
                // RoE_AndroidUtils. The other push callbacks are ignored.
                RoE_AndroidUtils.openPushNotification(String.valueOf(pushMessage.getSystemId()), pushMessage.getBody());
            }

            @Override
            public void onPushServiceRegistrationSuccessful(String s) {
            }

            @Override
            public void onPushServiceRegistrationFailed(String s) {
            }
        });
        DTDMessaging.INSTANCE.startPushService();
    }

    public static void setLogActive(boolean active) {
        // A true value maps to the Error level and a false value maps to No. Finer levels are only
        // reachable through setLogLevel.
        if (active) {
            DTDAnalytics.INSTANCE.setLogLevel(DTDLogLevel.Error);
        } else {
            DTDAnalytics.INSTANCE.setLogLevel(DTDLogLevel.No);
        }
    }

    public static void setLogLevel(DTDLogLevel dtdLogLevel) {
        DTDAnalytics.INSTANCE.setLogLevel(dtdLogLevel);
    }

    public static void sendBufferedEvents() {
        DTDAnalytics.INSTANCE.sendBufferedEvents();
    }

    public static void customEvent(String eventName) {
        DTDAnalytics.INSTANCE.customEvent(eventName);
    }

    /**
     * Parses each value with Long.parseLong, so {"gold":"150"} becomes {"gold":150L}. A
     * non-numeric or null value throws NumberFormatException, and an empty map gives an empty map.
     */
    private static HashMap<String, Long> convertHashMap(HashMap<String, String> params) {
        final HashMap<String, Long> events = new HashMap<>();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            events.put(entry.getKey(), Long.parseLong(entry.getValue()));
        }
        return events;
    }

    public static void startProgressionEvent(String eventName, int difficultyLevel, String source) {
        DTDStartProgressionEventParameters params = new DTDStartProgressionEventParameters();
        params.setDifficulty(difficultyLevel);
        params.setSource(source);
        DTDAnalytics.INSTANCE.startProgressionEvent(eventName, params);
    }

    /**
     * Both resource maps go through convertHashMap, so every value must be a decimal integer
     * string. The score argument is what is sent as the event's duration.
     */
    public static void endProgressionEvent(String eventName, HashMap<String, String> resourceEarned,
                                           HashMap<String, String> resourceSpent, boolean completed, int score) {
        DTDFinishProgressionEventParameters params = new DTDFinishProgressionEventParameters();
        params.setEarned(convertHashMap(resourceEarned));
        params.setSpent(convertHashMap(resourceSpent));
        params.setSuccessfulCompletion(completed);
        params.setDuration(score);
        DTDAnalytics.INSTANCE.finishProgressionEvent(eventName, params);
    }

    /**
     * All three maps are iterated, so none may be null. intValue truncates int params (3.9 becomes
     * 3), and floatValue narrows the float params.
     */
    public static void customEvent(String eventName, HashMap<String, Number> intParams,
                                   HashMap<String, Number> floatParams, HashMap<String, String> stringParams) {
        DTDCustomEventParameters customEventParameters = new DTDCustomEventParameters();
        for (Map.Entry<String, Number> entry : intParams.entrySet()) {
            customEventParameters.add(entry.getKey(), entry.getValue().intValue());
        }
        for (Map.Entry<String, Number> entry : floatParams.entrySet()) {
            customEventParameters.add(entry.getKey(), entry.getValue().floatValue());
        }
        for (Map.Entry<String, String> entry : stringParams.entrySet()) {
            customEventParameters.add(entry.getKey(), entry.getValue());
        }
        DTDAnalytics.INSTANCE.customEvent(eventName, customEventParameters);
    }

    /**
     * This overload forwards a single item with its total count; the next one forwards a basket
     * map instead.
     */
    public static void inAppPurchase(String paymentId, String currency, int amount, int total, String itemLabel) {
        DTDAnalytics.INSTANCE.virtualCurrencyPayment(paymentId, currency, amount, total, itemLabel);
    }

    public static void inAppPurchase(String paymentId, String currency, int amount, HashMap<String, Integer> basket) {
        DTDAnalytics.INSTANCE.virtualCurrencyPayment(paymentId, currency, amount, basket);
    }

    public static void currencyAccrual(String currencyName, int amount, int accrualType) {
        // Only 0 maps to Earned; any other value, such as 1 or -1, maps to Bought. The third
        // argument sent to the SDK is always an empty string.
        DTDAccrualType accrual = (accrualType == 0) ? DTDAccrualType.Earned : DTDAccrualType.Bought;
        DTDAnalytics.INSTANCE.currencyAccrual(currencyName, amount, "", accrual);
    }

    public static void tutorialCompleted(int tutorialIndex) {
        DTDAnalytics.INSTANCE.tutorial(tutorialIndex);
    }

    public static void levelUp(int levelNumber) {
        DTDAnalytics.INSTANCE.levelUp(levelNumber);
    }

    public static void levelUp(int levelNumber, HashMap<String, Long> progression) {
        DTDAnalytics.INSTANCE.levelUp(levelNumber, progression);
    }

    public static void setCurrentLevel(int levelNumber) {
        DTDAnalytics.INSTANCE.setCurrentLevel(levelNumber);
    }

    public static void realPayment(String skuId, float price, String currency, String transactionId) {
        // The SKU is logged at error level under a fixed tag before the payment is forwarded.
        Log.e("AMZ-CHECK", "DTD: " + skuId);
        DTDAnalytics.INSTANCE.realCurrencyPayment(skuId, price, currency, transactionId);
    }

    public static void socialNetworkConnect() {
        // The network is always the SDK's Facebook constant, and socialNetworkPost uses the same
        // one.
        DTDAnalytics.INSTANCE.socialNetworkConnect(DTDSocialNetwork.Companion.getFacebook());
    }

    public static void socialNetworkPost(String contentType) {
        DTDAnalytics.INSTANCE.socialNetworkPost(DTDSocialNetwork.Companion.getFacebook(), contentType);
    }

    public static void referrer(HashMap<DTDReferralProperty, String> params) {
        DTDAnalytics.INSTANCE.referrer(params);
    }

    public static void setUserId(String userId) {
        DTDAnalytics.INSTANCE.setUserId(userId);
    }

    public static void replaceUserId(String oldId, String newId) {
        DTDAnalytics.INSTANCE.replaceUserId(oldId, newId);
    }

    public static void setTrackingAvailability(boolean available) {
        DTDAnalytics.INSTANCE.setTrackingAvailability(available);
    }

    /**
     * The string and int overloads both write the key to the user card; the type of the argument
     * picks which SDK setter is called.
     */
    public static void setUserDataWithKey(String key, String value) {
        DTDUserCard.INSTANCE.set(key, value);
    }

    public static void setUserDataWithKey(String key, int data) {
        DTDUserCard.INSTANCE.set(key, data);
    }


    public static void incrementWithKey(String key, int increment) {
        DTDUserCard.INSTANCE.increment(key, increment);
    }

    public static void unsetUserDataWithKey(String key) {
        DTDUserCard.INSTANCE.unset(key);
    }

    public static void setCheater(boolean isCheater) {
        DTDUserCard.INSTANCE.setCheater(isCheater);
    }

    // Always an empty string
    public static String getUserId() {
        return "";
    }

    // A/B test access to data
    public static String getRemoteConfig(String key) {
        // Returns null for any key other than "test1" or "test2", and for those two keys as well
        // until onChanged has run.
        return remoteConfigs.get(key);
    }

    public static String getSdkVersion() {
        // Returns a fixed string; nothing here queries the SDK for its version.
        return "2.13";
    }
}
