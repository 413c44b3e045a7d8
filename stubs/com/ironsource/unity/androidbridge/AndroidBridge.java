package com.ironsource.unity.androidbridge;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.sdk.LevelPlayInterstitialListener;
import com.ironsource.mediationsdk.sdk.LevelPlayRewardedVideoManualListener;

/**
 * Stand-in for LevelPlay's Unity bridge, which ships only inside LevelPlay's Unity package: it
 * holds the game's listeners and installs them in IronSource.
 */
public class AndroidBridge {
    private static final AndroidBridge INSTANCE = new AndroidBridge();
    private LevelPlayInterstitialListener mLevelPlayInterstitialWrapper;
    private LevelPlayRewardedVideoManualListener mLevelPlayRewardedVideoWrapper;

    public static AndroidBridge getInstance() {
        return INSTANCE;
    }

    public void setLevelPlayInterstitialListener(LevelPlayInterstitialListener listener) {
        mLevelPlayInterstitialWrapper = listener;
        IronSource.setLevelPlayInterstitialListener(listener);
    }

    public void setLevelPlayRewardedVideoManualListener(LevelPlayRewardedVideoManualListener listener) {
        mLevelPlayRewardedVideoWrapper = listener;
        IronSource.setLevelPlayRewardedVideoManualListener(listener);
    }
}
