/*
 * Stand-in for Firebase Authentication, a sign-in service that is not served here: it keeps the
 * signed-in user of this process. An anonymous sign-in makes a new user with a fresh uid; a
 * credential signs in the user that its provider's token belongs to, the same token always to
 * the same uid, with the name and photo that the provider reported for that account.
 */
package com.google.firebase.auth;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class FirebaseAuth {
    private static FirebaseAuth instance;
    private final Map<String, FirebaseUser> usersByToken = new HashMap<>();
    private FirebaseUser currentUser;

    public static synchronized FirebaseAuth getInstance() {
        if (instance == null) instance = new FirebaseAuth();
        return instance;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public Task<AuthResult> signInAnonymously() {
        currentUser = new FirebaseUser(UUID.randomUUID().toString(), null, null, true);
        return Tasks.forResult(new AuthResult(currentUser));
    }

    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        String[] profile = AuthCredential.ACCOUNTS.get(credential.key());
        if (profile == null) {
            return Tasks.forException(new IllegalArgumentException("unknown " + credential.key()));
        }
        FirebaseUser user = usersByToken.get(credential.key());
        String uid = user != null ? user.getUid() : UUID.randomUUID().toString();
        currentUser = new FirebaseUser(uid, profile[0], profile[1] == null ? null : Uri.parse(profile[1]), false);
        usersByToken.put(credential.key(), currentUser);
        return Tasks.forResult(new AuthResult(currentUser));
    }

    public void signOut() {
        currentUser = null;
    }
}
