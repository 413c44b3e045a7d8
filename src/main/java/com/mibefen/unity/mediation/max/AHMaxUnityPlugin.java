package com.mibefen.unity.mediation.max;

import android.graphics.Point;
import android.text.TextUtils;

import com.mibefen.sdk.engine.AdSdk;
import com.mibefen.sdk.engine.MibeFen;
import com.mibefen.sdk.engine.adformat.AdFormat;
import com.mibefen.unity.mediation.AHUnityMediators;
import com.mibefen.unity.mediation.utils.Logger;
import com.mibefen.unity.mediation.utils.ReflectionUtils;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.applovin.sdk.AppLovinSdkUtils;
import com.unity3d.player.UnityPlayer;

import java.util.Map;

/**
 * Hooks MibeFen into the MAX Unity ad manager by reaching its private maps through reflection.
 * Only ads missing from those maps are created and wrapped here. An ad already in a map is left
 * untouched, so it is never watched.
 */
public class AHMaxUnityPlugin
{
    /**
     * Null or empty input comes back unchanged. A lowercase letter followed by a run of capitals
     * gets an underscore, then everything is lowercased: "TopLeft" becomes "top_left" and
     * "topCENTER" becomes "top_center". A leading capital gets no underscore.
     */
    private String camelToSnakeCase( String str )
    {
        if ( TextUtils.isEmpty( str ) )
        {
            return str;
        }

        return str.replaceAll( "([a-z])([A-Z]+)", "$1_$2" ).toLowerCase();
    }

    /**
     * All three maps must be found before anything is written, so a failure never leaves a partial
     * entry. The view, its position and its offset share the ad unit id as key.
     */
    private void watchAdView( final String adUnitId, final MaxAdFormat adFormat, final String adViewPosition, Point offset )
    {
        try
        {
            final Map<String, MaxAdView> adViews = ReflectionUtils.getObjectUsingParameterName( AHMaxUnityHelper.getInstance().getAdManager().getMaxUnityAdManager(), AHMaxUnityHelper.getInstance().getAdManager().bannerViewsName, Map.class );
            if ( adViews == null )
            {
                if ( AHUnityMediators.isPublisherRunOnDebug )
                {
                    Logger.INSTANCE.e( "[1004] Couldn't Watch MAX Banner: " + adUnitId );
                }
                return;
            }

            Map adViewPositions = ReflectionUtils.getObjectUsingParameterName( AHMaxUnityHelper.getInstance().getAdManager().getMaxUnityAdManager(), AHMaxUnityHelper.getInstance().getAdManager().bannerPositionName, Map.class );
            if ( adViewPositions == null )
            {
                if ( AHUnityMediators.isPublisherRunOnDebug )
                {
                    Logger.INSTANCE.e( "[1005] Couldn't Watch MAX Banner: " + adUnitId );
                }
                return;
            }

            Map adViewOffsets = ReflectionUtils.getObjectUsingParameterName( AHMaxUnityHelper.getInstance().getAdManager().getMaxUnityAdManager(), AHMaxUnityHelper.getInstance().getAdManager().bannerOffsetName, Map.class );
            if ( adViewOffsets == null )
            {
                if ( AHUnityMediators.isPublisherRunOnDebug )
                {
                    Logger.INSTANCE.e( "[1006] Couldn't Watch MAX Banner: " + adUnitId );
                }
                return;
            }

            MaxAdView adView = adViews.get( adUnitId );
            // An existing view for this ad unit is not wrapped. The call does nothing for it.
            if ( adView == null )
            {
                adView = new MaxAdView( adUnitId, adFormat, AHMaxUnityHelper.getInstance().getAdManager().getAppLovinSdk(), UnityPlayer.currentActivity );

                adView.setRevenueListener( AHMaxUnityHelper.getInstance().getAdManager().getMaxUnityAdManager() );
                adView.setAdReviewListener( AHMaxUnityHelper.getInstance().getAdManager().getMaxUnityAdManager() );
                adView.setExtraParameter( "allow_pause_auto_refresh_immediately", "true" );

                // The position is stored in snake case, so "top_left" passes through unchanged.
                adViewPositions.put( adUnitId, camelToSnakeCase( adViewPosition ) );
                adViewOffsets.put( adUnitId, offset );

                // The manager stays the downstream listener. The view reports to the MibeFen
                // wrapper, which is installed before the view is published in the map.
                MaxAdViewAdListener newListener = MibeFen.addBannerView( AdSdk.MAX, adView, AHMaxUnityHelper.getInstance().getAdManager().getMaxUnityAdManager(), AHUnityMediators.ahAnalyze );

                adView.setListener( newListener );

                // The view is put in the map last, after it is fully set up.
                adViews.put( adUnitId, adView );

                if ( AHUnityMediators.isPublisherRunOnDebug )
                {
                    Logger.INSTANCE.i( "MibeFen is watching MAX Banner: " + adUnitId );
                }
            }
        }
        catch ( Exception ex )
        {
            if ( AHUnityMediators.isPublisherRunOnDebug )
            {
                Logger.INSTANCE.e( "[1007] Couldn't Watch MAX Banner: " + adUnitId );
            }
        }
    }

