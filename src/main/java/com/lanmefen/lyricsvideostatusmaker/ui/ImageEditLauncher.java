/*
 * Hands one image file to an external editor as a content URI with read and write permission, and
 * shows a toast instead of failing when no editor is installed.
 */
package com.lanmefen.lyricsvideostatusmaker.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import java.io.File;

/** Opens the device's image editor (ACTION_EDIT) for one file, shared through the FileProvider. */
public class ImageEditLauncher {
    /**
     * Must match the authority of the FileProvider declared in the manifest, or getUriForFile
     * throws.
     */
    private static final String AUTHORITY = "mbit.particle.lyrics.videostatusmaker.provider";

    private final String path;

    private ImageEditLauncher(String path) {
        this.path = path;
    }

    public static ImageEditLauncher forImage(String path) {
        return new ImageEditLauncher(path);
    }

    public void start(Activity activity) {
        Uri uri = FileProvider.getUriForFile(activity, AUTHORITY, new File(path));
        Intent intent = new Intent(Intent.ACTION_EDIT);
        intent.setDataAndType(uri, "image/*");
        // Without these flags the editor could not read or write the content URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, "No app found to edit images", Toast.LENGTH_SHORT).show();
        }
    }
}
