package com.mibefen.sdk.engine.mediators.levelplay.rewarded;

/**
 * Stands for LevelPlay's one rewarded ad in MibeFen.
 */
public class IronsourceRewardedAd {
    private final String adUnitId;

    public IronsourceRewardedAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }
}
