package com.google.android.gms.ads.formats;

import com.google.android.gms.ads.MediaContent;
import com.google.android.gms.ads.VideoController;

/**
 * Stand-in for the Google Mobile Ads SDK (UnifiedNativeAd): a loaded native ad. No ad ever fills,
 * so the stand-in makes none; its content getters answer null.
 */
public class UnifiedNativeAd {
    UnifiedNativeAd() {
    }

    /** getHeadline. */
    public String a() {
        return null;
    }

    /** getBody. */
    public String c() {
        return null;
    }

    /** getIcon. */
    public NativeAd.Image d() {
        return null;
    }

    /** getCallToAction. */
    public String e() {
        return null;
    }

    /** getAdvertiser. */
    public String f() {
        return null;
    }

    /** getStarRating. */
    public Double g() {
        return null;
    }

    /** getStore. */
    public String h() {
        return null;
    }

    /** getPrice. */
    public String i() {
        return null;
    }

    /** getVideoController. */
    public VideoController j() {
        return null;
    }

    /** destroy: nothing is held. */
    public void k() {
    }

    /** getMediaContent. */
    public MediaContent l() {
        return null;
    }

    /** Told when a native ad loads (never, here). */
    public interface OnUnifiedNativeAdLoadedListener {
        void onUnifiedNativeAdLoaded(UnifiedNativeAd ad);
    }
}
