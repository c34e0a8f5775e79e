/*
 * Stand-in for the Firebase Cloud Functions client. The app's functions cannot be had here, so
 * calls go to the app's server stand-in (com.brivira.gamepage.server.GameServer), which answers
 * on the main looper after the database events already queued, as a round trip would.
 */
package com.google.firebase.functions;

public class FirebaseFunctions {
    private static FirebaseFunctions instance;

    public static synchronized FirebaseFunctions getInstance() {
        if (instance == null) instance = new FirebaseFunctions();
        return instance;
    }

    public HttpsCallableReference getHttpsCallable(String name) {
        return new HttpsCallableReference(name);
    }
}
