/*
 * Stand-in for Play Games (a sign-in service, not rebuilt): nobody is signed in, and sign-in does
 * not authenticate, unless a test signs a player in or cancels the sign-in. Its tasks are real
 * gms tasks.
 */
package com.google.android.gms.games;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.CancellationTokenSource;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;

public class GamesSignInClient {
    /** Test hook: how many interactive sign-in flows were started. */
    public static int signInFlowsStarted;

    public Task<AuthenticationResult> isAuthenticated() {
        return Tasks.forResult(new AuthenticationResult(PlayGames.testSignedInPlayerId != null));
    }

    public Task<AuthenticationResult> signIn() {
        signInFlowsStarted++;
        CancellationTokenSource cancellation = new CancellationTokenSource();
        TaskCompletionSource<AuthenticationResult> signIn = new TaskCompletionSource<>(cancellation.getToken());
        new Handler(Looper.getMainLooper()).post(() -> {
            if (PlayGames.testSignInCancelled) {
                cancellation.cancel();
                return;
            }
            if (PlayGames.testSignInPlayerId != null)
                PlayGames.testSignedInPlayerId = PlayGames.testSignInPlayerId;
            signIn.setResult(new AuthenticationResult(PlayGames.testSignedInPlayerId != null));
        });
        return signIn.getTask();
    }
}
