package com.google.android.gms.ads;

/** Stand-in for the Google Mobile Ads SDK (AdSize): the one banner size the app asks for. */
public class AdSize {
    /** SMART_BANNER: the width of the screen, a height that suits it. */
    public static final AdSize SMART_BANNER = new AdSize();

    AdSize() {
    }
}
