/*
 * Stand-in for Play Games (a sign-in service, not rebuilt): nobody is signed in, and sign-in does
 * not authenticate, unless a test signs a player in or cancels the sign-in. Its tasks are real
 * gms tasks.
 */
package com.google.android.gms.games;

import android.app.Activity;

public class PlayGames {
    /** Test hooks: the player who is signed in (null: nobody), the player who signs in when asked
     * (null: sign-in does not authenticate), and whether the user cancels the sign-in. */
    public static String testSignedInPlayerId;
    public static String testSignInPlayerId;
    public static boolean testSignInCancelled;

    public static GamesSignInClient getGamesSignInClient(Activity activity) {
        return new GamesSignInClient();
    }

    public static PlayersClient getPlayersClient(Activity activity) {
        return new PlayersClient();
    }
}
