// Stand-in for AdMob's RewardItem (pre-v20 Google Mobile Ads): what a watched video earns.
package com.google.android.gms.ads.reward;

public interface RewardItem {

    String getType();

    int getAmount();
}
