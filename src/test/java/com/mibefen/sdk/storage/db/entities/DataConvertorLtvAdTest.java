/*
 * Checks DataConvertorLtvAd both ways against a real in-memory SQLite table. An LtvAd turned into
 * ContentValues, inserted, and read back must give the same JSON from the convertor's Gson.
 * Missing or unreadable input must give empty values, a null ad, or a null trigger set rather than
 * an exception.
 */
package com.mibefen.sdk.storage.db.entities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.mibefen.sdk.engine.features.ltv.LtvAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class DataConvertorLtvAdTest {
    private final DataConvertorLtvAd convertor = new DataConvertorLtvAd();
    /**
     * JUnit makes a new instance for each test, so each test gets its own empty database and can
     * run CREATE_TABLE without a clash.
     */
    private final SQLiteDatabase db = SQLiteDatabase.create(null);

    /**
     * Every field gets a distinct value that is not its default, so swapped int or timestamp
     * columns show up in the JSON comparison.
     */
    private LtvAd ad(String pimpId, Set<Integer> blockedTriggers) {
        LtvAd ad = new LtvAd();
        ad.setPimp_id(pimpId);
        ad.setImp_id(pimpId + "-imp");
        ad.setPadf(2);
        ad.setCreative_id("creative");
        ad.setMediation(3);
        ad.setMediation_ver("13.1.0");
        ad.setAd_network(4);
        ad.setAd_network_ver("8.10.0");
        ad.setAd_loaded_ts(100L);
        ad.setAd_display_ts(200L);
        ad.setAd_close_ts(300L);
        ad.setRevenue(0.25);
        ad.setBlocked_triggers(blockedTriggers);
        return ad;
    }

    /**
     * A fresh cursor sits before its first row, so it has to be advanced before converting.
     */
    private LtvAd read(Cursor cursor) {
        cursor.moveToNext();
        return convertor.a(cursor);
    }

    @Test
    public void roundTripsAdsThroughTheTable() {
        db.execSQL(DataConvertorLtvAd.CREATE_TABLE);
        db.insert(DataConvertorLtvAd.TABLE, null, convertor.a(ad("first", Set.of(1, 7))));
        db.insert(DataConvertorLtvAd.TABLE, null, convertor.a(ad("second", null)));
        // Ordering by id makes the first read return the first insert.
        Cursor cursor = db.query(DataConvertorLtvAd.TABLE, null, null, null, null, null, "id");

        LtvAd first = read(cursor);
        // Compares JSON because LtvAd has no equals; building the expected ad again gives the same
        // values.
        assertEquals(convertor.gson.toJson(ad("first", Set.of(1, 7))), convertor.gson.toJson(first));
        // Also checks that the triggers come back as a set equal to {1, 7}.
        assertEquals(Set.of(1, 7), first.getBlocked_triggers());
        assertEquals(convertor.gson.toJson(ad("second", null)), convertor.gson.toJson(read(cursor)));
    }

    @Test
    public void handlesMissingAndUnreadableInput() {
        // A null ad gives empty ContentValues and a null cursor gives null, with no exception.
        assertTrue(convertor.a((LtvAd) null).isEmpty());
        assertNull(convertor.a((Cursor) null));
        db.execSQL(DataConvertorLtvAd.CREATE_TABLE);
        // A query on the empty table gives null too, even though this cursor was never advanced.
        assertNull(convertor.a(db.query(DataConvertorLtvAd.TABLE, null, null, null, null, null, null)));

        ContentValues row = convertor.a(ad("broken", null));
        // Overwrites the triggers column with text that is not JSON; only that field must read
        // back as null, with the rest of the row intact.
        row.put("blocked_triggers", "not json");
        db.insert(DataConvertorLtvAd.TABLE, null, row);
        LtvAd ad = read(db.query(DataConvertorLtvAd.TABLE, null, null, null, null, null, null));
        assertNull(ad.getBlocked_triggers());
        assertEquals(convertor.gson.toJson(ad("broken", null)), convertor.gson.toJson(ad));
    }
}
