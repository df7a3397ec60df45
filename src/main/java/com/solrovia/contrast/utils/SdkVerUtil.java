package com.solrovia.contrast.utils;

import android.os.Build;

/**
 * Android versions that change what the app may do.
 */
public class SdkVerUtil {
    /**
     * Android 13 (API 33) and later: no storage permission is asked for before sharing.
     */
    public static final boolean is33plus = Build.VERSION.SDK_INT >= 33;
}
