package com.google.android.gms.ads.formats;

import com.google.android.gms.ads.VideoOptions;

/**
 * Stand-in for the Google Mobile Ads SDK (NativeAdOptions): options for native ads. No ad ever
 * fills, so they are not kept.
 */
public class NativeAdOptions {
    NativeAdOptions() {
    }

    /** Builds NativeAdOptions. */
    public static class Builder {
        public Builder setVideoOptions(VideoOptions videoOptions) {
            return this;
        }

        public NativeAdOptions build() {
            return new NativeAdOptions();
        }
    }
}
