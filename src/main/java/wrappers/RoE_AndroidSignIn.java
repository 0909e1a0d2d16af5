/*
 * Bridges Play Games sign-in to the native layer. After initSdk, both check methods ask the
 * sign-in client whether the player is authenticated, fetch the current player id, pass it to
 * native_onRecievePlayerId, and answer once through RoE_AndroidUtils.nativeCallback.
 * checkPlayerIdAndSignIn falls back to an interactive sign-in, while checkPlayerIdSilent just
 * reports false. Both share the static nativeCallbackID, so only the latest pending request is
 * answered, and the id goes back to -1 after its one callback.
 */
package wrappers;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.games.GamesSignInClient;
import com.google.android.gms.games.PlayGames;
import com.google.android.gms.games.PlayGamesSdk;

import org.cocos2dx.cpp.AppActivity;

public class RoE_AndroidSignIn
{
    /**
     * -1 means no request is waiting; a new check overwrites an unanswered id, so the earlier
     * caller never receives its callback.
     */
    private static int nativeCallbackID = -1;
    /**
     * PlayGamesSdk.initialize has to run before the PlayGames clients below are used.
     */
    public static void initSdk()
    {
        PlayGamesSdk.initialize(AppActivity.getContext());
    }

    public static void checkPlayerIdAndSignIn(int callbackID) {
        RoE_AndroidSignIn.nativeCallbackID = callbackID;
        // The cast requires the stored context to be an Activity; anything else throws
        // ClassCastException.
        Activity launch_activity = (Activity)AppActivity.getContext();
        GamesSignInClient gamesSignInClient = PlayGames.getGamesSignInClient(launch_activity);
        gamesSignInClient.isAuthenticated().addOnCompleteListener(isAuthenticatedTask -> {
            // A failed task counts as not authenticated, and the short-circuit keeps getResult
            // from being called on it.
            boolean isAuthenticated = (isAuthenticatedTask.isSuccessful() &&
                    isAuthenticatedTask.getResult().isAuthenticated());

            if (isAuthenticated) {
                // Continue with Sign-In Client API calls.
                PlayGames.getPlayersClient(launch_activity).getCurrentPlayer().addOnCompleteListener(task -> {
                    boolean result = false;
                    // getResult throws when the player lookup failed; the empty catch turns that
                    // into result false, and no player id is sent.
                    try {
                        RoE_AndroidSignIn.native_onRecievePlayerId(task.getResult().getPlayerId());
                        result = true;
                    } catch (Exception e) {
                    }
                    if (RoE_AndroidSignIn.nativeCallbackID != -1)
                    {
                        RoE_AndroidUtils.nativeCallback(RoE_AndroidSignIn.nativeCallbackID, result);
                        RoE_AndroidSignIn.nativeCallbackID = -1;
                    }
                });
            } else {
                // A cancelled sign-in flags that Google auth should not be asked again and answers
                // false; resetting the id to -1 keeps the complete listener, which Tasks also
                // calls on cancellation, from answering a second time.
                gamesSignInClient.signIn().addOnCanceledListener(() -> {
                    RoE_AndroidUtils.setNeedNoAskGoogleAuth();
                    if (RoE_AndroidSignIn.nativeCallbackID != -1)
                    {
                        RoE_AndroidUtils.nativeCallback(RoE_AndroidSignIn.nativeCallbackID, false);
                        RoE_AndroidSignIn.nativeCallbackID = -1;
                    }
                }).addOnCompleteListener(task -> {
                    boolean result = false;

                    if (task.isSuccessful()) {
                        // The callback reports the sign-in outcome, not the player id: the id
                        // lookup below is started afterwards and may finish after the callback has
                        // gone out.
                        result = task.getResult().isAuthenticated();
                        if (result) {
                            PlayGames.getPlayersClient(launch_activity).getCurrentPlayer().addOnCompleteListener(task2 -> {
                                try {
                                    RoE_AndroidSignIn.native_onRecievePlayerId(task2.getResult().getPlayerId());
                                } catch (Exception e) {
                                }
                            });
                        }
                        else
                        {
                            // The task succeeded, but the player is still not authenticated, which
                            // is treated like a refusal.
                            RoE_AndroidUtils.setNeedNoAskGoogleAuth();
                        }
                    }

                    if (RoE_AndroidSignIn.nativeCallbackID != -1)
                    {
                        RoE_AndroidUtils.nativeCallback(RoE_AndroidSignIn.nativeCallbackID, result);
                        RoE_AndroidSignIn.nativeCallbackID = -1;
                    }
                });
            }
        });
    }

    /**
     * Behaves like checkPlayerIdAndSignIn for an authenticated player, but never shows sign-in UI;
     * an unauthenticated player gets false at once.
     */
    public static void checkPlayerIdSilent(int callbackID) {
        RoE_AndroidSignIn.nativeCallbackID = callbackID;
        Activity launch_activity = (Activity)AppActivity.getContext();
        GamesSignInClient gamesSignInClient = PlayGames.getGamesSignInClient(launch_activity);
        gamesSignInClient.isAuthenticated().addOnCompleteListener(isAuthenticatedTask -> {
            boolean isAuthenticated = (isAuthenticatedTask.isSuccessful() &&
                    isAuthenticatedTask.getResult().isAuthenticated());

            if (isAuthenticated) {
                // Continue with Sign-In Client API calls.
                PlayGames.getPlayersClient(launch_activity).getCurrentPlayer().addOnCompleteListener(task -> {
                    boolean result = false;
                    try {
                        RoE_AndroidSignIn.native_onRecievePlayerId(task.getResult().getPlayerId());
                        result = true;
                    } catch (Exception e) {
                    }
                    if (RoE_AndroidSignIn.nativeCallbackID != -1)
                    {
                        RoE_AndroidUtils.nativeCallback(RoE_AndroidSignIn.nativeCallbackID, result);
                        RoE_AndroidSignIn.nativeCallbackID = -1;
                    }
                });
            } else {
                if (RoE_AndroidSignIn.nativeCallbackID != -1)
                {
                    RoE_AndroidUtils.nativeCallback(RoE_AndroidSignIn.nativeCallbackID, false);
                    RoE_AndroidSignIn.nativeCallbackID = -1;
                }
            }
        });
    }

    public static void specific_init_platform(Context context)
    {

    }

    public static void specific_onResume(Context context)
    {
    }
    /**
     * Receives the player id on the native side; called only after getCurrentPlayer returned a
     * result.
     */
    private static native void native_onRecievePlayerId(String playerId);
}
