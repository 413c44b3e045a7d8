package com.mibefen.sdk.engine.mediators.levelplay.interstitial;

/**
 * Stands for LevelPlay's one interstitial ad in MibeFen.
 */
public class IronsourceInterstitialAd {
    private final String adUnitId;

    public IronsourceInterstitialAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }
}
