package com.google.android.gms.ads;

/** Stand-in for the Google Mobile Ads SDK: e is the shrunk name of AdSize (e.g = SMART_BANNER). */
public final class e extends AdSize {
    private e() {
    }
}
