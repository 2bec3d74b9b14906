package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;

/** Stand-in for the Google Mobile Ads SDK (NativeAd): holds the type of a native ad's images. */
public abstract class NativeAd {
    NativeAd() {
    }

    /** An image of a native ad (its icon). */
    public abstract static class Image {
        public abstract Drawable getDrawable();
    }
}
