/*
 * Registers itself as the "media" content provider for Robolectric tests and serves a few
 * generated images. install writes solid-colour JPEGs to DCIM/Camera, records their paths in
 * IMAGES and registers the provider. query returns one row per recorded path. insert hands out a
 * fresh URI only when write permission is granted, and openFile maps that URI to a file in the
 * cache folder.
 */
package com.lanmefen.lyricsvideostatusmaker;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The device's MediaStore for the tests: the images a test puts in DCIM/Camera; inserts become
 * files, and are refused (null) without write access to external storage.
 */
public class DeviceMedia extends ContentProvider {
    /**
     * Static so install and query share it; install clears it first, so each test sees only its
     * own images.
     */
    public static final List<String> IMAGES = new ArrayList<>();

    /** Makes count solid images of different sizes and colours, and installs this provider. */
    public static List<String> install(int count) throws IOException {
        IMAGES.clear();
        File dir = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        dir.mkdirs();
        int[] colors = {Color.RED, Color.GREEN, Color.BLUE};
        for (int i = 0; i < count; i++) {
            // Image i is 300 + 100·i pixels wide and 400 high, with colours cycling red, green,
            // blue: for three images, 300x400 red, 400x400 green and 500x400 blue.
            Bitmap bitmap = Bitmap.createBitmap(300 + 100 * i, 400, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(colors[i % colors.length]);
            File file = new File(dir, "img" + i + ".jpg");
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            IMAGES.add(file.getAbsolutePath());
        }
        // Registered under the authority "media", the one MediaStore URIs use, so the app's media
        // queries reach this class.
        Robolectric.setupContentProvider(DeviceMedia.class, "media");
        return IMAGES;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        // Each row is filled positionally as path, then "Camera", so the projection must name
        // exactly two columns in that order, or MatrixCursor rejects the row. Selection and sort
        // order are ignored.
        MatrixCursor cursor = new MatrixCursor(projection);
        for (String path : IMAGES) {
            cursor.addRow(new Object[]{path, "Camera"});
        }
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Without write permission the insert yields null, the way the provider signals a refused
        // insert.
        if (getContext().checkCallingOrSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        // The nanoTime segment makes each URI distinct; openFile later uses that segment as the
        // file name.
        return Uri.withAppendedPath(uri, String.valueOf(System.nanoTime()));
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // Every URI maps to its own cache file named after its last segment; a write mode from
        // parseMode lets open create the file.
        File file = new File(getContext().getCacheDir(), "media-" + uri.getLastPathSegment());
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public String getType(Uri uri) {
        return "image/jpeg";
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 1;
    }
}
