package com.google.android.gms.ads.reward;

/**
 * Stand-in for the Google Mobile Ads SDK: d is the shrunk name of RewardedVideoAdListener, whose
 * reward and failure callbacks are a(b_2) and a_(int).
 */
public interface d extends RewardedVideoAdListener {
    /** onRewarded. */
    void a(b_2 reward);

    /** onRewardedVideoAdFailedToLoad. */
    void a_(int errorCode);

    @Override
    default void onRewarded(RewardItem reward) {
        a((b_2) reward);
    }

    @Override
    default void onRewardedVideoAdFailedToLoad(int errorCode) {
        a_(errorCode);
    }
}
