// Stand-in for the mobile ads SDK's rewarded ad, which no registry here serves. It reaches no
// network: a load is filled on the main thread after loadAd returns, as an answer from an ad
// server would be, and show() plays an empty ad through to its reward and close.
// See README.md, "stubs/".
package com.google.android.gms.ads.reward;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;

public class RewardedVideoAd {

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private RewardedVideoAdListener mListener;
    private boolean mLoaded = false;

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        mListener = listener;
    }

    public void loadAd(String adUnitId, AdRequest request) {
        // Ignores both arguments and always fills, unlike the SDK, whose load can fail through
        // onRewardedVideoAdFailedToLoad.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mLoaded = true;
                mListener.onRewardedVideoAdLoaded();
            }
        });
    }

    public boolean isLoaded() {
        return mLoaded;
    }

    /** A shown ad is used up: isLoaded() is false until the next fill. */
    public void show() {
        mLoaded = false;
        mListener.onRewardedVideoAdOpened();
        mListener.onRewardedVideoStarted();
        mListener.onRewardedVideoCompleted();
        mListener.onRewarded(new RewardItem() {
        });
        mListener.onRewardedVideoAdClosed();
    }
}
