/*
 * setResolution must run before iterateChild, because the static ratios start at 1 and scale reads
 * fPro. iterateChild changes a view tree in place, so each call on the same tree scales it again.
 */
package com.solrovia.contrast.utils;

import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Scales layouts drawn for a 360 x 640 dp screen to the device's screen: sizes, margins,
 * paddings and text sizes are multiplied by fPro, the smaller of the two axis ratios.
 */
public class ResolutionSet {
    private static final float BASE_WIDTH = 360f;
    private static final float BASE_HEIGHT = 640f;

    public static ResolutionSet _instance = new ResolutionSet();
    public static float fXpro = 1f;
    public static float fYpro = 1f;
    public static float fPro = 1f;

    public void setResolution(DisplayMetrics metrics) {
        // Example: a screen 1080 px wide at density 3 gives 1080 / (360 × 3) = 1.0. A height of
        // 2340 px gives 2340 / 1920 = 1.21875, so fPro = 1.0.
        fXpro = metrics.widthPixels / (BASE_WIDTH * metrics.density);
        fYpro = metrics.heightPixels / (BASE_HEIGHT * metrics.density);
        fPro = Math.min(fXpro, fYpro);
    }

    /**
     * Scales the view and, for a group, every view inside it.
     */
    public void iterateChild(View view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params != null) {
            // Only positive sizes are scaled; MATCH_PARENT (-1) and WRAP_CONTENT (-2) are kept.
            if (params.width > 0)
                params.width = scale(params.width);
            if (params.height > 0)
                params.height = scale(params.height);
            if (params instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams margins = (ViewGroup.MarginLayoutParams) params;
                margins.setMargins(scale(margins.leftMargin), scale(margins.topMargin),
                        scale(margins.rightMargin), scale(margins.bottomMargin));
            }
            // Setting the params again makes the view lay itself out with the new values.
            view.setLayoutParams(params);
        }
        view.setPadding(scale(view.getPaddingLeft()), scale(view.getPaddingTop()),
                scale(view.getPaddingRight()), scale(view.getPaddingBottom()));
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            // getTextSize is in pixels, so the pixel unit keeps the density from being applied a
            // second time.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textView.getTextSize() * fPro);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++)
                iterateChild(group.getChildAt(i));
        }
    }

    private static int scale(int value) {
        // Adding 0.5 before the cast rounds non-negative values to the nearest pixel: 15 × 1.1 =
        // 16.5 becomes 17.
        return (int) (value * fPro + 0.5f);
    }
}
