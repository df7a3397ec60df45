/*
 * Writes debug messages to Android's log under one fixed tag; the varargs form runs String.format
 * first.
 */
package com.solrovia.contrast.utils;

import android.util.Log;

/**
 * Debug log under one tag.
 */
public class MyLog {
    private static final String TAG = "Contrast";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void d(String format, Object... args) {
        Log.d(TAG, String.format(format, args));
    }
}
