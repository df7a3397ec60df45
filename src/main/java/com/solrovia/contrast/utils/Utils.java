package com.solrovia.contrast.utils;

import android.app.Activity;
import android.graphics.Point;

/**
 * Small helpers for screens and photo URLs.
 */
public class Utils {
    /**
     * The whole display in pixels, system bars included.
     */
    public static Point getRealScreenSize(Activity activity) {
        Point size = new Point();
        activity.getWindowManager().getDefaultDisplay().getRealSize(size);
        return size;
    }
}
