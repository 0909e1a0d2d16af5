/*
 * Game stand-in: answers RoE_Applovin's native methods.
 */
package game;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import wrappers.RoE_Applovin;

@Implements(RoE_Applovin.class)
public class ShadowRoE_Applovin {
    /**
     * Runs in place of the wrapper's method; a double is recorded in the form 2.0.
     */
    @Implementation
    protected static void native_logAdRewardMatryshka(String networkName, String networkPlacement, double value) {
        Game.call("RoE_Applovin", "native_logAdRewardMatryshka", networkName, networkPlacement, value);
    }

    @Implementation
    protected static void native_logAdInterstitialMatryshka(String networkName, String networkPlacement, double value) {
        Game.call("RoE_Applovin", "native_logAdInterstitialMatryshka", networkName, networkPlacement, value);
    }

    @Implementation
    protected static void native_logAdInterstitialSkipByNetwork() {
        Game.call("RoE_Applovin", "native_logAdInterstitialSkipByNetwork");
    }
}
