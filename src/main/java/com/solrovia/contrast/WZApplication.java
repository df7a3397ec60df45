/*
 * Application subclass that holds process-wide static state: the application context, a token, the
 * current photographer and user info, and an angle value. Activities read the photographer info
 * directly through WZApplication.photographerInfo. onCreate stores the context and calls the font
 * override at startup. A lazily created Firebase Analytics instance backs two helpers that log
 * events tagged with the package name and a screen name.
 */
package com.solrovia.contrast;

import android.content.Context;
import android.os.Bundle;

import androidx.multidex.MultiDexApplication;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.solrovia.contrast.entity.PhotographerInfo;
import com.solrovia.contrast.entity.UserInfo;
import com.solrovia.contrast.utils.TypefaceUtil;

public class WZApplication extends MultiDexApplication {
    private static Context _context;
    public static String token;
    public static PhotographerInfo photographerInfo = new PhotographerInfo();
    public static UserInfo userInfo = new UserInfo();
    public static int angle = 0;

    private FirebaseAnalytics mFirebaseAnalytics;

    public static Context getAppContext() {
        return _context;
    }

    public void onCreate() {
        super.onCreate();
        // getAppContext returns null until this assignment runs.
        _context = this;
        // Passes the SERIF family name and a bundled font asset path to TypefaceUtil.overrideFont.
        TypefaceUtil.overrideFont(getApplicationContext(), "SERIF", "fonts/Proxima-Nova-Regular.otf");
    }

    /**
     * Though called on an instance, this assigns the static field, so every reader of
     * WZApplication.photographerInfo sees the new object.
     */
    public void setPhotographerInfo(PhotographerInfo photographerInfo) {
        this.photographerInfo = photographerInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    // Analytics global
    public synchronized FirebaseAnalytics getDefaultTracker() {
        // synchronized keeps two concurrent first calls from each fetching an instance; later
        // calls return the cached one.
        if (mFirebaseAnalytics == null) {
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        }

        return mFirebaseAnalytics;
    }

    public void handleScreenTrackingAnalytics(String screenName) {
        FirebaseAnalytics tracker = getDefaultTracker();
        // Joins package and screen with " - ", e.g. screenName "home" gives "<package> - home".
        String screen = String.format("%s - %s", getPackageName(), screenName);
        Bundle bundle = new Bundle();
        bundle.putString("screen", screen);
        // Logged under the view_item event name with the screen string as its only parameter.
        tracker.logEvent("view_item", bundle);
    }

    public void handleEventTrackingAnalytics(String screenName, String cat, String action) {
        FirebaseAnalytics tracker = getDefaultTracker();
        String screen = String.format("%s - %s", getPackageName(), screenName);
        Bundle bundle = new Bundle();
        bundle.putString("screen", screen);
        bundle.putString("category", cat);
        bundle.putString("action", action);
        // Logged as add_to_cart, carrying the screen, category and action strings.
        tracker.logEvent("add_to_cart", bundle);
    }
}
