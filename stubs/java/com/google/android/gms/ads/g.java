package com.google.android.gms.ads;

import android.content.Context;

/** Stand-in for the Google Mobile Ads SDK: g is the shrunk name of InterstitialAd. */
public class g extends InterstitialAd {
    public g(Context context) {
        super(context);
    }

    /** setAdUnitId. */
    public void a(String adUnitId) {
        setAdUnitId(adUnitId);
    }

    /** loadAd. */
    public void a(d request) {
        loadAd(request);
    }

    /** setAdListener. */
    public void a(b_2 adListener) {
        setAdListener(adListener);
    }
}
