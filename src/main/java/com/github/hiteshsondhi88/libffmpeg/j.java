package com.github.hiteshsondhi88.libffmpeg;

import java.io.File;

/** The app's file helper (MyApplication sets the paths when the app starts). */
public class j {
    /** Folder of the finished videos: MBitVideo under external storage. */
    public static String b;
    /** The chosen frame, as a PNG of the video's size. */
    public static String g;

    public static void a(String path) {
        d(path);
    }

    public static void d(String path) {
        File file = new File(path);
        if (file.exists()) {
            file.delete();
        }
    }
}
