/*
 * Game stand-in: answers RoE_RemoteConfig's native method.
 */
package game;

import java.util.HashMap;
import java.util.TreeMap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import wrappers.RoE_RemoteConfig;

@Implements(RoE_RemoteConfig.class)
public class ShadowRoE_RemoteConfig {
    @Implementation
    protected static void onFetch(HashMap<String, String> map) {
        // Copied into a TreeMap so that the recorded text lists the keys sorted, whatever order
        // the HashMap has.
        Game.call("RoE_RemoteConfig", "onFetch", new TreeMap<>(map));
    }
}
