package com.lanmefen.lyricsvideostatusmaker.util;

import android.graphics.Bitmap;

public class BitmapEditor {
    /** The bitmap stretched to the given size (height first, as ThemeAdapter passes it). */
    public static Bitmap scaleBitmap(Bitmap bitmap, int height, int width) {
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }
}
