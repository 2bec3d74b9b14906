package com.google.firebase.database;

/**
 * Stand-in for the Firebase Realtime Database client (FirebaseDatabase): the database lives at the
 * base URL in the system property {@code firebase.database.url} (the local server).
 */
public class FirebaseDatabase {
    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();

    public static FirebaseDatabase getInstance() {
        return INSTANCE;
    }

    /** The node at the given path. */
    public DatabaseReference getReference(String path) {
        return new DatabaseReference(System.getProperty("firebase.database.url"), path);
    }
}
