/*
 * Drives AHLevelPlayPlugin against LevelPlay's bridge and the IronSource library. Each test puts a
 * recording game listener on the bridge, watches, runs a load, drains the main looper, and then
 * checks what the game received, what AHAnalyze was told, and the plugin's state. Together the
 * tests pin down three rules: only the matching ad unit is tracked, only a listener already on the
 * bridge at watch time is wrapped, and unwatch keeps the game's callbacks flowing while resetting
 * the state to UNKNOWN.
 */
package com.mibefen.unity.mediation.ironsource;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.sdk.LevelPlayInterstitialListener;
import com.ironsource.mediationsdk.sdk.LevelPlayRewardedVideoManualListener;
import com.ironsource.unity.androidbridge.AndroidBridge;
import com.mibefen.sdk.engine.AdResult;
import com.mibefen.sdk.engine.AdStateResult;
import com.mibefen.sdk.engine.adformat.AdFormat;
import com.mibefen.unity.mediation.AHUnityMediators;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AHLevelPlayPluginTest {
    /**
     * Callback names the game listener received, in order, across watch and unwatch within one
     * test.
     */
    private final List<String> gameCalls = new ArrayList<>();
    /**
     * States MibeFen reported through AHUnityMediators.ahAnalyze.
     */
    private final List<AdStateResult> analyzed = new ArrayList<>();

    /** A game listener that records the names of the callbacks it gets. */
    private <T> T gameListener(Class<T> type) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            gameCalls.add(method.getName());
            return null;
        }));
    }

    /**
     * Runs the load, then drains the main looper so any callbacks it queued there run before the
     * asserts.
     */
    private void load(Runnable load) {
        load.run();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void watchesInterstitial() {
        // ahAnalyze is a shared static, so each test sets it itself.
        AHUnityMediators.ahAnalyze = (ad, adResult) -> analyzed.add(adResult.getAdStateResult());
        AndroidBridge.getInstance().setLevelPlayInterstitialListener(gameListener(LevelPlayInterstitialListener.class));
        AHLevelPlayPlugin plugin = new AHLevelPlayPlugin();

        // Watching unit other tracks nothing: the load still fails to the game, but the state
        // stays UNKNOWN.
        plugin.watchInterstitial("other");
        load(IronSource::loadInterstitial);
        assertEquals(AdStateResult.UNKNOWN, plugin.getInterstitialState().getAdStateResult());

        plugin.watchInterstitial("interstitial");
        load(IronSource::loadInterstitial);
        // Two failures reached the game, one per load, but only the second, made after watching
        // interstitial, was analyzed.
        assertEquals(List.of("onAdLoadFailed", "onAdLoadFailed"), gameCalls);
        assertEquals(List.of(AdStateResult.FAILED), analyzed);
        assertEquals(AdStateResult.FAILED, plugin.getInterstitialState().getAdStateResult());

        plugin.unwatch(AdFormat.INTERSTITIAL, "interstitial");
        load(IronSource::loadInterstitial);
        // The third load still reaches the game, making 3 calls, but adds no analysis, and the
        // state reads UNKNOWN after unwatch.
        assertEquals(3, gameCalls.size());
        assertEquals(1, analyzed.size());
        assertEquals(AdStateResult.UNKNOWN, plugin.getInterstitialState().getAdStateResult());
    }

    @Test
    public void watchesRewardedOnceTheGameListens() {
        // With no ahAnalyze, states are still recorded, as the FAILED below shows; they are only
        // not reported.
        AHUnityMediators.ahAnalyze = null;
        AndroidBridge.getInstance().setLevelPlayRewardedVideoManualListener(null);
        AHLevelPlayPlugin plugin = new AHLevelPlayPlugin();
        // The bridge holds no listener at this watch, so the listener set afterwards is never
        // wrapped and the load leaves UNKNOWN.
        plugin.watchRewarded();

        AndroidBridge.getInstance().setLevelPlayRewardedVideoManualListener(gameListener(LevelPlayRewardedVideoManualListener.class));
        load(IronSource::loadRewardedVideo);
        assertEquals(AdStateResult.UNKNOWN, plugin.getRewardedState().getAdStateResult());

        // Watching again now wraps the game listener, so the next load records FAILED.
        plugin.watchRewarded();
        load(IronSource::loadRewardedVideo);
        assertEquals(List.of("onAdLoadFailed", "onAdLoadFailed"), gameCalls);
        assertEquals(AdStateResult.FAILED, plugin.getRewardedState().getAdStateResult());

        plugin.unwatch(AdFormat.REWARDED, "rewarded");
        load(IronSource::loadRewardedVideo);
        // Unwatch keeps forwarding, making a third game call, but drops the state back to UNKNOWN.
        assertEquals(3, gameCalls.size());
        assertEquals(AdStateResult.UNKNOWN, plugin.getRewardedState().getAdStateResult());
    }
}
