// Stand-in for the Firebase Analytics SDK, which isn't served here: writes each logged event to
// the Android log (tag "FirebaseAnalytics"); sends nothing.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public final class FirebaseAnalytics {
    private static final String TAG = "FirebaseAnalytics";
    private static FirebaseAnalytics instance;

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    @SuppressWarnings("deprecation") // Bundle.get, to print any value type
    public void logEvent(String name, Bundle params) {
        Bundle copy = params == null ? new Bundle() : params;
        StringBuilder text = new StringBuilder(name).append(" {");
        String separator = "";
        for (String key : copy.keySet()) {
            text.append(separator).append(key).append('=').append(copy.get(key));
            separator = ", ";
        }
        Log.i(TAG, text.append('}').toString());
    }
}
