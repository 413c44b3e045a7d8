package com.mibefen.unity.mediation.max;

import com.applovin.mediation.unity.MaxUnityAdManager;
import com.applovin.sdk.AppLovinSdk;
import com.unity3d.player.UnityPlayer;

/**
 * The MAX Unity plug-in's ad manager, and the names of its private maps of ads, keyed by ad unit id.
 */
public class AHMaxAdManager {
    public final String bannerViewsName = "adViews";
    public final String bannerPositionName = "adViewPositions";
    public final String bannerOffsetName = "adViewOffsets";
    public final String interstitialsName = "interstitials";
    public final String rewardedName = "rewardedAds";

    public MaxUnityAdManager getMaxUnityAdManager() {
        return MaxUnityAdManager.getInstance();
    }

    public AppLovinSdk getAppLovinSdk() {
        return AppLovinSdk.getInstance(UnityPlayer.currentActivity);
    }
}
