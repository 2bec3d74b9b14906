package com.google.firebase.database;

import org.json.JSONObject;

/** Stand-in for the Firebase Realtime Database client (DataSnapshot): a node's JSON value. */
public class DataSnapshot {
    private final Object value;

    DataSnapshot(Object value) {
        this.value = value;
    }

    /** The child under key; its value is null when there is no such child. */
    public DataSnapshot child(String key) {
        Object childValue = value instanceof JSONObject ? ((JSONObject) value).opt(key) : null;
        return new DataSnapshot(childValue);
    }

    /** The JSON value as org.json gives it, or null for a missing or null node. */
    public Object getValue() {
        return value == JSONObject.NULL ? null : value;
    }
}
