package com.google.android.gms.ads.formats;

import com.google.android.gms.ads.k;

/** Stand-in for the Google Mobile Ads SDK: g is the shrunk name of UnifiedNativeAd. */
public class g extends UnifiedNativeAd {
    g() {
    }

    /** getVideoController, as the shrunk type. */
    @Override
    public k j() {
        return null;
    }

    /** The shrunk OnUnifiedNativeAdLoadedListener: a(g) is onUnifiedNativeAdLoaded. */
    public interface b_2 extends OnUnifiedNativeAdLoadedListener {
        void a(g ad);

        @Override
        default void onUnifiedNativeAdLoaded(UnifiedNativeAd ad) {
            a((g) ad);
        }
    }
}
