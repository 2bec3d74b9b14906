package com.facebook.ads;

/**
 * Stand-in for the Audience Network SDK (Ad): what every ad unit is. No ad ever fills.
 * Not the served 5.8.0: its AAR loads the SDK from assets/audience_network.dex by DexClassLoader.
 */
public interface Ad {
}
