/*
 * Runs the game's Unity-side steps once under Robolectric and prints what each stage gives,
 * asserting nothing. It sets the shared AHUnityMediators fields and the UnityPlayer activity
 * first, then round-trips two LtvAd rows through an in-memory SQLite table. Next it puts printing
 * game listeners on LevelPlay's bridge before watching with AHLevelPlayPlugin, which the rewarded
 * plugin test shows must come first. Last, it watches and unwatches four MAX ads.
 */
package com.brasalin.thelegendoffireball;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.sdk.LevelPlayInterstitialListener;
import com.ironsource.mediationsdk.sdk.LevelPlayRewardedVideoManualListener;
import com.ironsource.unity.androidbridge.AndroidBridge;
import com.mibefen.sdk.engine.adformat.AdFormat;
import com.mibefen.sdk.engine.features.ltv.LtvAd;
import com.mibefen.sdk.storage.db.entities.DataConvertorLtvAd;
import com.mibefen.unity.mediation.AHUnityMediators;
import com.mibefen.unity.mediation.ironsource.AHLevelPlayPlugin;
import com.mibefen.unity.mediation.max.AHMaxUnityPlugin;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Proxy;
import java.util.Set;

/**
 * The example: does what the game's Unity side does with the plug-ins, under Robolectric.
 * Run by the README's example command; the plain test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class GameExample {

    /** A game listener that prints each callback it gets. */
    private static <T> T gameListener(Class<T> type) {
        // The proxy implements just the one listener interface, so that is the only interface
        // MibeFen's wrapper finds on it.
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            System.out.println("game got " + type.getSimpleName() + "." + method.getName());
            return null;
        }));
    }

    @Test
    public void run() {
        // Sends Android Log output, including Logger's MibeFen lines and the MAX manager's
        // callback lines, to stdout.
        ShadowLog.stream = System.out;
        // The MAX banner test shows that no banner view is made while this is null, so it is set
        // before any MAX call.
        UnityPlayer.currentActivity = Robolectric.buildActivity(Activity.class).setup().get();
        AHUnityMediators.isPublisherRunOnDebug = true;
        // Prints every state MibeFen records for a watched ad, along with the ad's class name.
        AHUnityMediators.ahAnalyze = (ad, adResult) -> System.out.println("MibeFen saw " + ad.getClass().getSimpleName() + ": " + adResult.getAdStateResult());

        DataConvertorLtvAd convertor = new DataConvertorLtvAd();
        // create(null) opens an in-memory database that lasts only for this run; CREATE_TABLE has
        // to run before the inserts.
        SQLiteDatabase db = SQLiteDatabase.create(null);
        db.execSQL(DataConvertorLtvAd.CREATE_TABLE);
        // i = 1 and 2 give pimp ids ad-1 and ad-2, mediation 1 and 2, revenue 0.01 and 0.02, and
        // trigger sets {1} and {2}.
        for (int i = 1; i <= 2; i++) {
            LtvAd ad = new LtvAd();
            ad.setPimp_id("ad-" + i);
            ad.setMediation(i);
            ad.setAd_loaded_ts(System.currentTimeMillis());
            ad.setRevenue(0.01 * i);
            ad.setBlocked_triggers(Set.of(i));
            db.insert(DataConvertorLtvAd.TABLE, null, convertor.a(ad));
        }
        // Orders by the table's id column, as the convertor test does to read rows back in insert
        // order; try-with-resources closes the cursor.
        try (Cursor cursor = db.query(DataConvertorLtvAd.TABLE, null, null, null, null, null, "id")) {
            while (cursor.moveToNext()) {
                System.out.println("LTV row: " + convertor.gson.toJson(convertor.a(cursor)));
            }
        }

        // Game listeners go on the bridge first, because the plugin wraps what the bridge holds
        // when watch is called.
        AndroidBridge.getInstance().setLevelPlayInterstitialListener(gameListener(LevelPlayInterstitialListener.class));
        AndroidBridge.getInstance().setLevelPlayRewardedVideoManualListener(gameListener(LevelPlayRewardedVideoManualListener.class));
        AHLevelPlayPlugin levelPlay = new AHLevelPlayPlugin();
        // The plugin test shows that watching a unit named other leaves the state UNKNOWN, while
        // interstitial is tracked.
        levelPlay.watchInterstitial("interstitial");
        levelPlay.watchRewarded();
        IronSource.loadInterstitial();
        IronSource.loadRewardedVideo();
        // Runs what the loads queued on the main looper, so the states printed next include their
        // callbacks; the plugin tests show these loads failing, so expect FAILED.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("LevelPlay interstitial: " + levelPlay.getInterstitialState().getAdStateResult());
        System.out.println("LevelPlay rewarded: " + levelPlay.getRewardedState().getAdStateResult());

        // Each MAX watch creates its ad in the manager's maps; the MAX plugin test checks that
        // unwatch stops tracking but leaves the same ad in the map.
        AHMaxUnityPlugin max = new AHMaxUnityPlugin();
        max.watchInterstitial("max-interstitial");
        max.watchRewarded("max-rewarded");
        max.watchBanner("max-banner", "BottomCenter");
        // With Robolectric's default density, the offsets are stored unscaled, as in the MRec
        // test.
        max.watchMRec("max-mrec", 0f, 50f);
        max.unwatch(AdFormat.INTERSTITIAL, "max-interstitial");
        max.unwatch(AdFormat.REWARDED, "max-rewarded");
        max.unwatch(AdFormat.BANNER, "max-banner");
        // MRECs are unwatched as BANNER, since AdFormat has no MREC value.
        max.unwatch(AdFormat.BANNER, "max-mrec");
    }
}
