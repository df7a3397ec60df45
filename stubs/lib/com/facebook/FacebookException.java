// Stand-in for the Facebook SDK's error type (sign-in service not served here): what the stand-in
// reports to login callbacks.
package com.facebook;

public class FacebookException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public FacebookException(String message) {
        super(message);
    }
}
