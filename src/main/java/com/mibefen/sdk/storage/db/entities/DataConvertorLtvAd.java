/*
 * Converts LtvAd objects to and from rows of the ltv_ads SQLite table. a(LtvAd) builds
 * ContentValues keyed by column name for writing, and a(Cursor) rebuilds an LtvAd from the
 * cursor's current row by column index, so both must match CREATE_TABLE. The blocked trigger set
 * is stored as JSON text, written and read with the shared Gson instance.
 */
package com.mibefen.sdk.storage.db.entities;

import android.content.ContentValues;
import android.database.Cursor;

import com.mibefen.sdk.engine.features.ltv.LtvAd;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonIOException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Set;

import p.haeg.w.c9;
import p.haeg.w.n;

public class DataConvertorLtvAd extends c9<LtvAd> {
    public static final String TABLE = "ltv_ads";
    /** Column 0 is the row id; the others stand in the order that a(Cursor) reads them. */
    public static final String CREATE_TABLE = "CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY,"
            + " puuid TEXT, iuuid TEXT, padf INTEGER, cid TEXT, me INTEGER, me_ver TEXT, an INTEGER,"
            + " an_ver TEXT, lt INTEGER, dt INTEGER, ct INTEGER, rev REAL, blocked_triggers TEXT)";

    public final Gson gson = new GsonBuilder().create();

    public ContentValues a(LtvAd ltvAd) {
        ContentValues contentValues = new ContentValues();
        // A null ad yields empty ContentValues rather than null.
        if (ltvAd != null) {
            contentValues.put("puuid", ltvAd.getPimp_id());
            contentValues.put("iuuid", ltvAd.getImp_id());
            contentValues.put("padf", ltvAd.getPadf());
            contentValues.put("cid", ltvAd.getCreative_id());
            contentValues.put("me", ltvAd.getMediation());
            contentValues.put("me_ver", ltvAd.getMediation_ver());
            contentValues.put("an", ltvAd.getAd_network());
            contentValues.put("an_ver", ltvAd.getAd_network_ver());
            contentValues.put("lt", ltvAd.getAd_loaded_ts());
            contentValues.put("dt", ltvAd.getAd_display_ts());
            contentValues.put("ct", ltvAd.getAd_close_ts());
            contentValues.put("rev", ltvAd.getRevenue());
            // If serialization throws JsonIOException, only this column is left out and the other
            // columns are still returned.
            try {
                contentValues.put("blocked_triggers", gson.toJson(ltvAd.getBlocked_triggers()));
            } catch (JsonIOException e) {
                n.a(e);
            }
        }
        return contentValues;
    }

    @Override
    public LtvAd a(Cursor cursor) {
        // Returns null for a null or empty cursor. Otherwise it reads the row the cursor currently
        // points at, so the caller must have moved it onto a row first.
        if (cursor == null || cursor.getCount() < 1) {
            return null;
        }

        LtvAd data = new LtvAd();
        // Index 0 is the id and is skipped, so indices 1 to 13 follow CREATE_TABLE's column order.
        // Inserting a column shifts every index after it.
        data.setPimp_id(cursor.getString(1));
        data.setImp_id(cursor.getString(2));
        data.setPadf(cursor.getInt(3));
        data.setCreative_id(cursor.getString(4));
        data.setMediation(cursor.getInt(5));
        data.setMediation_ver(cursor.getString(6));
        data.setAd_network(cursor.getInt(7));
        data.setAd_network_ver(cursor.getString(8));
        data.setAd_loaded_ts(cursor.getLong(9));
        data.setAd_display_ts(cursor.getLong(10));
        data.setAd_close_ts(cursor.getLong(11));
        data.setRevenue(cursor.getDouble(12));
        // Any failure here is swallowed, which leaves blocked triggers unset while the other
        // fields are still returned.
        try {
            // The TypeToken keeps the Set<Integer> type, so Gson builds a set of Integers rather
            // than the Doubles it produces for untyped numbers.
            Type type = new TypeToken<Set<Integer>>() {
            }.getType();
            Set<Integer> blockedTriggers = gson.fromJson(cursor.getString(13), type);
            data.setBlocked_triggers(blockedTriggers);
        } catch (Exception ex) {
        }
        return data;
    }
}
