package com.facebook.ads;

/**
 * Stand-in for the Audience Network SDK (InterstitialAdListener): an interstitial's callbacks.
 * Not the served 5.8.0: its AAR loads the SDK from assets/audience_network.dex by DexClassLoader.
 */
public interface InterstitialAdListener extends AdListener {
    void onInterstitialDisplayed(Ad ad);

    void onInterstitialDismissed(Ad ad);
}
