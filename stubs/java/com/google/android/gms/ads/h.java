package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.reward.c_2;

/**
 * Stand-in for the Google Mobile Ads SDK: h is the shrunk name of MobileAds. a(ctx, id) is
 * inherited; a(ctx) gives the rewarded video under its short name.
 */
public final class h extends MobileAds {
    private h() {
    }

    /** getRewardedVideoAdInstance. */
    public static c_2 a(Context context) {
        return new c_2();
    }
}
