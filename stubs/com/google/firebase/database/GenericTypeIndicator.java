/*
 * Stand-in for the Firebase Realtime Database type token: an anonymous subclass names the
 * generic type that DataSnapshot.getValue reads.
 */
package com.google.firebase.database;

public abstract class GenericTypeIndicator<T> {
}
