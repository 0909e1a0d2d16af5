/*
 * Stand-in for Play Games (a sign-in service, not rebuilt): nobody is signed in, and sign-in does
 * not authenticate, unless a test signs a player in or cancels the sign-in. Its tasks are real
 * gms tasks.
 */
package com.google.android.gms.games;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class PlayersClient {
    public Task<Player> getCurrentPlayer() {
        if (PlayGames.testSignedInPlayerId == null)
            return Tasks.forException(new IllegalStateException("no player is signed in"));
        return Tasks.forResult(new Player(PlayGames.testSignedInPlayerId));
    }
}
