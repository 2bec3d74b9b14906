package com.lanmefen.lyricsvideostatusmaker.util;

import java.io.File;

/** The app's file helper (MyApplication sets the paths when the app starts). */
public class FileUtils {
    /** Folder of the finished videos: MBitVideo under external storage. */
    public static String videoFolder;
    /** The chosen frame, as a PNG of the video's size. */
    public static String framePath;

    public static void deleteFile(String path) {
        File file = new File(path);
        if (file.exists()) {
            file.delete();
        }
    }
}
