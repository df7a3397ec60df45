// Stand-in for the Facebook SDK's LoginManager (sign-in service not served here): nobody is signed
// in; a login attempt reports an error to the registered callback, never success.
package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import java.util.Collection;

public final class LoginManager {
    private static final LoginManager INSTANCE = new LoginManager();

    private FacebookCallback<LoginResult> callback;

    private LoginManager() {
    }

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    /** Replaces the callback that hears about the next login attempt. */
    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    /** Reports, from the main thread's message loop, that Facebook sign-in is not available. */
    public void logInWithPublishPermissions(Activity activity, Collection<String> permissions) {
        Log.d("LoginManager", "login asked for " + permissions + ": sign-in is not available");
        final FacebookCallback<LoginResult> target = callback;
        if (target == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                target.onError(new FacebookException("Facebook sign-in is not available in this build"));
            }
        });
    }

    /** Nobody is signed in, so there is nothing to sign out. */
    public void logOut() {
    }
}
