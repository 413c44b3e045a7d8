/*
 * Single instance that listens for every kind of MAX ad callback; each handler only writes a debug
 * line tagged MaxUnityAdManager with the callback name and ad unit id, which the tests search for.
 */
package com.applovin.mediation.unity;

import android.graphics.Point;
import android.util.Log;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdReviewListener;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.mediation.ads.MaxRewardedAd;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the MAX Unity plug-in's ad manager, which ships only inside the MAX Unity package.
 * It holds the game's ads by ad unit id; each callback is logged where the real one hands it to
 * the game.
 */
public class MaxUnityAdManager implements MaxAdListener, MaxAdViewAdListener, MaxRewardedAdListener,
        MaxAdRevenueListener, MaxAdReviewListener {
    private static final MaxUnityAdManager INSTANCE = new MaxUnityAdManager();

    private final Map<String, MaxAdView> adViews = new HashMap<>();
    private final Map<String, String> adViewPositions = new HashMap<>();
    private final Map<String, Point> adViewOffsets = new HashMap<>();
    private final Map<String, MaxInterstitialAd> interstitials = new HashMap<>();
    private final Map<String, MaxRewardedAd> rewardedAds = new HashMap<>();

    public static MaxUnityAdManager getInstance() {
        return INSTANCE;
    }

    private void log(String callback, String adUnitId) {
        Log.d("MaxUnityAdManager", callback + ": " + adUnitId);
    }

    @Override
    public void onAdLoaded(MaxAd ad) {
        log("onAdLoaded", ad.getAdUnitId());
    }

    @Override
    public void onAdLoadFailed(String adUnitId, MaxError error) {
        log("onAdLoadFailed", adUnitId);
    }

    @Override
    public void onAdDisplayed(MaxAd ad) {
        log("onAdDisplayed", ad.getAdUnitId());
    }

    @Override
    public void onAdDisplayFailed(MaxAd ad, MaxError error) {
        log("onAdDisplayFailed", ad.getAdUnitId());
    }

    @Override
    public void onAdHidden(MaxAd ad) {
        log("onAdHidden", ad.getAdUnitId());
    }

    @Override
    public void onAdClicked(MaxAd ad) {
        log("onAdClicked", ad.getAdUnitId());
    }

    @Override
    public void onAdExpanded(MaxAd ad) {
        log("onAdExpanded", ad.getAdUnitId());
    }

    @Override
    public void onAdCollapsed(MaxAd ad) {
        log("onAdCollapsed", ad.getAdUnitId());
    }

    @Override
    public void onUserRewarded(MaxAd ad, MaxReward reward) {
        log("onUserRewarded", ad.getAdUnitId());
    }

    @Override
    public void onAdRevenuePaid(MaxAd ad) {
        log("onAdRevenuePaid", ad.getAdUnitId());
    }

    @Override
    public void onCreativeIdGenerated(String creativeId, MaxAd ad) {
        log("onCreativeIdGenerated", ad.getAdUnitId());
    }
}
