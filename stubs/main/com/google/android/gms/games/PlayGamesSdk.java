/*
 * Stand-in for Play Games (a sign-in service, not rebuilt): nobody is signed in, and sign-in does
 * not authenticate, unless a test signs a player in or cancels the sign-in. Its tasks are real
 * gms tasks.
 */
package com.google.android.gms.games;

import android.content.Context;

public class PlayGamesSdk {
    public static Context initializedWith;

    public static void initialize(Context context) {
        initializedWith = context;
    }
}
