/*
 * Stand-in for the Facebook SDK's callback manager. It takes the login screen's result (request
 * code LoginManager.REQUEST_CODE): RESULT_OK with an "access_token" extra (and the account's
 * "name" and "photo_url") is a login, reported to the Firebase Authentication stand-in as
 * Facebook would on a token check; anything else is a cancel.
 */
package com.facebook;

import android.app.Activity;
import android.content.Intent;

import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.FacebookAuthProvider;

public class CallbackManager {
    private FacebookCallback<LoginResult> callback;

    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }

    public void register(FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != LoginManager.REQUEST_CODE || callback == null) return false;
        String token = data == null ? null : data.getStringExtra("access_token");
        if (resultCode != Activity.RESULT_OK || token == null) {
            callback.onCancel();
            return true;
        }
        AuthCredential.registerAccount(FacebookAuthProvider.PROVIDER_ID, token,
                data.getStringExtra("name"), data.getStringExtra("photo_url"));
        callback.onSuccess(new LoginResult(new AccessToken(token)));
        return true;
    }
}
