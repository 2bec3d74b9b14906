package com.facebook.ads;

/**
 * Stand-in for the Audience Network SDK (AdError): the error a load reports. No ad ever fills.
 * Not the served 5.8.0: its AAR loads the SDK from assets/audience_network.dex by DexClassLoader.
 */
public class AdError {
    /** The only error the stand-in reports: no ad to fill the request. */
    public static final AdError NO_FILL = new AdError();

    private AdError() {
    }
}