    //-------------------------- METHODS --------------------------

    public void unwatch( final AdFormat adFormat, String adUnitId )
    {
        // Unwatch only stops MibeFen tracking. The ad stays in the manager's map and keeps the
        // listener set on watch. The stop message is logged even when no ad was found.
        if ( !AHMaxUnityHelper.getInstance().isMaxMediationIntegrated() )
        {
            return;
        }

        switch ( adFormat )
        {
            case BANNER:
                //First, lets try to retrieve the original view using reflection
                final Map<String, MaxAdView> adViews = ReflectionUtils.getObjectUsingParameterName( AHMaxUnityHelper.getInstance().getAdManager().getMaxUnityAdManager(), AHMaxUnityHelper.getInstance().getAdManager().bannerViewsName, Map.class );
                //If the map couldn't be retrieved, there is nothing to unwatch
                if ( adViews == null )
                {
                    return;
                }

                MaxAdView adView = adViews.get( adUnitId );
                if ( adView != null )
                {
                    MibeFen.removeBannerView( adView );
                }
                if ( AHUnityMediators.isPublisherRunOnDebug )
                {
                    Logger.INSTANCE.i( "MibeFen is stop watching MAX Banner Ad: " + adUnitId );
                }
                break;
            case INTERSTITIAL:
                //First, lets try to retrieve the original interstitial ad using reflection
                final Map<String, MaxInterstitialAd> interstitialAds = ReflectionUtils.getObjectUsingParameterName( AHMaxUnityHelper.getInstance().getAdManager().getMaxUnityAdManager(), AHMaxUnityHelper.getInstance().getAdManager().interstitialsName, Map.class );

                //If the map couldn't be retrieved, there is nothing to unwatch
                if ( interstitialAds == null )
                {
                    return;
                }

                MaxInterstitialAd interstitialAd = interstitialAds.get( adUnitId );

                if ( interstitialAd != null )
                {
                    MibeFen.removeInterstitial( interstitialAd );
                }

                if ( AHUnityMediators.isPublisherRunOnDebug )
                {
                    Logger.INSTANCE.i( "MibeFen is stop watching MAX Interstitial Ad: " + adUnitId );
                }
                break;
            case REWARDED:
                //First, lets try to retrieve the original rewarded ad using reflection
                final Map<String, MaxRewardedAd> rewardedAds = ReflectionUtils.getObjectUsingParameterName( AHMaxUnityHelper.getInstance().getAdManager().getMaxUnityAdManager(), AHMaxUnityHelper.getInstance().getAdManager().rewardedName, Map.class );
                //If the map couldn't be retrieved, there is nothing to unwatch
                if ( rewardedAds == null )
                {
                    return;
                }

                MaxRewardedAd rewardedAd = rewardedAds.get( adUnitId );

                if ( rewardedAd != null )
                {
                    MibeFen.removeRewardedAd( rewardedAd );
                }

                if ( AHUnityMediators.isPublisherRunOnDebug )
                {
                    Logger.INSTANCE.i( "MibeFen is stop watching MAX Rewarded Ad: " + adUnitId );
                }
                break;
            default:
                break;
        }
    }

