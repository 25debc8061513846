// Stand-in for the mobile ads SDK's reward of a watched ad. See README.md, "stubs/".
package com.google.android.gms.ads.reward;

/**
 * Unlike the SDK's RewardItem, this has no getType() or getAmount().
 */
public interface RewardItem {
}
