/*
 * Fixed answers for the Google Play build: store code "gplay", only isGplay returns true, and
 * onMainActivityResume does nothing.
 */
package wrappers;

public class RoE_StoreDependent {
    private static final String storeCode = "gplay";

    public static String getStoreCode() {
        return storeCode;
    }

    public static boolean isAmazon() {
        return false;
    }

    public static boolean isGplay() {
        return true;
    }

    public static boolean isAmazonOnWindows() { return false; }

    public static void onMainActivityResume() {

    }
}
