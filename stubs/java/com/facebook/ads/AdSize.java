package com.facebook.ads;

/**
 * Stand-in for the Audience Network SDK (AdSize): the one banner size the app asks for.
 * Not the served 5.8.0: its AAR loads the SDK from assets/audience_network.dex by DexClassLoader.
 */
public final class AdSize {
    /** A banner 50 dp high. */
    public static final AdSize BANNER_HEIGHT_50 = new AdSize();

    private AdSize() {
    }
}
