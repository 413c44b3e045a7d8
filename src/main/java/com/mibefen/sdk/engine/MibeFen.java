/*
 * Records an ad's state by putting a dynamic proxy in front of its listener. watch registers the
 * ad in RESULTS as UNKNOWN and builds a proxy over every interface of the listener's class and its
 * superclasses. Each call on the proxy looks up the method name in STATES, stores the new state,
 * tells the AHAnalyze, and then forwards to the real listener. The remove methods drop the ad, so
 * later callbacks still reach the listener but no longer change state; the get methods read
 * RESULTS and fall back to UNKNOWN.
 */
package com.mibefen.sdk.engine;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Watches ads: wraps an ad's listener so that each of its callbacks still reaches the listener,
 * and records the ad's state from the callbacks while the ad is watched.
 */
public final class MibeFen {

    /**
     * Matching is by method name only, so a method with one of these names on any proxied
     * interface counts, whatever its parameters; a name not listed here, such as onAdClicked, is
     * forwarded without a state change.
     */
    private static final Map<String, AdStateResult> STATES = Map.of(
            "onAdLoaded", AdStateResult.LOADED, "onAdReady", AdStateResult.LOADED,
            "onAdDisplayed", AdStateResult.DISPLAYED, "onAdOpened", AdStateResult.DISPLAYED,
            "onAdShowSucceeded", AdStateResult.DISPLAYED,
            "onAdHidden", AdStateResult.CLOSED, "onAdClosed", AdStateResult.CLOSED,
            "onAdLoadFailed", AdStateResult.FAILED, "onAdDisplayFailed", AdStateResult.FAILED,
            "onAdShowFailed", AdStateResult.FAILED);

    /**
     * Keyed by the ad object itself, so through its equals and hashCode; ConcurrentHashMap takes
     * no null keys, so watching, removing or looking up a null ad throws NullPointerException.
     */
    private static final Map<Object, AdResult> RESULTS = new ConcurrentHashMap<>();

    private MibeFen() {
    }

    /**
     * The returned proxy has to be handed to the SDK in place of the listener for any state to be
     * recorded; T is an unchecked cast, so assigning it to a type the listener does not implement
     * fails at the caller.
     */
    public static <T> T addInterstitial(AdSdk adSdk, Object ad, Object listener, AHAnalyze ahAnalyze) {
        return watch(ad, listener, ahAnalyze);
    }

    public static <T> T addRewardedAd(AdSdk adSdk, Object ad, Object listener, AHAnalyze ahAnalyze) {
        return watch(ad, listener, ahAnalyze);
    }

    public static <T> T addBannerView(AdSdk adSdk, Object ad, Object listener, AHAnalyze ahAnalyze) {
        return watch(ad, listener, ahAnalyze);
    }

    public static void removeInterstitial(Object ad) {
        // Once the entry is gone, getInterstitialResult for this ad gives UNKNOWN, and the proxy's
        // callbacks cannot add it back.
        RESULTS.remove(ad);
    }

    public static void removeRewardedAd(Object ad) {
        RESULTS.remove(ad);
    }

    public static void removeBannerView(Object ad) {
        RESULTS.remove(ad);
    }

    public static AdResult getInterstitialResult(Object ad) {
        // The fallback AdResult is built on every call, even when the ad is present.
        return RESULTS.getOrDefault(ad, new AdResult(AdStateResult.UNKNOWN));
    }

    public static AdResult getRewardedResult(Object ad) {
        // Rewarded ads share the one RESULTS map, so this is the same lookup.
        return getInterstitialResult(ad);
    }

    @SuppressWarnings("unchecked")
    private static <T> T watch(Object ad, Object listener, AHAnalyze ahAnalyze) {
        // With no listener there is nothing to wrap: null comes back and the ad is never
        // registered, so its result stays UNKNOWN.
        if (listener == null) {
            return null;
        }
        Set<Class<?>> interfaces = new LinkedHashSet<>();
        // getInterfaces gives only the interfaces a class declares itself, so the walk climbs the
        // superclass chain; the LinkedHashSet drops repeats, which Proxy rejects.
        for (Class<?> type = listener.getClass(); type != null; type = type.getSuperclass()) {
            interfaces.addAll(Arrays.asList(type.getInterfaces()));
        }
        // Registers the ad before the proxy exists, so it starts as UNKNOWN; watching the same ad
        // again resets it to UNKNOWN.
        RESULTS.put(ad, new AdResult(AdStateResult.UNKNOWN));
        return (T) Proxy.newProxyInstance(listener.getClass().getClassLoader(), interfaces.toArray(new Class<?>[0]),
                (proxy, method, args) -> {
                    // Object methods such as hashCode and toString also come through this handler;
                    // their names are not in STATES, so they are only forwarded to the listener.
                    AdStateResult state = STATES.get(method.getName());
                    if (state != null) {
                        AdResult adResult = new AdResult(state);
                        // replace succeeds only while the ad is still in RESULTS. Example: after
                        // watch, onAdLoaded stores LOADED and notifies; after removeInterstitial,
                        // replace returns null, so nothing is stored or reported.
                        if (RESULTS.replace(ad, adResult) != null && ahAnalyze != null) {
                            ahAnalyze.onAdStateChanged(ad, adResult);
                        }
                    }
                    try {
                        // The state is recorded before the listener runs, so it changes even if
                        // the listener then throws; args is null for methods without arguments,
                        // which invoke accepts.
                        return method.invoke(listener, args);
                    } catch (InvocationTargetException e) {
                        // Rethrows the listener's own exception, so the caller sees it instead of
                        // InvocationTargetException.
                        throw e.getCause();
                    }
                });
    }
}
