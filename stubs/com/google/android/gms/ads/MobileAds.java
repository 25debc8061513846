// Stand-in for the mobile ads SDK's entry point, which no registry here serves: no ad service
// is reached, and each rewarded ad it hands out plays empty. See README.md, "stubs/".
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.reward.RewardedVideoAd;

public final class MobileAds {

    private MobileAds() {
    }

    public static void initialize(Context context, String applicationId) {
    }

    public static RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        // Gives a new ad on each call, unlike the SDK, which returns one shared instance.
        return new RewardedVideoAd();
    }
}
