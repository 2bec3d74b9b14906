package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.reward.RewardedVideoAd;

/**
 * Stand-in for the Google Mobile Ads SDK (MobileAds): start-up and the rewarded-video instance.
 * There is nothing to start; no ad ever fills.
 */
public class MobileAds {
    MobileAds() {
    }

    /** Starts the SDK: nothing to do here. */
    public static void initialize(Context context, String appId) {
    }

    public static RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        return new RewardedVideoAd();
    }
}
