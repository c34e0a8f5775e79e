/*
 * Stand-in for a Firebase Authentication credential: a provider's token. ACCOUNTS holds what the
 * provider stand-ins (Google, Facebook) reported for each token they issued, as the real service
 * would ask the provider for the account's profile.
 */
package com.google.firebase.auth;

import java.util.HashMap;
import java.util.Map;

public class AuthCredential {
    static final Map<String, String[]> ACCOUNTS = new HashMap<>();

    private final String provider;
    private final String token;

    AuthCredential(String provider, String token) {
        this.provider = provider;
        this.token = token;
    }

    String key() {
        return provider + ":" + token;
    }

    /** Called by a provider stand-in when its sign-in screen hands back a token. */
    public static void registerAccount(String provider, String token, String displayName, String photoUrl) {
        ACCOUNTS.put(provider + ":" + token, new String[]{displayName, photoUrl});
    }
}
