/*
 * Stand-in for Google sign-in's entry point (play-services-auth is not served here; sign-in
 * services get plain stand-ins). getSignInIntent hands back the Intent of the account screen;
 * whoever plays that screen answers RESULT_OK with the chosen account in the result Intent
 * (extras "idToken", "displayName", "photoUrl"), or cancels.
 */
package com.google.android.gms.auth.api;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

public class Auth {
    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";
    public static final Object GOOGLE_SIGN_IN_API = new Object();
    public static final SignInApi GoogleSignInApi = new SignInApi();

    public static class SignInApi {
        public Intent getSignInIntent(GoogleApiClient client) {
            return new Intent(ACTION_SIGN_IN);
        }
    }
}
