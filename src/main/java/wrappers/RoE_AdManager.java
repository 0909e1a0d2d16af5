/*
 * Thin static layer over RoE_Applovin that turns ad requests, given as integer type ids and
 * callback ids, into calls on the rewarded and interstitial paths. It maps reward type ids to
 * placement tags and also offers an MD5 hex helper, mute control, a readiness flag and the
 * user-consent setting for AppLovin privacy. Loading must come before showing, because showAd only
 * plays an ad RoE_Applovin already holds ready; otherwise the close callback fires at once.
 */
package wrappers;

import com.applovin.sdk.AppLovinPrivacySettings;

import org.cocos2dx.lib.Cocos2dxHelper;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class RoE_AdManager
{
    /**
     * Hashes the string's bytes in the platform default charset, so non-ASCII input can hash
     * differently under another default encoding; the result is 32 lowercase hex characters, and
     * "" is returned only when MD5 is unavailable.
     */
    public static String md5(String s) {
        try {
            // Create MD5 Hash
            MessageDigest digest = java.security.MessageDigest.getInstance("MD5");
            digest.update(s.getBytes());
            byte messageDigest[] = digest.digest();

            // Create Hex String
            StringBuilder hexString = new StringBuilder();
            for (byte aMessageDigest : messageDigest) {
                // Masking with 0xFF turns a negative byte such as -1 into 255, so toHexString
                // gives "ff" instead of the sign-extended "ffffffff".
                StringBuilder h = new StringBuilder(Integer.toHexString(0xFF & aMessageDigest));
                // Pads one-digit values, e.g. 7 gives "7" then "07", so every byte takes exactly
                // two characters.
                while (h.length() < 2)
                    h.insert(0, "0");
                hexString.append(h);
            }
            return hexString.toString();

        } catch (NoSuchAlgorithmException e) {
            return "";
        }
    }


    public static void setMuted(boolean mute)
    {
        RoE_Applovin.setMutes(mute);
    }

    static void loadAd(int typeId, int callBackId)
    {
        RoE_Applovin.load(callBackId);
    }

    static void loadAdInterstitial(int callBackId)
    {
        RoE_Applovin.loadInterstitial(callBackId);
    }

    /**
     * The tag from getRewardTypeTag becomes the placement; both callback ids are stored on the one
     * shared rewarded listener.
     */
    static void showAd(int typeId, int onEarnRewardCallbackId, int onCloseCallbackId)
    {
            RoE_Applovin.show(getRewardTypeTag(typeId), onEarnRewardCallbackId, onCloseCallbackId);
    }

    static void showInterstitial(int onCloseCallbackId)
    {
        RoE_Applovin.showInterstitial("onLevelComplete", onCloseCallbackId);
    }

    /**
     * True once RoE_Applovin.setInitialized has run; it says nothing about whether an ad is
     * loaded.
     */
    public static boolean isReady()
    {
        return RoE_Applovin.isInitialized();
    }


    /**
     * Ids 0 to 10 map to fixed tags; any other id, negatives included, yields "UNDEFINED", which
     * is still passed on as the placement.
     */
    private static String getRewardTypeTag(int typeId)
    {
        switch (typeId)
        {
            case 0: return "TASK_1";
            case 1: return "TASK_2";
            case 2: return "TURNS";
            case 3: return "LIVES";
            case 4: return "DOUBLE_COINS";
            case 5: return "BONUS_ASSISTANT";
            case 6: return "CAMP_UPGRADE";
            case 7: return "MAP_ANIM";
            case 8: return "DOUBLE_COINS_SM";
            case 9: return "TURNS_SM";
            case 10: return "BONUS_ASSISTANT_SM";

            default:
                return "UNDEFINED";
        }
    }

    private static boolean isSmartSegmetationAd(int typeId)
    {
        return (typeId == 10) || (typeId == 8) || (typeId == 9);
    }

    public static void setUserConsent(boolean isUserConsented)
    {
        AppLovinPrivacySettings.setHasUserConsent(isUserConsented, Cocos2dxHelper.getActivity());
    }
}
