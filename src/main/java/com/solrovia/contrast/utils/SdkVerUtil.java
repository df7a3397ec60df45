package com.solrovia.contrast.utils;

import android.os.Build;

/**
 * Android versions that change what the app may do.
 */
public class SdkVerUtil {
    /**
     * Android 13 (API 33) and later: photos are shared and downloaded without the storage
     * permission.
     */
    public static final boolean is33plus = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU;
}
