/*
 * Stand-in for the Firebase Realtime Database error. The in-memory database never cancels a
 * listener, so none is ever made; the app's onCancelled handlers only name the type.
 */
package com.google.firebase.database;

public class DatabaseError {
}
