/*
 * Holds the one rewarded and one interstitial AppLovin MAX ad object, plus queues of native
 * callback ids waiting on each load. load and loadInterstitial queue an id and answer at once if
 * an ad is ready; otherwise they create the ad and start loading. The listener classes then flush
 * the queue through sendCallbacks or sendInterstitialCallbacks, with false after a load or true
 * after a failure, and schedule the retry methods. show and showInterstitial give callback ids to
 * the listeners before displaying, or fire the close callback immediately when nothing is ready.
 * All of this state is static and shared.
 */
package wrappers;

import android.content.Context;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.applovin.sdk.AppLovinSdk;

import java.util.Vector;

import org.cocos2dx.lib.Cocos2dxHelper;

public class RoE_Applovin
{
    /**
     * Becomes true only through setInitialized; nothing here sets it back to false.
     */
    private static boolean _initialized;

    /**
     * Duplicates are kept, so an id queued twice is called back twice when the queue is flushed.
     */
    static Vector<Integer> onLoadCallbackIDs = new Vector<>();
    static Vector<Integer> onLoadCallbackInterstitialIDs = new Vector<>();

    private static MaxRewardedAd rewardedAd = null;
    private static MaxInterstitialAd interstitialAd = null;

    private static RoE_ApplovinListener applovinListener;
    private static RoE_ApplovinInterstitialListener applovinInterstitialListener;

    /**
     * Each listener is created once and reused for every ad object, so its retry counter and
     * stored callback ids persist across reloads.
     */
    static
    {
        applovinListener = new RoE_ApplovinListener();
        applovinInterstitialListener = new RoE_ApplovinInterstitialListener();
    }


    public static void setInitialized()
    {
         _initialized = true;
    }

    public static boolean isInitialized()
    {
        return _initialized;
    }

    /**
     * Both branches log the same four lines; the creative id is added only when it is non-null.
     */
    public static void logAdDisplay(MaxAd ad)
    {
        String name, networkName, adId;
        name = ad.getDspName();
        networkName = ad.getNetworkName();
        adId = ad.getDspId();

        String creative = ad.getCreativeId();
        if (creative != null)
        {
            RoE_Crashlytics.log("Applovin onShown");
            RoE_Crashlytics.log("adName: " + name);
            RoE_Crashlytics.log("networkName: " + networkName);
            RoE_Crashlytics.log("adId: " + adId);
            RoE_Crashlytics.log("creative: " + creative);
        }
        else
        {
            RoE_Crashlytics.log("Applovin onShown");
            RoE_Crashlytics.log("adName: " + name);
            RoE_Crashlytics.log("networkName: " + networkName);
            RoE_Crashlytics.log("adId: " + adId);
        }
    }

    /**
     * While no rewarded object exists, nothing is sent and queued ids stay waiting; otherwise each
     * id gets isEnabledServer unchanged and the queue is emptied.
     */
    public static void sendCallbacks(Boolean isEnabledServer)
    {
        if (rewardedAd == null)
            return;
        for (Integer onLoadCallbackID: onLoadCallbackIDs)
        {
            RoE_AndroidUtils.nativeCallbackAd(onLoadCallbackID, isEnabledServer);
        }
        onLoadCallbackIDs.clear();
    }

    /**
     * Same rule as sendCallbacks, applied to the interstitial queue and its native callback.
     */
    public static void sendInterstitialCallbacks(Boolean isEnabledServer)
    {
        if (interstitialAd == null)
            return;
        for (Integer onLoadCallbackID: onLoadCallbackInterstitialIDs)
        {
            RoE_AndroidUtils.nativeCallbackAdInterstitial(onLoadCallbackID, isEnabledServer);
        }
        onLoadCallbackInterstitialIDs.clear();
    }

