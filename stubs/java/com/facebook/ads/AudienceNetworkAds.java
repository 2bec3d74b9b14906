package com.facebook.ads;

import android.content.Context;

/**
 * Stand-in for the Audience Network SDK (AudienceNetworkAds): start-up. No ad ever fills.
 * Not the served 5.8.0: its AAR loads the SDK from assets/audience_network.dex by DexClassLoader.
 */
public final class AudienceNetworkAds {
    private AudienceNetworkAds() {
    }

    /** Nothing to start. */
    public static void initialize(Context context) {
    }
}
