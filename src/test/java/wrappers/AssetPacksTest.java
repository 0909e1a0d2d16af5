/*
 * Tests RoE_AssetsManager over the Play asset pack manager that getManager returns: pack
 * locations, state checks, the state listener, the mobile-data confirmation and fetch failures.
 * States and answers are fed in through the manager's test methods and reach the game as
 * assetPackCallback calls carrying name, status, percent, error code and message, once the main
 * looper is idled. lvl1 is declared in setUp so the manager treats it as a known pack.
 */
package wrappers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.google.android.play.core.assetpacks.AssetPackManager;
import com.google.android.play.core.assetpacks.AssetPackState;
import com.google.android.play.core.assetpacks.model.AssetPackStatus;

import game.Game;

import java.util.List;

import org.cocos2dx.cpp.AppActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AssetPacksTest {
    private AssetPackManager store;

    @Before
    public void setUp() {
        Robolectric.buildActivity(AppActivity.class).setup();
        Game.calls.clear();
        store = RoE_AssetsManager.getManager();
        // Only declared packs get a reply from checkPack.
        store.testDeclaredPacks.add("lvl1");
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void send(int status, long done, long total, int error) {
        store.sendTestState(new AssetPackState("lvl1", status, done, total, error));
        // Listener callbacks are posted to the main looper, so each state is idled through before
        // the next is sent.
        idle();
    }

    @Test
    public void locationsAppearOnceThePackIsThere() {
        assertNull(RoE_AssetsManager.getAbsoluteAssetPath("lvl1"));
        assertEquals("{}", RoE_AssetsManager.getPackLocations());

        store.installTestPack("lvl1", "/packs/lvl1/assets");
        store.installTestPack("apk_pack", null);
        // The path is the pack's assets folder plus the pack name: "/packs/lvl1/assets" + "/lvl1".
        assertEquals("/packs/lvl1/assets/lvl1", RoE_AssetsManager.getAbsoluteAssetPath("lvl1"));
        // apk_pack has no assets folder, so it is left out of the JSON map.
        assertEquals("{\"lvl1\":\"/packs/lvl1/assets/lvl1\"}", RoE_AssetsManager.getPackLocations());

        RoE_AssetsManager.removePack("lvl1");
        assertNull(RoE_AssetsManager.getAbsoluteAssetPath("lvl1"));
    }

    @Test
    public void checkPackReportsTheStateOfAKnownPackOnly() {
        RoE_AssetsManager.checkPack("lvl1");
        RoE_AssetsManager.checkPack("unknown");
        store.testStatesQueryFails = true;
        RoE_AssetsManager.checkPack("lvl1");
        idle();
        store.testStatesQueryFails = false;
        // Neither the unknown name nor the failed query produces a callback; only the first check
        // answers.
        assertEquals(List.of("RoE_AssetsManager.assetPackCallback(lvl1, 8, 0.0, 0, )"), Game.calls);
    }

    @Test
    public void oneListenerPassesStatesOnUntilCleared() {
        RoE_AssetsManager.setupListener();
        RoE_AssetsManager.setupListener();
        // A second setup adds no second listener.
        assertEquals(1, store.listeners.size());

        send(AssetPackStatus.PENDING, 0, 0, 0);
        // The percent is done times 100 over total, so 250 of 1000 gives 25.0; with a total of 0
        // it stays 0.0.
        send(AssetPackStatus.DOWNLOADING, 250, 1000, 0);
        // Error codes pass through unchanged.
        send(AssetPackStatus.FAILED, 0, 0, -6);
        send(AssetPackStatus.COMPLETED, 0, 0, 0);
        RoE_AssetsManager.clearListeners();
        // After clearListeners the canceled state reaches no one, so four calls are recorded.
        send(AssetPackStatus.CANCELED, 0, 0, 0);
        assertEquals(List.of("RoE_AssetsManager.assetPackCallback(lvl1, 1, 0.0, 0, )", "RoE_AssetsManager.assetPackCallback(lvl1, 2, 25.0, 0, )",
                "RoE_AssetsManager.assetPackCallback(lvl1, 5, 0.0, -6, )", "RoE_AssetsManager.assetPackCallback(lvl1, 4, 0.0, 0, )"), Game.calls);
    }

    @Test
    public void waitingForWifiAsksOnceWhileTheAnswerIsHeld() {
        RoE_AssetsManager.setupListener();
        send(AssetPackStatus.WAITING_FOR_WIFI, 0, 0, 0);
        send(AssetPackStatus.WAITING_FOR_WIFI, 0, 0, 0);
        // While a confirmation is open, a repeated wait state does not show another.
        assertEquals(1, store.cellularDataConfirmationsShown);

        store.answerTestCellularDataConfirmation(Activity.RESULT_CANCELED);
        idle();
        // A canceled answer reaches the game as a callback with status 7 and no error.
        assertEquals(List.of("RoE_AssetsManager.assetPackCallback(lvl1, 7, 0.0, 0, )"), Game.calls);
        send(AssetPackStatus.WAITING_FOR_WIFI, 0, 0, 0);
        // The held answer stops further prompts.
        assertEquals(1, store.cellularDataConfirmationsShown);

        // A new setup drops the finished answer; an OK lets the next state ask again.
        RoE_AssetsManager.setupListener();
        send(AssetPackStatus.WAITING_FOR_WIFI, 0, 0, 0);
        store.answerTestCellularDataConfirmation(Activity.RESULT_OK);
        idle();
        send(AssetPackStatus.WAITING_FOR_WIFI, 0, 0, 0);
        // After the new setup one prompt is shown and answered OK, and the next wait shows a
        // third.
        assertEquals(3, store.cellularDataConfirmationsShown);

        // A confirmation that could not be shown is held, not read, until the next setup.
        store.failTestCellularDataConfirmation(new IllegalStateException("no foreground activity"));
        idle();
        send(AssetPackStatus.WAITING_FOR_WIFI, 0, 0, 0);
        RoE_AssetsManager.setupListener();
        send(AssetPackStatus.WAITING_FOR_WIFI, 0, 0, 0);
        // The failed prompt blocks the next wait; only the setup after it frees the way for the
        // fourth.
        assertEquals(4, store.cellularDataConfirmationsShown);
    }

    @Test
    public void aFailedFetchIsReportedUnderTheFirstName() {
        // Both names go in one request; the failure callback uses the first name, and its message
        // lists every name.
        RoE_AssetsManager.fetchPacks(List.of("lvl1", "lvl2"));
        RoE_AssetsManager.fetchPack("lvl3");
        idle();
        assertEquals(List.of("RoE_AssetsManager.assetPackCallback(lvl1, 5, 0.0, 0, no Play Store here to fetch [lvl1, lvl2])",
                "RoE_AssetsManager.assetPackCallback(lvl3, 5, 0.0, 0, no Play Store here to fetch [lvl3])"), Game.calls);
    }
}
