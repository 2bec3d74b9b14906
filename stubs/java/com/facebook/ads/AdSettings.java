package com.facebook.ads;

/**
 * Stand-in for the Audience Network SDK (AdSettings): test settings. No ad ever fills.
 * Not the served 5.8.0: its AAR loads the SDK from assets/audience_network.dex by DexClassLoader.
 */
public final class AdSettings {
    private AdSettings() {
    }

    /** Nothing is requested, so there is no test device to tell about. */
    public static void addTestDevice(String deviceIdHash) {
    }
}
