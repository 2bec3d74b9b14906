package com.google.firebase.database;

/** Stand-in for the Firebase Realtime Database client (DatabaseError): why a read failed. */
public class DatabaseError {
    private final String message;

    DatabaseError(String message) {
        this.message = message;
    }

    /** getMessage. */
    public String b() {
        return message;
    }
}
