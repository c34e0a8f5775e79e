/*
 * Stand-in for Google sign-in's result reader: the account in the account screen's result, or a
 * failed Task with an ApiException when the screen was cancelled. The account's profile is
 * reported to the Firebase Authentication stand-in, as Google would on a token check.
 */
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.GoogleAuthProvider;

public class GoogleSignIn {
    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        String idToken = data == null ? null : data.getStringExtra("idToken");
        if (idToken == null) {
            return Tasks.forException(new ApiException(new Status(CommonStatusCodes.CANCELED)));
        }
        AuthCredential.registerAccount(GoogleAuthProvider.PROVIDER_ID, idToken,
                data.getStringExtra("displayName"), data.getStringExtra("photoUrl"));
        return Tasks.forResult(new GoogleSignInAccount(idToken));
    }
}
