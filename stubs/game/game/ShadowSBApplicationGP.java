/*
 * Game stand-in: answers SBApplicationGP's native method.
 */
package game;

import com.calririx.Strongblade.SBApplicationGP;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplication;

@Implements(SBApplicationGP.class)
public class ShadowSBApplicationGP extends ShadowApplication {
    /**
     * Runs in place of the application's method and only records the campaign data.
     */
    @Implementation
    protected static void native_saveCampaign(String adjustData) {
        Game.call("SBApplicationGP", "native_saveCampaign", adjustData);
    }
}
