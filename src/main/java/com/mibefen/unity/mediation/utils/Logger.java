/*
 * Sends info and error lines to Android's Log under the single tag MibeFen, through the one
 * INSTANCE.
 */
package com.mibefen.unity.mediation.utils;

import android.util.Log;

public final class Logger {
    public static final Logger INSTANCE = new Logger();
    private static final String TAG = "MibeFen";

    private Logger() {
    }

    public void i(String message) {
        Log.i(TAG, message);
    }

    public void e(String message) {
        Log.e(TAG, message);
    }
}
