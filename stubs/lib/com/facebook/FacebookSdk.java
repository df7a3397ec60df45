// Stand-in for the Facebook SDK, a sign-in service that isn't served here: nobody is ever signed
// in, and every login attempt ends with an error.
package com.facebook;

import android.content.Context;
import android.util.Log;

public final class FacebookSdk {
    private FacebookSdk() {
    }

    /** Nothing to set up: the stand-in talks to no server. */
    public static void sdkInitialize(Context context) {
        Log.d("FacebookSdk", "stand-in Facebook SDK: sign-in is not available");
    }
}