    public static void load(int callbackID)
    {
        onLoadCallbackIDs.add(callbackID);

        // A ready ad answers the queued IDs, this callbackID with them, at once.
        if (rewardedAd != null && rewardedAd.isReady())
        {
            sendCallbacks(false);
            return;
        }

        String unitId = "";
        // The ad unit depends on the store build; only Google Play builds take the first id.
        if (RoE_StoreDependent.isGplay())
            unitId = "bea818fe6d8b2b0b";
        else
            unitId = "9b4ddeac64863f59";

        rewardedAd = MaxRewardedAd.getInstance(unitId, Cocos2dxHelper.getActivity());
        rewardedAd.setListener(applovinListener);
        // The outcome arrives at RoE_ApplovinListener.onAdLoaded or onAdLoadFailed, which flush
        // the queued ids.
        rewardedAd.loadAd();

    }
    public static void loadInterstitial(int callbackID)
    {
        onLoadCallbackInterstitialIDs.add(callbackID);

        if (interstitialAd != null && interstitialAd.isReady())
        {
            sendInterstitialCallbacks(false);
            return;
        }

        String unitId = "";
        if (RoE_StoreDependent.isGplay())
            unitId = "348a710b6a182716";
        else
            unitId = "";

        // A new interstitial object replaces the previous one, which is destroyed, whenever a load
        // finds no ready ad.
        if (interstitialAd != null)
            interstitialAd.destroy();
        interstitialAd = new MaxInterstitialAd(unitId, Cocos2dxHelper.getActivity());
        interstitialAd.setListener(applovinInterstitialListener);
        interstitialAd.loadAd();
    }

    /**
     * Reloads the existing object and leaves the queue alone. After a failed load the listener
     * waits 2^min(6, attempts) seconds first, e.g. 2 s, then 4 s, capped at 64 s from the sixth
     * try on; it also reloads right after a display failure or once the ad is hidden.
     */
    public static void loadRetry()
    {
        if (rewardedAd != null)
            rewardedAd.loadAd();
    }

    /**
     * Interstitial counterpart of loadRetry, driven by RoE_ApplovinInterstitialListener with the
     * same backoff.
     */
    public static void loadInterstitialRetry()
    {
        if (interstitialAd != null)
            interstitialAd.loadAd();
    }

    /**
     * The callback ids are stored on the shared listener before showAd, so onUserRewarded and
     * onAdHidden report to this caller; a second show before the first closes overwrites them.
     * When nothing is ready, only the close callback fires and the reward callback never does.
     */
    public static void show(String tag, int onEarnRewardCallbackID, int onCloseCallbackId)
    {
        if (rewardedAd != null && rewardedAd.isReady())
        {
            RoE_Crashlytics.log("Applovin showRewardedAd");
            applovinListener.onEarnRewardCallbackID = onEarnRewardCallbackID;
            applovinListener.onDismissCallbackID = onCloseCallbackId;
            rewardedAd.showAd(tag);
        }
        else
        {
            RoE_Applovin.native_logAdInterstitialSkipByNetwork();
            RoE_Crashlytics.log("Applovin error show: Ad not ready");
            RoE_AndroidUtils.nativeCallbackAd(onCloseCallbackId);
        }
    }

    public static void showInterstitial(String tag, int onCloseCallbackId)
    {
        if (interstitialAd != null && interstitialAd.isReady())
        {
            RoE_Crashlytics.log("Applovin showIntersitialAd");
            applovinInterstitialListener.onDismissCallbackID = onCloseCallbackId;
            interstitialAd.showAd(tag);
        }
        else
        {
            RoE_Crashlytics.log("Applovin error show: Ad not ready (Interstitial)");
            // Answers with true, the same flag the interstitial listener uses on display failure;
            // a normal close goes through the one-argument overload instead.
            RoE_AndroidUtils.nativeCallbackAdInterstitial(onCloseCallbackId, true);
        }
    }

    static public void setMutes(boolean mute)
    {
        // Dereferences the Cocos2d-x activity directly, so the activity must already exist.
        Context context = Cocos2dxHelper.getActivity().getApplicationContext();
        AppLovinSdk sdk = AppLovinSdk.getInstance( context );
        sdk.getSettings().setMuted(mute);
    }

    static public void showMediationDebugger()
    {
        Context context = Cocos2dxHelper.getActivity().getApplicationContext();
        AppLovinSdk sdk = AppLovinSdk.getInstance( context );
        sdk.showMediationDebugger();
    }


    /**
     * Native hooks; this one and the interstitial one receive network, placement and revenue from
     * onUserRewarded and from the interstitial onAdDisplayed.
     */
    public static native void native_logAdRewardMatryshka(String networkName, String networkPlacement, double value);
    public static native void native_logAdInterstitialMatryshka(String networkName, String networkPlacement, double value);
    public static native void native_logAdInterstitialSkipByNetwork();
}
