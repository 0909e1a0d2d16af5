/*
 * Stand-in for cocos2d-x's Cocos2dxHelper: the facts and services that the engine answers from
 * Android, for the members that the project calls.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Build;

import java.util.Locale;

public class Cocos2dxHelper {
    public static Cocos2dxHelperListener sCocos2dxHelperListener;
    private static Activity sActivity;

    public interface Cocos2dxHelperListener {
        void showDialog(String title, String message);
    }

    static void init(Cocos2dxActivity activity) {
        sActivity = activity;
        sCocos2dxHelperListener = activity;
    }

    public static Activity getActivity() {
        return sActivity;
    }

    public static String getCurrentLanguage() {
        return Locale.getDefault().getLanguage();
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getVersion() {
        try {
            return sActivity.getPackageManager().getPackageInfo(sActivity.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static String getCocos2dxWritablePath() {
        return sActivity.getFilesDir().getAbsolutePath();
    }

    public static AssetManager getAssetManager() {
        return sActivity.getAssets();
    }

    public static void openURL(String url) {
        sActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /** Top, left, bottom and right insets of the display cut-out: none here. */
    public static int[] getSafeInsets() {
        return new int[] {0, 0, 0, 0};
    }
}
