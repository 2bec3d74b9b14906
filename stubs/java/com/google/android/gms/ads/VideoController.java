package com.google.android.gms.ads;

/**
 * Stand-in for the Google Mobile Ads SDK (VideoController): the video of a native ad. No ad ever
 * fills, so there is never a video.
 */
public class VideoController {
    VideoController() {
    }

    /** Never any video. */
    public boolean hasVideoContent() {
        return false;
    }

    /** The callbacks are not kept: no video ever plays to call them. */
    public void setVideoLifecycleCallbacks(VideoLifecycleCallbacks callbacks) {
    }

    /** Video events; the app overrides onVideoEnd(). */
    public abstract static class VideoLifecycleCallbacks {
        public void onVideoEnd() {
        }
    }
}
