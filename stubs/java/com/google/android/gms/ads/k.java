package com.google.android.gms.ads;

/** Stand-in for the Google Mobile Ads SDK: k is the shrunk name of VideoController. */
public class k extends VideoController {
    k() {
    }

    /** setVideoLifecycleCallbacks. */
    public void a(a_2 callbacks) {
        setVideoLifecycleCallbacks(callbacks);
    }

    /** The shrunk VideoController.VideoLifecycleCallbacks. */
    public abstract static class a_2 extends VideoController.VideoLifecycleCallbacks {
    }
}
