package com.facebook.ads;

/**
 * Stand-in for the Audience Network SDK (AdListener): the callbacks every ad's listener has. The
 * stand-in only ever calls onError, on the main thread.
 * Not the served 5.8.0: its AAR loads the SDK from assets/audience_network.dex by DexClassLoader.
 */
public interface AdListener {
    void onError(Ad ad, AdError adError);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);

    void onLoggingImpression(Ad ad);
}