    public void watchBanner( String adUnitId, String adViewPosition )
    {
        if ( UnityPlayer.currentActivity != null && AHMaxUnityHelper.getInstance().isMaxMediationIntegrated() )
        {
            // Tablets get a leaderboard and phones a standard banner. The default offset is zero.
            final MaxAdFormat adFormat = AppLovinSdkUtils.isTablet( UnityPlayer.currentActivity ) ? MaxAdFormat.LEADER : MaxAdFormat.BANNER;
            watchAdView( adUnitId, adFormat, adViewPosition, new Point( 0, 0 ) );
        }
    }

    public void watchInterstitial( final String adUnitId )
    {
        if ( !AHMaxUnityHelper.getInstance().isMaxMediationIntegrated() )
        {
            return;
        }

        try
        {
            //First, lets try to retrieve the original interstitial ad using reflection
            final Map<String, MaxInterstitialAd> interstitialAds = ReflectionUtils.getObjectUsingParameterName( AHMaxUnityHelper.getInstance().getAdManager().getMaxUnityAdManager(), AHMaxUnityHelper.getInstance().getAdManager().interstitialsName, Map.class );

            //If the map couldn't be retrieved, we cannot watch the ad
            if ( interstitialAds == null )
            {
                if ( AHUnityMediators.isPublisherRunOnDebug )
                {
                    Logger.INSTANCE.e( "[1000] Couldn't Watch MAX Interstitial: " + adUnitId );
                }
                return;
            }

            //Get the existing interstitial ad for this ad unit, if any
            MaxInterstitialAd interstitialAd = interstitialAds.get( adUnitId );

            //Only an ad that doesn't exist yet gets created and wrapped
            if ( interstitialAd == null )
            {
                //Create the ad
                interstitialAd = new MaxInterstitialAd( adUnitId, AHMaxUnityHelper.getInstance().getAdManager().getAppLovinSdk(), UnityPlayer.currentActivity );

                // Set up this ad to pass impression-level revenue postback events
                interstitialAd.setRevenueListener( AHMaxUnityHelper.getInstance().getAdManager().getMaxUnityAdManager() );
                interstitialAd.setAdReviewListener( AHMaxUnityHelper.getInstance().getAdManager().getMaxUnityAdManager() );

                // The manager is passed as the original listener, so its callbacks still run
                // behind the wrapper.
                MaxAdListener newInterstitialListener = MibeFen.addInterstitial( AdSdk.MAX, interstitialAd, AHMaxUnityHelper.getInstance().getAdManager().getMaxUnityAdManager(), AHUnityMediators.ahAnalyze );

                interstitialAd.setListener( newInterstitialListener );

                interstitialAds.put( adUnitId, interstitialAd );

                if ( AHUnityMediators.isPublisherRunOnDebug )
                {
                    Logger.INSTANCE.i( "MibeFen is watching MAX Interstitial: " + adUnitId );
                }
            }
        }
        catch ( Exception ex )
        {
            if ( AHUnityMediators.isPublisherRunOnDebug )
            {
                Logger.INSTANCE.e( "[1001] Couldn't Watch MAX Interstitial: " + adUnitId );
            }
        }
    }

    public void watchMRec( String adUnitId, String adViewPosition )
    {
        if ( !AHMaxUnityHelper.getInstance().isMaxMediationIntegrated() )
        {
            return;
        }
        // Unlike the other overloads, this one does not check for a current activity.
        watchAdView( adUnitId, MaxAdFormat.MREC, adViewPosition, new Point( 0, 0 ) );
    }

