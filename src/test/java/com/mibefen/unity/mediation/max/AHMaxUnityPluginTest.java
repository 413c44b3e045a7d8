/*
 * Checks AHMaxUnityPlugin against the MAX Unity ad manager. It reads the manager's private ad maps
 * through ReflectionUtils, then pulls the listener fields out of the object each ad holds. Each
 * test watches an ad, fires callbacks on the listener the ad holds, and checks three things: the
 * manager's log line proving the callback still arrived, the states AHAnalyze was told in order,
 * and MibeFen's recorded result. After unwatch, the same ad object must stay in its map and keep
 * reaching the manager while no longer being tracked.
 */
package com.mibefen.unity.mediation.max;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Point;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.applovin.mediation.unity.MaxUnityAdManager;
import com.mibefen.sdk.engine.AdStateResult;
import com.mibefen.sdk.engine.MibeFen;
import com.mibefen.sdk.engine.adformat.AdFormat;
import com.mibefen.unity.mediation.AHUnityMediators;
import com.mibefen.unity.mediation.utils.ReflectionUtils;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AHMaxUnityPluginTest {
    private final AHMaxAdManager names = AHMaxUnityHelper.getInstance().getAdManager();
    private final MaxUnityAdManager manager = names.getMaxUnityAdManager();
    private final AHMaxUnityPlugin plugin = new AHMaxUnityPlugin();
    private final List<AdStateResult> analyzed = new ArrayList<>();

    @Before
    public void setUp() {
        // The banner code reads the current activity, so it is set before each test; ahAnalyze
        // collects states in order.
        UnityPlayer.currentActivity = Robolectric.buildActivity(Activity.class).setup().get();
        AHUnityMediators.ahAnalyze = (ad, adResult) -> analyzed.add(adResult.getAdStateResult());
    }

    /**
     * Reads a private map field of the manager by name; the element type T is only the caller's
     * assumption.
     */
    private <T> Map<String, T> map(String name) {
        return ReflectionUtils.getObjectUsingParameterName(manager, name, Map.class);
    }

    /** A field of the SDK's implementation object behind a MAX ad. */
    private static Object impl(Object ad, String field) {
        // Reads the ad's field a, then the named field of that object; if either is missing the
        // result is null, which fails the assertSame checks.
        return ReflectionUtils.getObjectUsingParameterName(ReflectionUtils.getObjectUsingParameterName(ad, "a", Object.class), field, Object.class);
    }

    /** Checks the ad's listeners, then fires a load failure on the one the ad holds, which must reach the manager. */
    private void failLoad(Object ad, String adUnitId) {
        // The revenue and review listeners must be the manager itself, while the state checks show
        // that the ad listener is the wrapped one.
        assertSame(manager, impl(ad, "revenueListener"));
        assertSame(manager, impl(ad, "adReviewListener"));
        ((MaxAdListener) impl(ad, "adListener")).onAdLoadFailed(adUnitId, null);
        // Finding this log line shows that the failure passed through the wrapper to the manager.
        assertTrue(ShadowLog.getLogsForTag("MaxUnityAdManager").stream().anyMatch(log -> log.msg.equals("onAdLoadFailed: " + adUnitId)));
    }

    @Test
    public void watchesInterstitial() {
        plugin.watchInterstitial("inter");
        Map<String, MaxInterstitialAd> ads = map(names.interstitialsName);
        MaxInterstitialAd ad = ads.get("inter");
        MaxAdListener listener = (MaxAdListener) impl(ad, "adListener");
        // Every method of this MaxAd returns inter, so getAdUnitId gives the unit id the manager
        // logs.
        MaxAd maxAd = (MaxAd) Proxy.newProxyInstance(MaxAd.class.getClassLoader(), new Class<?>[]{MaxAd.class}, (proxy, method, args) -> "inter");
        listener.onAdLoaded(maxAd);
        assertEquals(AdStateResult.LOADED, MibeFen.getInterstitialResult(ad).getAdStateResult());
        listener.onAdDisplayed(maxAd);
        // onAdClicked is forwarded but maps to no state, so it adds nothing to analyzed.
        listener.onAdClicked(maxAd);
        listener.onAdHidden(maxAd);
        failLoad(ad, "inter");
        // Five callbacks give four states, LOADED, DISPLAYED, CLOSED, and then FAILED from
        // failLoad, because the click maps to none.
        assertEquals(List.of(AdStateResult.LOADED, AdStateResult.DISPLAYED, AdStateResult.CLOSED, AdStateResult.FAILED), analyzed);
        assertEquals(AdStateResult.FAILED, MibeFen.getInterstitialResult(ad).getAdStateResult());

        // Watching again before unwatch must not replace the ad object, and after unwatch the
        // callbacks still reach the manager while the result reads UNKNOWN.
        plugin.watchInterstitial("inter");
        plugin.unwatch(AdFormat.INTERSTITIAL, "inter");
        assertSame(ad, ads.get("inter"));
        failLoad(ad, "inter");
        assertEquals(AdStateResult.UNKNOWN, MibeFen.getInterstitialResult(ad).getAdStateResult());
    }

    @Test
    public void watchesRewarded() {
        plugin.watchRewarded("rewarded");
        Map<String, MaxRewardedAd> ads = map(names.rewardedName);
        MaxRewardedAd ad = ads.get("rewarded");
        failLoad(ad, "rewarded");
        assertEquals(AdStateResult.FAILED, MibeFen.getRewardedResult(ad).getAdStateResult());

        plugin.watchRewarded("rewarded");
        plugin.unwatch(AdFormat.REWARDED, "rewarded");
        assertSame(ad, ads.get("rewarded"));
        // Reads UNKNOWN right after unwatch with no callback, because remove drops the entry.
        assertEquals(AdStateResult.UNKNOWN, MibeFen.getRewardedResult(ad).getAdStateResult());
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void watchesBannerByPositionAndByOffsets() {
        Activity activity = UnityPlayer.currentActivity;
        // With no current activity no banner view is created, so the map has no entry for it.
        UnityPlayer.currentActivity = null;
        plugin.watchBanner("banner", "TopCenter");
        Map<String, MaxAdView> views = map(names.bannerViewsName);
        assertNull(views.get("banner"));

        UnityPlayer.currentActivity = activity;
        plugin.watchBanner("banner", "TopCenter");
        // At xhdpi the density is 2, and offsets 10.7 and 5 become Point(20, 10): 10.7 ends as 20,
        // not 21, so the fraction is dropped before scaling. Offset banners are stored as
        // top_left, TopCenter as top_center.
        plugin.watchBanner("offset-banner", 10.7f, 5f);
        assertEquals("top_center", map(names.bannerPositionName).get("banner"));
        assertEquals("top_left", map(names.bannerPositionName).get("offset-banner"));
        assertEquals(new Point(20, 10), map(names.bannerOffsetName).get("offset-banner"));
        MaxAdView view = views.get("banner");
        // Banners placed by position get MaxAdFormat.BANNER, while the MRec test shows that both
        // MREC calls give MREC.
        assertEquals(MaxAdFormat.BANNER, view.getAdFormat());
        failLoad(view, "banner");
        failLoad(views.get("offset-banner"), "offset-banner");
        assertEquals(List.of(AdStateResult.FAILED, AdStateResult.FAILED), analyzed);

        // Re-watching with a new position and then unwatching still leaves the same view object in
        // the map.
        plugin.watchBanner("banner", "BottomCenter");
        plugin.unwatch(AdFormat.BANNER, "banner");
        assertSame(view, views.get("banner"));
        failLoad(view, "banner");
        // The count stays 2: the unwatched banner's failure reaches the manager but is not
        // reported.
        assertEquals(2, analyzed.size());
    }

    @Test
    public void watchesMRecByPositionAndByOffsets() {
        // Centered is stored as centered, and offsets 3 and 4 at the default density stay Point(3,
        // 4).
        plugin.watchMRec("mrec", "Centered");
        plugin.watchMRec("offset-mrec", 3f, 4f);
        Map<String, MaxAdView> views = map(names.bannerViewsName);
        assertEquals("centered", map(names.bannerPositionName).get("mrec"));
        assertEquals(new Point(3, 4), map(names.bannerOffsetName).get("offset-mrec"));
        assertEquals(MaxAdFormat.MREC, views.get("mrec").getAdFormat());
        assertEquals(MaxAdFormat.MREC, views.get("offset-mrec").getAdFormat());
        failLoad(views.get("mrec"), "mrec");
        assertEquals(List.of(AdStateResult.FAILED), analyzed);

        // MRECs are unwatched through AdFormat.BANNER, as they share the banner maps.
        plugin.unwatch(AdFormat.BANNER, "mrec");
        failLoad(views.get("mrec"), "mrec");
        assertEquals(1, analyzed.size());
    }
}
