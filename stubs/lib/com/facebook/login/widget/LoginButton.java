// Stand-in for the Facebook SDK's login button (sign-in service not served here): a plain Button
// that can sit in a layout; a click reports an error to the registered callback, never success.
package com.facebook.login.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.Button;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginResult;

import java.util.Arrays;

public class LoginButton extends Button {
    private String[] readPermissions = new String[0];
    private FacebookCallback<LoginResult> callback;

    /** Used by layout inflation. */
    public LoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (getText().length() == 0) {
            setText("Log in with Facebook");
        }
    }

    public void setReadPermissions(String... permissions) {
        readPermissions = permissions.clone();
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    /** Runs any click listener, then reports that Facebook sign-in is not available. */
    @Override
    public boolean performClick() {
        super.performClick();
        Log.d("LoginButton", "login asked for " + Arrays.toString(readPermissions) + ": sign-in is not available");
        final FacebookCallback<LoginResult> target = callback;
        if (target != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    target.onError(new FacebookException("Facebook sign-in is not available in this build"));
                }
            });
        }
        return true;
    }
}
