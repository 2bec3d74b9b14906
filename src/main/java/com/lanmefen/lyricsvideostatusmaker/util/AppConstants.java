/*
 * Keeps app-wide static values: a share message and the list of files found by the last loadFiles
 * call. The same list is returned to the caller and held in cachedVideos for screens that read it
 * later.
 */
package com.lanmefen.lyricsvideostatusmaker.util;

import android.content.Context;

import com.lanmefen.lyricsvideostatusmaker.TextHolder;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

public class AppConstants {
    public static String shareMessage = "Make lyrics video status from your photos and songs.";
    public static ArrayList<TextHolder> cachedVideos = new ArrayList<>();

    /** The files of the given type ("video": mp4) in dir, oldest first; also kept in cachedVideos. */
    public static ArrayList<TextHolder> loadFiles(String dir, String type, Context context) {
        ArrayList<TextHolder> files = new ArrayList<>();
        // listFiles gives null when dir does not exist, is not a directory or cannot be read; the
        // result is then empty, and cachedVideos is emptied as well.
        File[] list = new File(dir).listFiles();
        if (list != null) {
            // Files with the same modification time are ordered by name, so the order does not
            // depend on how the file system lists them.
            Arrays.sort(list, Comparator.comparingLong(File::lastModified).thenComparing(File::getName));
            for (File file : list) {
                if (file.isFile() && (!type.equals("video") || file.getName().toLowerCase().endsWith(".mp4"))) {
                    files.add(new TextHolder(file.getAbsolutePath()));
                }
            }
        }
        // A copy is stored, so later changes to the returned list leave cachedVideos as it was.
        cachedVideos = new ArrayList<>(files);
        return files;
    }
}
