/*
 * Requests the current user's quick-album slideshow and reports its entries as a list of strings.
 * The constructor fills the URL template with the user's GUID, so WZApplication.userInfo must be
 * loaded first. RequestTask sends the request and parses the reply, and sendResult reads the
 * "buyAlbumJson" array.
 */
package com.solrovia.contrast.network;

import android.content.Context;
import android.util.Log;

import com.solrovia.contrast.WZApplication;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class QuickAlbumSlideshowTask extends RequestTask {
    private static final String TAG = "QuickAlbumSlideshowTask";
    private final OnRequestListener listener;

    public interface OnRequestListener {
        void onResponse(List<String> urls);
    }

    public QuickAlbumSlideshowTask(Context context, OnRequestListener listener) {
        super(context, null, false);
        this.listener = listener;

        strUrl = String.format(ServerInfo.QUICK_ALBUM_SLIDESHOW,
                WZApplication.userInfo.GUID);
        Log.d(TAG, "request to url " + strUrl);
    }

    @Override
    void sendResult(boolean isSuccess, JSONObject result) {
        try {
            // A missing or non-array "buyAlbumJson" gives an empty list. On failure RequestTask
            // passes a null result, so this line throws and the catch logs it without calling the
            // listener.
            JSONArray buyAlbum = result.optJSONArray("buyAlbumJson");
            List<String> urls = new ArrayList<>();

            if (buyAlbum != null) {
                int cnt = buyAlbum.length();
                for (int i = 0; i < cnt; ++i) {
                    urls.add(buyAlbum.optString(i));
                }
            }

            if (listener != null) {
                listener.onResponse(urls);
            }

        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
        }
    }
}
