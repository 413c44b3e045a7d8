package com.mibefen.unity.mediation.ironsource;

import com.mibefen.sdk.engine.AdResult;
import com.mibefen.sdk.engine.AdSdk;
import com.mibefen.sdk.engine.AdStateResult;
import com.mibefen.sdk.engine.MibeFen;
import com.mibefen.sdk.engine.adformat.AdFormat;
import com.mibefen.sdk.engine.mediators.levelplay.interstitial.IronsourceInterstitialAd;
import com.mibefen.sdk.engine.mediators.levelplay.rewarded.IronsourceRewardedAd;
import com.mibefen.unity.mediation.AHUnityMediators;
import com.mibefen.unity.mediation.utils.Logger;
import com.mibefen.unity.mediation.utils.ReflectionUtils;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.sdk.LevelPlayInterstitialListener;
import com.ironsource.mediationsdk.sdk.LevelPlayRewardedVideoListener;
import com.ironsource.mediationsdk.sdk.LevelPlayRewardedVideoManualListener;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Wraps the LevelPlay interstitial and rewarded listeners with MibeFen listeners, installs the
 * wrappers in IronSource, and puts the originals back on unwatch.
 */
public class AHLevelPlayPlugin {

    //-------------------------- ATTRIBUTES --------------------------

    private static final String IRONSOURCE_LEGACY_INTERSTITIAL_AD_UNIT_ID = "interstitial";

    //-------------------------- LEVEL PLAY INTERSTITIAL --------------------------

    private AtomicBoolean isWatchingInterstitial = new AtomicBoolean(false);
    /**
     * Held weakly so the plugin doesn't keep the app's listener alive. If the listener has been
     * collected, get() returns null and unwatch installs null.
     */
    private WeakReference<LevelPlayInterstitialListener> originalLevelPlayInterstitial = new WeakReference<>(null);
    private IronsourceInterstitialAd ahInterstitial;

    //-------------------------- LEVEL PLAY REWARDED --------------------------

    private AtomicBoolean isWatchingRewardedAd = new AtomicBoolean(false);
    private WeakReference<LevelPlayRewardedVideoListener> originalLevelPlayRewardedVideoListener = new WeakReference<LevelPlayRewardedVideoListener>(null);

    private WeakReference<LevelPlayRewardedVideoManualListener> originalLevelPlayRewardedVideoManualListener = new WeakReference<LevelPlayRewardedVideoManualListener>(null);
    private IronsourceRewardedAd ahRewardedAd;

    //-------------------------- CONSTRUCTORS --------------------------

    public AHLevelPlayPlugin() {
        // One tracker per format is created here and reused on every watch. Both are always
        // non-null, so the state getters never reach UNKNOWN after construction.
        ahInterstitial = new IronsourceInterstitialAd("");
        ahRewardedAd = new IronsourceRewardedAd("");
    }

    //-------------------------- METHODS --------------------------

    public AdResult getInterstitialState() {
        if (ahInterstitial != null) {
            return MibeFen.getInterstitialResult(ahInterstitial);
        }
        return new AdResult(AdStateResult.UNKNOWN);
    }

    public AdResult getRewardedState() {
        if (ahRewardedAd != null) {
            return MibeFen.getRewardedResult(ahRewardedAd);
        }
        return new AdResult(AdStateResult.UNKNOWN);
    }

    /**
     * adUnitId is ignored. The listener captured on the last watch is reinstalled only while a
     * watch is on. For rewarded, only the manual listener is restored.
     */
    public void unwatch(AdFormat adFormat, String adUnitId) {
        switch (adFormat) {
            case INTERSTITIAL:
                MibeFen.removeInterstitial(ahInterstitial);
                if (isWatchingInterstitial.get()) {
                    IronSource.setLevelPlayInterstitialListener(originalLevelPlayInterstitial.get());
                }
                isWatchingInterstitial.set(false);
                if (AHUnityMediators.isPublisherRunOnDebug) {
                    Logger.INSTANCE.i("MibeFen is stop watching LevelPlay Interstitial");
                }
                break;
            case REWARDED:
                MibeFen.removeRewardedAd(ahRewardedAd);
                if (isWatchingRewardedAd.get()) {
                    IronSource.setLevelPlayRewardedVideoManualListener(originalLevelPlayRewardedVideoManualListener.get());
                }
                isWatchingRewardedAd.set(false);
                break;
            default:
                break;
        }
    }

