/*
 * Tests the sign-in wrapper by setting the static test fields of the Play Games classes, running
 * one wrapper call, draining the main looper, and comparing the list of calls that reached the
 * game. setUp resets all of that shared static state before each test, so no player id or count
 * carries over. Order is part of each expectation: a player who is already signed in is reported
 * before the callback, and a new sign-in reports the callback first.
 */
package wrappers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.android.gms.games.GamesSignInClient;
import com.google.android.gms.games.PlayGames;
import com.google.android.gms.games.PlayGamesSdk;

import game.Game;

import java.util.List;

import org.cocos2dx.cpp.AppActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    private AppActivity activity;

    @Before
    public void setUp() {
        // initSdkInitializesWithTheContext expects this same activity to reach PlayGamesSdk.
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        // Cleared after the activity is set up, so calls made while it starts are not counted.
        Game.calls.clear();
        // The player who is already signed in; null means nobody is.
        PlayGames.testSignedInPlayerId = null;
        // The player an interactive sign-in gives; null makes that sign-in fail.
        PlayGames.testSignInPlayerId = null;
        PlayGames.testSignInCancelled = false;
        GamesSignInClient.signInFlowsStarted = 0;
    }

    /**
     * Answers arrive through posted work, so the call alone would leave them queued; idling the
     * main looper delivers them. The copy keeps the result fixed when a test later clears
     * Game.calls.
     */
    private static List<String> answers(Runnable call) {
        call.run();
        shadowOf(Looper.getMainLooper()).idle();
        return List.copyOf(Game.calls);
    }

    @Test
    public void initSdkInitializesWithTheContext() {
        RoE_AndroidSignIn.initSdk();
        assertSame(activity, PlayGamesSdk.initializedWith);
    }

    @Test
    public void silentCheckAnswersWithoutSigningIn() {
        // With no player signed in, the silent check answers false and sends no player id.
        assertEquals(List.of("RoE_AndroidUtils.nativeCallback(1, false, 0)"), answers(() -> RoE_AndroidSignIn.checkPlayerIdSilent(1)));

        Game.calls.clear();
        PlayGames.testSignedInPlayerId = "player-7";
        assertEquals(List.of("RoE_AndroidSignIn.native_onRecievePlayerId(player-7)", "RoE_AndroidUtils.nativeCallback(2, true, 0)"),
                answers(() -> RoE_AndroidSignIn.checkPlayerIdSilent(2)));
    }

    @Test
    public void signedInPlayerIsAnsweredAtOnce() {
        PlayGames.testSignedInPlayerId = "player-7";
        assertEquals(List.of("RoE_AndroidSignIn.native_onRecievePlayerId(player-7)", "RoE_AndroidUtils.nativeCallback(3, true, 0)"),
                answers(() -> RoE_AndroidSignIn.checkPlayerIdAndSignIn(3)));
    }

    @Test
    public void signInThatAuthenticatesGivesTrueAndThePlayer() {
        PlayGames.testSignInPlayerId = "player-8";
        // Here the callback (true) comes before the player id, the reverse of the order for a
        // player who is already signed in.
        assertEquals(List.of("RoE_AndroidUtils.nativeCallback(4, true, 0)", "RoE_AndroidSignIn.native_onRecievePlayerId(player-8)"),
                answers(() -> RoE_AndroidSignIn.checkPlayerIdAndSignIn(4)));
    }

    @Test
    public void signInThatDoesNotAuthenticateOrIsCancelledGivesFalse() {
        // With neither player set, sign-in fails: the game is first told not to ask again, then
        // given false.
        assertEquals(List.of("RoE_AndroidUtils.setNeedNoAskGoogleAuth()", "RoE_AndroidUtils.nativeCallback(5, false, 0)"),
                answers(() -> RoE_AndroidSignIn.checkPlayerIdAndSignIn(5)));

        Game.calls.clear();
        // A cancelled flow gets exactly the same answer as one that fails.
        PlayGames.testSignInCancelled = true;
        assertEquals(List.of("RoE_AndroidUtils.setNeedNoAskGoogleAuth()", "RoE_AndroidUtils.nativeCallback(6, false, 0)"),
                answers(() -> RoE_AndroidSignIn.checkPlayerIdAndSignIn(6)));
        // Each check asks the player once.
        assertEquals(2, GamesSignInClient.signInFlowsStarted);
    }
}
