// Stand-in for the Facebook SDK's AccessToken (sign-in service not served here): nobody is signed
// in, so there is no current token and no instance is ever made.
package com.facebook;

import java.util.Collections;
import java.util.Set;

public final class AccessToken {
    private AccessToken() {
    }

    /** Always null: nobody is signed in. */
    public static AccessToken getCurrentAccessToken() {
        return null;
    }

    public String getToken() {
        return "";
    }

    public Set<String> getPermissions() {
        return Collections.emptySet();
    }
}
