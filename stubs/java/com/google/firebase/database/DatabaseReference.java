package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONTokener;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the Firebase Realtime Database client (DatabaseReference): reads the node once over
 * HTTP as {@code <base>/<path>.json}.
 */
public class DatabaseReference {
    private final String base;
    private final String path;

    DatabaseReference(String base, String path) {
        this.base = base;
        this.path = path;
    }

    /**
     * Reads the node on a worker thread, then calls onDataChange with its snapshot, or onCancelled
     * when it cannot be read, on the main thread.
     */
    public ValueEventListener addValueEventListener(final ValueEventListener listener) {
        new Thread(() -> {
            Runnable result;
            try {
                DataSnapshot snapshot = new DataSnapshot(read());
                result = () -> listener.onDataChange(snapshot);
            } catch (Exception e) {
                DatabaseError error = new DatabaseError(String.valueOf(e.getMessage()));
                result = () -> listener.onCancelled(error);
            }
            new Handler(Looper.getMainLooper()).post(result);
        }).start();
        return listener;
    }

    /** The node's JSON value (a JSONObject, JSONArray, String, number, Boolean or JSONObject.NULL). */
    private Object read() throws Exception {
        if (base == null) {
            throw new IllegalStateException("system property firebase.database.url is not set");
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(base + "/" + path + ".json").openConnection();
        try {
            int code = connection.getResponseCode();
            if (code != 200) {
                throw new IllegalStateException("HTTP " + code + " for " + connection.getURL());
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            }
            return new JSONTokener(new String(out.toByteArray(), StandardCharsets.UTF_8)).nextValue();
        } finally {
            connection.disconnect();
        }
    }
}
