package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the Audience Network SDK (NativeAdsManager): loads a batch of native ads. None
 * ever fills, so every load reports onAdError to the listener.
 * Not the served 5.8.0: its AAR loads the SDK from assets/audience_network.dex by DexClassLoader.
 */
public class NativeAdsManager {
    private Listener listener;

    public NativeAdsManager(Context context, String placementId, int numAdsRequested) {
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /** Reports onAdError(NO_FILL) on the main thread, to the listener set when the post runs. */
    public void loadAds() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.onAdError(AdError.NO_FILL);
            }
        });
    }

    /** None loaded. */
    public int getUniqueNativeAdCount() {
        return 0;
    }

    /** None loaded. */
    public NativeAd nextNativeAd() {
        return null;
    }

    /** Told when the batch loads or fails. */
    public interface Listener {
        void onAdsLoaded();

        void onAdError(AdError error);
    }
}
