package com.google.android.gms.ads.reward;

/**
 * Stand-in for the Google Mobile Ads SDK (RewardedVideoAdListener): the rewarded-video callbacks.
 * The stand-in only ever calls onRewardedVideoAdFailedToLoad, on the main thread.
 */
public interface RewardedVideoAdListener {
    void onRewarded(RewardItem reward);

    /** onRewardedVideoAdLoaded. */
    void z_();

    /** onRewardedVideoAdOpened. */
    void A_();

    /** onRewardedVideoStarted. */
    void B_();

    /** onRewardedVideoAdClosed. */
    void C_();

    /** onRewardedVideoAdLeftApplication. */
    void D_();

    /** onRewardedVideoCompleted. */
    void E_();

    void onRewardedVideoAdFailedToLoad(int errorCode);
}
