package com.google.android.gms.ads.reward;

/**
 * Stand-in for the Google Mobile Ads SDK (RewardedVideoAdListener): the rewarded-video callbacks.
 * The stand-in only ever calls onRewardedVideoAdFailedToLoad, on the main thread.
 */
public interface RewardedVideoAdListener {
    void onRewarded(RewardItem reward);

    void onRewardedVideoAdLoaded();

    void onRewardedVideoAdOpened();

    void onRewardedVideoStarted();

    void onRewardedVideoAdClosed();

    void onRewardedVideoAdLeftApplication();

    void onRewardedVideoCompleted();

    void onRewardedVideoAdFailedToLoad(int errorCode);
}
