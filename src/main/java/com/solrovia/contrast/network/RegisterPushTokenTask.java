/*
 * Registers the device's Firebase messaging token with the server and keeps the last token in
 * private shared preferences. The asynchronous register(Context) returns the cached token at once.
 * When Firebase delivers the current token, it caches the token if it changed and posts it with
 * the photographer and client ids. register(Context, String) does the same for a known token, and
 * clear caches an empty token and posts that. Each send is a RequestTask whose form parameters
 * this constructor fills.
 */
package com.solrovia.contrast.network;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.solrovia.contrast.WZApplication;

public class RegisterPushTokenTask extends RequestTask {
    private static final String TAG = "FCM";
    private static final String PREFS_NAME = "fcm_prefs";
    private static final String KEY_FCM_TOKEN = "fcm_token";
    /**
     * The client id is sent only when it is positive, so when no user info is loaded (id 0) only
     * the photographer id, device id and platform go out.
     */
    public RegisterPushTokenTask(Context context, long photographerId, long clientId, String deviceId, onExecuteListener listener) {
        super(context, listener, false);
        strUrl = ServerInfo.REGISTER_PUSH_TOKEN;
        this.params.putLong("sapakID", photographerId);

        if (clientId > 0) {
            this.params.putLong("clientID", clientId);
        }

        this.params.putString("deviceID", deviceId);
        this.params.putString("device", "android");
    }

    public static String register(final Context context) {
        // Read before the asynchronous fetch, so the caller gets the token cached by an earlier
        // run, or null if none was ever cached, not the one fetched now.
        final String fromSharedPrefs = RegisterPushTokenTask.readCachedToken(context);
        FirebaseMessaging.getInstance().getToken()
                .addOnCompleteListener(new OnCompleteListener<String>() {
                    @Override
                    public void onComplete(Task<String> task) {
                        if (!task.isSuccessful()) {
                            Log.w(TAG, "Fetching FCM registration token failed", task.getException());
                            return;
                        }

                        // Get new FCM registration token
                        String token = task.getResult();
                        if (token == null || token.isEmpty()) {
                            Log.w(TAG, "FCM token is empty");
                            return;
                        }
                        // The token is posted to the server in both branches; only the cache write
                        // depends on whether it changed.
                        if (!token.equals(readCachedToken(context))) {
                            cacheToken(context, token);
                            Log.d(TAG, "FCM token (updated): " + token);
                        } else {
                            Log.d(TAG, "FCM token (unchanged): " + token);
                        }
                        long photographerId = WZApplication.photographerInfo != null ? WZApplication.photographerInfo.id : 0;
                        long clientId = WZApplication.userInfo != null ? WZApplication.userInfo.id : 0;
                        // With a null listener, the base sendResult has nobody to forward the
                        // reply to.
                        new RegisterPushTokenTask(context, photographerId, clientId, token, null).execute();
                    }
                });
        return fromSharedPrefs;
    }


    public static void register(final Context context, String token) {
        RegisterPushTokenTask.cacheToken(context, token);
        long photographerId = WZApplication.photographerInfo != null ? WZApplication.photographerInfo.id : 0;
        long clientId = WZApplication.userInfo != null ? WZApplication.userInfo.id : 0;
        new RegisterPushTokenTask(context, photographerId, clientId, token, null).execute();
    }

    public static void clear(final Context context) {
        // register then writes the same empty value again and posts an empty deviceID to the
        // server.
        RegisterPushTokenTask.cacheToken(context, "");
        RegisterPushTokenTask.register(context, "");
    }

    private static void cacheToken(final Context context, String token) {
        final SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // readCachedToken sees the new value immediately.
        prefs.edit()
                .putString(KEY_FCM_TOKEN, token)
                .apply();
    }

    private static String readCachedToken(final Context context) {
        final SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // Null when nothing has been cached; after clear it is the empty string.
        return prefs.getString(KEY_FCM_TOKEN, null);
    }
}
