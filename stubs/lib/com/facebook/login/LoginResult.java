// Stand-in for the Facebook SDK's LoginResult (sign-in service not served here): a login never
// succeeds, so none is ever made.
package com.facebook.login;

public final class LoginResult {
    private LoginResult() {
    }
}
