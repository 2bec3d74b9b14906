package com.google.android.gms.ads.reward;

/** Stand-in for the Google Mobile Ads SDK: c_2 is the shrunk name of RewardedVideoAd. */
public class c_2 extends RewardedVideoAd {
    /** setRewardedVideoAdListener. */
    public void a(d listener) {
        setRewardedVideoAdListener(listener);
    }

    /** loadAd. */
    public void a(String adUnitId, com.google.android.gms.ads.d request) {
        loadAd(adUnitId, request);
    }
}
