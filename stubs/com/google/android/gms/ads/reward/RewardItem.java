// Stand-in for Google Mobile Ads' RewardItem, handed to the rewarded-ad listener when the user has
// earned the reward.
package com.google.android.gms.ads.reward;

public final class RewardItem {

    RewardItem() {
    }
}