    public void watchInterstitial(String adUnitId) {
        //If we are watching already, return
        if (isWatchingInterstitial.get()) {
            return;
        }

        //Check if we are using ironsource legacy (by looking at the magic string) or ironsource next gen
        boolean isLegacyLevelplay = adUnitId.equals(IRONSOURCE_LEGACY_INTERSTITIAL_AD_UNIT_ID);

        //Only the legacy interstitial gets wrapped
        if (!isLegacyLevelplay) {
            if (AHUnityMediators.isPublisherRunOnDebug) {
                Logger.INSTANCE.i("MibeFen is watching LevelPlay (new) Interstitial: " + adUnitId);
            }
            return;
        }

        //Try to retrieve existing interstitial original listener
        try {
            if (AHLevelPlayHelper.getInstance().getLevelPlayBridge() == null) {
                if (AHUnityMediators.isPublisherRunOnDebug) {
                    Logger.INSTANCE.e("[1008] Couldn't Watch LevelPlay Interstitial");
                }
            } else {
                // Reads the bridge's listener field by name through reflection, so this string
                // must match the field in the LevelPlay bridge.
                originalLevelPlayInterstitial = new WeakReference<LevelPlayInterstitialListener>(ReflectionUtils
                        .getObjectUsingParameterName(AHLevelPlayHelper.getInstance().getLevelPlayBridge(),
                                "mLevelPlayInterstitialWrapper",
                                LevelPlayInterstitialListener.class));

                //Try to attach our MibeFen interstitial listener to the original one
                LevelPlayInterstitialListener wrappedInterstitialListener = MibeFen
                        .addInterstitial(AdSdk.IRONSOURCE, ahInterstitial,
                                originalLevelPlayInterstitial.get(),
                                AHUnityMediators.ahAnalyze);

                //If we initialized our MibeFen interstitial listener successfully
                if (wrappedInterstitialListener != null) {
                    //Mark we are watching
                    isWatchingInterstitial.set(true);

                    //Replace IronSource's interstitial listener with the wrapped one
                    IronSource.setLevelPlayInterstitialListener(wrappedInterstitialListener);
                    if (AHUnityMediators.isPublisherRunOnDebug) {
                        Logger.INSTANCE.i("MibeFen is watching LevelPlay (Legacy) Interstitial");
                    }
                }
            }
        } catch (Exception ex) {
            if (AHUnityMediators.isPublisherRunOnDebug) {
                Logger.INSTANCE.e("[1009] Couldn't Watch LevelPlay Interstitial");
            }
        }
    }

    /**
     * Unlike the interstitial path, nothing here catches exceptions, so a reflection failure
     * reaches the caller. The flag is set only once a wrapper comes back, which allows a retry
     * after failure.
     */
    public void watchRewarded() {
        //If we are watching already, return
        if (isWatchingRewardedAd.get()) {
            return;
        }

        //If we cannot retrieve the mediation bridge, we cannot watch the rewarded
        if (AHLevelPlayHelper.getInstance().getLevelPlayBridge() == null) {
            return;
        }

        //Try to retrieve existing rewarded video original listener
        originalLevelPlayRewardedVideoManualListener = new WeakReference<LevelPlayRewardedVideoManualListener>(ReflectionUtils
                .getObjectUsingParameterName(AHLevelPlayHelper.getInstance().getLevelPlayBridge(),
                        "mLevelPlayRewardedVideoWrapper",
                        LevelPlayRewardedVideoManualListener.class));

        //Try to attach our MibeFen rewarded video listener to the original one
        LevelPlayRewardedVideoManualListener wrappedNewRewardedListener = MibeFen
                .addRewardedAd(AdSdk.IRONSOURCE, ahRewardedAd,
                        originalLevelPlayRewardedVideoManualListener.get(),
                        AHUnityMediators.ahAnalyze);

        //If we initialized our MibeFen rewarded video listener successfully
        if (wrappedNewRewardedListener != null) {
            //Mark we are watching
            isWatchingRewardedAd.set(true);
            //Replace IronSource's rewarded video listener with the wrapped one
            IronSource.setLevelPlayRewardedVideoManualListener(wrappedNewRewardedListener);
        }
    }
}
