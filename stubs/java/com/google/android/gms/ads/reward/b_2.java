package com.google.android.gms.ads.reward;

/** Stand-in for the Google Mobile Ads SDK: reward.b_2 is the shrunk name of RewardItem. */
public interface b_2 extends RewardItem {
}
