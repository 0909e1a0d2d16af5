/*
 * Game stand-in: answers RoE_AndroidSignIn's native method.
 */
package game;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import wrappers.RoE_AndroidSignIn;

@Implements(RoE_AndroidSignIn.class)
public class ShadowRoE_AndroidSignIn {
    /**
     * Runs in place of the wrapper's method and only records the id.
     */
    @Implementation
    protected static void native_onRecievePlayerId(String playerId) {
        Game.call("RoE_AndroidSignIn", "native_onRecievePlayerId", playerId);
    }
}
