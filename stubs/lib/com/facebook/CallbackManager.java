// Stand-in for the Facebook SDK's CallbackManager (sign-in service not served here): no login
// screen is ever started, so there is never an activity result for it to handle.
package com.facebook;

import android.content.Intent;

public interface CallbackManager {
    /** Returns true if the result belonged to a Facebook request; here never. */
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return new CallbackManager() {
                @Override
                public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                    return false;
                }
            };
        }
    }
}
