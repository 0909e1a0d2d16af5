/*
 * Game stand-in: answers RoE_DownloadManager's native method.
 */
package game;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import wrappers.RoE_DownloadManager;

@Implements(RoE_DownloadManager.class)
public class ShadowRoE_DownloadManager {
    /**
     * Runs in place of the wrapper's method; the float percentage is recorded in the form 50.0.
     */
    @Implementation
    protected static void downloadPackCallback(String pack, int state, float percentage, int errorCode, String errorText) {
        Game.call("RoE_DownloadManager", "downloadPackCallback", pack, state, percentage, errorCode, errorText);
    }
}
