/*
 * Game stand-in: answers RoE_AndroidUtils' native methods.
 */
package game;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import wrappers.RoE_AndroidUtils;

@Implements(RoE_AndroidUtils.class)
public class ShadowRoE_AndroidUtils {
    @Implementation
    protected static void confirmDialogCallback() {
        Game.call("RoE_AndroidUtils", "confirmDialogCallback");
    }

    @Implementation
    protected static void onMemoryWarning() {
        Game.call("RoE_AndroidUtils", "onMemoryWarning");
    }

    @Implementation
    protected static void openPushNotification(String source, String category) {
        Game.call("RoE_AndroidUtils", "openPushNotification", source, category);
    }

    /**
     * Runs in place of the wrapper's method and only records its arguments as text, for example
     * nativeCallback(5, false, 0), the form that SignInTest compares.
     */
    @Implementation
    protected static void nativeCallback(int nativeCallBackID, boolean value, int value2) {
        Game.call("RoE_AndroidUtils", "nativeCallback", nativeCallBackID, value, value2);
    }

    @Implementation
    protected static void nativeCallbackAd(int nativeCallBackID, boolean adAvailable, int adPlatformID) {
        Game.call("RoE_AndroidUtils", "nativeCallbackAd", nativeCallBackID, adAvailable, adPlatformID);
    }

    @Implementation
    protected static void nativeCallbackAdInterstitial(int nativeCallBackID, boolean adAvailable, int adPlatformID) {
        Game.call("RoE_AndroidUtils", "nativeCallbackAdInterstitial", nativeCallBackID, adAvailable, adPlatformID);
    }

    @Implementation
    protected static void removeBlackout() {
        Game.call("RoE_AndroidUtils", "removeBlackout");
    }

    @Implementation
    protected static void setNeedNoAskGoogleAuth() {
        Game.call("RoE_AndroidUtils", "setNeedNoAskGoogleAuth");
    }
}
