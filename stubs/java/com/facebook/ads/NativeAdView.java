package com.facebook.ads;

import android.content.Context;
import android.view.View;

/**
 * Stand-in for the Audience Network SDK (NativeAdView): renders a native ad in a ready-made
 * template. No ad ever fills, so the view is empty.
 * Not the served 5.8.0: its AAR loads the SDK from assets/audience_network.dex by DexClassLoader.
 */
public final class NativeAdView {
    private NativeAdView() {
    }

    /** An empty NativeAdLayout. */
    public static View render(Context context, NativeAd nativeAd, Type type) {
        return new NativeAdLayout(context);
    }

    /** The template heights. */
    public enum Type {
        HEIGHT_300
    }
}
