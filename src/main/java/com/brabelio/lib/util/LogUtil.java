/*
 * Writes messages to Android's debug log under one fixed tag.
 */
package com.brabelio.lib.util;

import android.util.Log;

public class LogUtil {

    private static final String TAG = "brabelio";

    public static void log(String message) {
        Log.d(TAG, message);
    }
}
