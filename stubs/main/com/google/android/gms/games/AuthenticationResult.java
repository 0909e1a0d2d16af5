/*
 * Stand-in for Play Games (a sign-in service, not rebuilt): nobody is signed in, and sign-in does
 * not authenticate, unless a test signs a player in or cancels the sign-in. Its tasks are real
 * gms tasks.
 */
package com.google.android.gms.games;

public class AuthenticationResult {
    private final boolean authenticated;

    AuthenticationResult(boolean authenticated) {
        this.authenticated = authenticated;
    }

    public boolean isAuthenticated() {
        return authenticated;
    }
}