    public void watchRewarded( final String adUnitId )
    {
        if ( !AHMaxUnityHelper.getInstance().isMaxMediationIntegrated() )
        {
            return;
        }

        try
        {
            //First, lets try to retrieve the original rewarded ad using reflection
            final Map<String, MaxRewardedAd> rewardedAds = ReflectionUtils.getObjectUsingParameterName( AHMaxUnityHelper.getInstance().getAdManager().getMaxUnityAdManager(), AHMaxUnityHelper.getInstance().getAdManager().rewardedName, Map.class );

            //If the map couldn't be retrieved, we cannot watch the ad
            if ( rewardedAds == null )
            {
                if ( AHUnityMediators.isPublisherRunOnDebug )
                {
                    Logger.INSTANCE.e( "[1002] Couldn't Watch MAX RewardedAd: " + adUnitId );
                }
                return;
            }

            //Get the existing rewarded ad for this ad unit, if any
            MaxRewardedAd rewardedAd = rewardedAds.get( adUnitId );

            //Only an ad that doesn't exist yet gets created and wrapped
            if ( rewardedAd == null )
            {
                //Create the ad
                rewardedAd = MaxRewardedAd.getInstance( adUnitId, AHMaxUnityHelper.getInstance().getAdManager().getAppLovinSdk(), UnityPlayer.currentActivity );

                // Set up this ad to pass impression-level revenue postback events
                rewardedAd.setRevenueListener( AHMaxUnityHelper.getInstance().getAdManager().getMaxUnityAdManager() );
                rewardedAd.setAdReviewListener( AHMaxUnityHelper.getInstance().getAdManager().getMaxUnityAdManager() );

                MaxRewardedAdListener newRewardedListener = MibeFen.addRewardedAd( AdSdk.MAX, rewardedAd, AHMaxUnityHelper.getInstance().getAdManager().getMaxUnityAdManager(), AHUnityMediators.ahAnalyze );

                rewardedAd.setListener( newRewardedListener );

                rewardedAds.put( adUnitId, rewardedAd );

                if ( AHUnityMediators.isPublisherRunOnDebug )
                {
                    Logger.INSTANCE.i( "MibeFen is watching MAX Rewarded Ad: " + adUnitId );
                }
            }
        }
        catch ( Exception ex )
        {
            if ( AHUnityMediators.isPublisherRunOnDebug )
            {
                Logger.INSTANCE.e( "[1003] Couldn't Watch MAX RewardedAd: " + adUnitId );
            }
        }
    }

    public void watchBanner( String adUnitId, float offsetX, float offsetY )
    {
        if ( UnityPlayer.currentActivity != null && AHMaxUnityHelper.getInstance().isMaxMediationIntegrated() )
        {
            final MaxAdFormat adFormat = AppLovinSdkUtils.isTablet( UnityPlayer.currentActivity ) ? MaxAdFormat.LEADER : MaxAdFormat.BANNER;
            // The offsets are truncated to whole dp and then converted to pixels. For example,
            // 10.7 dp at density 3 becomes 10 dp, which is 30 px. The position is fixed to
            // "top_left", so the offsets are measured from that corner.
            watchAdView( adUnitId, adFormat, "top_left", new Point( AppLovinSdkUtils.dpToPx( UnityPlayer.currentActivity, (int) offsetX ), AppLovinSdkUtils.dpToPx( UnityPlayer.currentActivity, (int) offsetY ) ) );
        }
    }

    public void watchMRec( String adUnitId, float offsetX, float offsetY )
    {
        if ( UnityPlayer.currentActivity != null && AHMaxUnityHelper.getInstance().isMaxMediationIntegrated() )
        {
            // The MREC format is used on every device, with no tablet switch.
            watchAdView( adUnitId, MaxAdFormat.MREC, "top_left", new Point( AppLovinSdkUtils.dpToPx( UnityPlayer.currentActivity, (int) offsetX ), AppLovinSdkUtils.dpToPx( UnityPlayer.currentActivity, (int) offsetY ) ) );
        }
    }
}
