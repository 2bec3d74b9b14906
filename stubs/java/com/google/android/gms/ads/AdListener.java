package com.google.android.gms.ads;

/**
 * Stand-in for the Google Mobile Ads SDK (AdListener): the ad callbacks the app overrides. The
 * stand-in only ever calls onAdFailedToLoad, on the main thread.
 */
public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
