package com.google.android.gms.ads.formats;

import com.google.android.gms.ads.l;

/** Stand-in for the Google Mobile Ads SDK: formats.b_2 is the shrunk name of NativeAdOptions. */
public class b_2 extends NativeAdOptions {
    b_2() {
    }

    /** The shrunk NativeAdOptions.Builder. */
    public static class a_2 extends NativeAdOptions.Builder {
        /** setVideoOptions. */
        public a_2 a(l videoOptions) {
            setVideoOptions(videoOptions);
            return this;
        }

        /** build. */
        @Override
        public b_2 a() {
            return new b_2();
        }
    }
}
