package com.facebook.ads;

/**
 * Stand-in for the Audience Network SDK (NativeAdListener): a native ad's callbacks.
 * Not the served 5.8.0: its AAR loads the SDK from assets/audience_network.dex by DexClassLoader.
 */
public interface NativeAdListener extends AdListener {
    void onMediaDownloaded(Ad ad);
}
