/*
 * Checks the device facts that RoE_AndroidUtils hands the game: memory and storage in whole
 * megabytes, locale, model and version numbers, network state, the intro switch by API level,
 * trim-memory warnings and the advertising id. Robolectric shadows set each system answer first,
 * and then the static getter is read back. Game.calls is cleared before the activity starts. The
 * trim-memory test reads it to see which levels reach the game.
 */
package wrappers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Build;
import android.os.Environment;

import game.Game;

import java.util.Collections;

import org.cocos2dx.cpp.AppActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class DeviceFactsTest {
    private AppActivity activity;

    @Before
    public void setUp() {
        Game.calls.clear();
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
    }

    @Test
    public void deviceFactsComeInWholeMegabytes() {
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        // Each size is a whole megabyte count plus 1000 bytes. The expected 3072 and 1536 show
        // that the leftover bytes vanish from the megabyte result.
        memoryInfo.totalMem = 3072L * 1048576L + 1000;
        memoryInfo.availMem = 1536L * 1048576L + 1000;
        shadowOf(activity.getSystemService(ActivityManager.class)).setMemoryInfo(memoryInfo);
        // The stats are 4000 blocks, 1000 free and 1000 available. Free space is therefore 1000
        // blocks times the shadow's block size, divided by 1048576.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 4000, 1000, 1000);
        Runtime runtime = Runtime.getRuntime();

        assertEquals(3072f, RoE_AndroidUtils.getPhysicalMemory(), 0f);
        assertEquals(1536f, RoE_AndroidUtils.getFreeMemory(), 0f);
        assertEquals(1000L * ShadowStatFs.BLOCK_SIZE / 1048576L, RoE_AndroidUtils.getFreeSpaceInMB(), 0f);
        // Max memory comes straight from the running JVM, so the expected value is computed from
        // the same Runtime rather than fixed.
        assertEquals(runtime.maxMemory() / 1048576L, RoE_AndroidUtils.getMaxMemory(), 0f);
        // Used memory depends on the JVM's state at this moment, so only its whole-megabyte form
        // is checked: the fractional part must be zero.
        assertEquals(0f, RoE_AndroidUtils.getUsedMemory() % 1f, 0f);

        assertEquals("en", RoE_AndroidUtils.getLocale());
        assertEquals(Build.MODEL, RoE_AndroidUtils.deviceName());
        assertEquals("3.9.6", RoE_AndroidUtils.getBuildShortVersion());
        assertEquals(719140, RoE_AndroidUtils.getBuildVersion());
        assertEquals(35, RoE_AndroidUtils.getOsVersion());
    }

    @Test
    public void introIsNotAllowedOnlyFromApi24To27() {
        int sdk = Build.VERSION.SDK_INT;
        try {
            // Levels 22 to 29 reach past both edges of the 24 to 27 range where the intro is off.
            // The message names the level that failed.
            for (int version = 22; version <= 29; version++) {
                ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", version);
                assertEquals("API " + version, version < 24 || version > 27, RoE_AndroidUtils.allowIntro());
            }
        } finally {
            // SDK_INT is a static shared across tests, so it is restored in finally even if an
            // assertion fails.
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }

    @Test
    public void trimMemoryWarnsTheGameForEachListedLevelOnly() {
        // Each of these six levels must produce exactly one onMemoryWarning call.
        int[] listed = {ComponentCallbacks2.TRIM_MEMORY_RUNNING_MODERATE, ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW,
                ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL, ComponentCallbacks2.TRIM_MEMORY_BACKGROUND,
                ComponentCallbacks2.TRIM_MEMORY_MODERATE, ComponentCallbacks2.TRIM_MEMORY_COMPLETE};
        for (int level : listed)
            activity.onTrimMemory(level);
        assertEquals(Collections.nCopies(listed.length, "RoE_AndroidUtils.onMemoryWarning()"), Game.calls);

        // UI_HIDDEN is not in the list, so it adds no call and the count stays at six.
        activity.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN);
        assertEquals(listed.length, Game.calls.size());
    }

    @Test
    public void networkStatusAndTypeFollowTheActiveNetwork() {
        ConnectivityManager connectivity = activity.getSystemService(ConnectivityManager.class);
        ShadowConnectivityManager shadow = shadowOf(connectivity);
        NetworkCapabilities both = ShadowNetworkCapabilities.newInstance();
        // With both cellular and Wi-Fi transports present, the type reads wi-fi, so Wi-Fi takes
        // precedence over cellular.
        shadowOf(both).addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR);
        shadowOf(both).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadow.setNetworkCapabilities(connectivity.getActiveNetwork(), both);
        assertTrue(RoE_AndroidUtils.checkNetworkStatus());
        assertEquals("wi-fi", RoE_AndroidUtils.getNetworkType());

        NetworkCapabilities cellular = ShadowNetworkCapabilities.newInstance();
        shadowOf(cellular).addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR);
        shadow.setNetworkCapabilities(connectivity.getActiveNetwork(), cellular);
        assertEquals("cellular", RoE_AndroidUtils.getNetworkType());

        NetworkCapabilities validated = ShadowNetworkCapabilities.newInstance();
        // INTERNET alone leaves the status false; VALIDATED is needed as well. That capability is
        // added after the object was set, and the next check sees it.
        shadowOf(validated).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadow.setNetworkCapabilities(connectivity.getActiveNetwork(), validated);
        assertFalse(RoE_AndroidUtils.checkNetworkStatus());
        shadowOf(validated).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        assertTrue(RoE_AndroidUtils.checkNetworkStatus());

        // With no active network info, the status is false and the type is "no network".
        shadow.setActiveNetworkInfo(null);
        assertFalse(RoE_AndroidUtils.checkNetworkStatus());
        assertEquals("no network", RoE_AndroidUtils.getNetworkType());
    }

    @Test
    public void advertisingIdEndsAtTheZeroIdWithoutPlayServices() throws InterruptedException {
        // The id is looked up in the background. The loop polls up to 100 times, 50 ms apart,
        // until getGAID is no longer empty. Without Play services it ends with the all-zero id.
        RoE_AndroidUtils.initialGetGAID();
        for (int i = 0; i < 100 && RoE_AndroidUtils.getGAID().isEmpty(); i++)
            Thread.sleep(50);
        assertEquals("00000000-0000-0000-0000-000000000000", RoE_AndroidUtils.getGAID());
    }
}
