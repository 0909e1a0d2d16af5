/*
 * Game stand-in: answers RoE_AssetsManager's native method.
 */
package game;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import wrappers.RoE_AssetsManager;

@Implements(RoE_AssetsManager.class)
public class ShadowRoE_AssetsManager {
    /**
     * Runs in place of the wrapper's method; a progress of 0.5f is recorded as 0.5.
     */
    @Implementation
    protected static void assetPackCallback(String packName, int status, float progress, int errorCode, String errorMessage) {
        Game.call("RoE_AssetsManager", "assetPackCallback", packName, status, progress, errorCode, errorMessage);
    }
}
