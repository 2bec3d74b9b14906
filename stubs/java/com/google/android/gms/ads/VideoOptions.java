package com.google.android.gms.ads;

/**
 * Stand-in for the Google Mobile Ads SDK (VideoOptions): options for native video. No ad ever
 * plays, so they are not kept.
 */
public class VideoOptions {
    VideoOptions() {
    }

    /** Builds VideoOptions. */
    public static class Builder {
        public Builder setStartMuted(boolean startMuted) {
            return this;
        }

        public VideoOptions build() {
            return new VideoOptions();
        }
    }
}
