package com.google.android.gms.ads;

/**
 * Stand-in for the Google Mobile Ads SDK: b_2 is the shrunk name of AdListener, whose failure
 * callback is a(int).
 */
public abstract class b_2 extends AdListener {
    /** onAdFailedToLoad. */
    public void a(int errorCode) {
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        a(errorCode);
    }
}
