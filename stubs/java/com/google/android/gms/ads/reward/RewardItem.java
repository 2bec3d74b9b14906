package com.google.android.gms.ads.reward;

/** Stand-in for the Google Mobile Ads SDK (RewardItem): a reward (never given here). */
public interface RewardItem {
}
