/*
 * Logs a user in and returns a UserInfo built from the reply, also copying selected reply values
 * onto the shared PhotographerInfo. The constructor URL-encodes the username and formats it into
 * the URL with the photographer id and the device language; sendResult builds the UserInfo and
 * then runs overrideTranslation, which writes through reflection.
 */
package com.solrovia.contrast.network;

import android.content.Context;
import android.util.Log;

import com.solrovia.contrast.WZApplication;
import com.solrovia.contrast.entity.PhotographerInfo;
import com.solrovia.contrast.entity.UserInfo;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

public class GetUserInfoTask extends RequestTask {
    private final static String TAG = "GetUserInfoTask";
    OnCompletedListener listener = null;
    /**
     * Keys copied by overrideTranslation even though they lack the "txt" prefix.
     */
    private List<String> forceOverrideAttrs = Arrays.asList("sapakPhone");

    public GetUserInfoTask(Context context, String username,
                             String password, boolean showProgress,
                             OnCompletedListener l) {
        super(context, null, showProgress);

        PhotographerInfo photographerInfo = WZApplication.photographerInfo;
        // The password goes in the POST body, never in the URL.
        params.putString("password", password);
        try {
            // Encoding turns a name such as "a b@x" into "a+b%40x" so spaces and symbols survive
            // in the query string. If UTF-8 were unsupported the task is cancelled, but the URL is
            // still built from the unencoded name.
            username = URLEncoder.encode(username, "utf-8");
            Log.d(TAG, "Encode username is " + username);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            cancel(true);
        }

        strUrl = String.format(
                ServerInfo.LOGIN_USER,
                username, photographerInfo.id,
                Locale.getDefault().getLanguage().toLowerCase());
        listener = l;
    }

    @Override
    void sendResult(boolean bSuccess, JSONObject responseObject) {
        // A null response gives the listener null; a reply that makes UserInfo or the override
        // step throw gives an empty UserInfo, even if the first UserInfo was built, and any fields
        // already copied stay set.
        UserInfo userInfo = null;
        if (responseObject != null) {
            try {
                userInfo = new UserInfo(responseObject);
                overrideTranslation(responseObject);
            } catch (Exception e) {
                userInfo = new UserInfo();
                e.printStackTrace();
            }
        }

        if (listener != null)
            listener.onReceived(userInfo);
    }

    // Copies "txt*" keys and forced attributes onto the matching PhotographerInfo fields.
    private void overrideTranslation(JSONObject responseObject) {
        Iterator<String> keys = responseObject.keys();
        if (keys != null && keys.hasNext()) {
            do {
                String k = keys.next();
                // A key with no PhotographerInfo field of that exact name, or one that cannot be
                // set, is skipped. Values are read with optString, so numbers arrive in their text
                // form.
                if (k.startsWith("txt") || forceOverrideAttrs.contains(k)) {
                    String value = responseObject.optString(k);
                    Field field = null;
                    try {
                        field = PhotographerInfo.class.getDeclaredField(k);
                        field.setAccessible(true);
                        field.set(WZApplication.photographerInfo, value);
                    } catch (NoSuchFieldException | IllegalAccessException ex) {
                        continue;
                    }
                }
            } while (keys.hasNext());
        }
    }

    public interface OnCompletedListener {
        void onReceived(UserInfo info);
    }

}
