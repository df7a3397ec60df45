/*
 * Maps the user's favourite image paths from the server onto entries already held in
 * WZApplication.userInfo.photoMap and returns the matching integer pairs to a listener. The
 * constructor fills the URL with the user's GUID only, runs without the progress indicator, and
 * logs the URL.
 */
package com.solrovia.contrast.network;

import android.content.Context;
import android.util.Log;

import com.solrovia.contrast.WZApplication;
import com.solrovia.contrast.utils.GlobalFunc;
import com.solrovia.contrast.utils.Pair;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

@Deprecated
public class GetFavoriteProductsTask extends RequestTask {
    private static final String TAG = "AddRemoveProductFromToFavoriteTask";

    private final OnRequestListener listener;

    public GetFavoriteProductsTask(Context context, OnRequestListener listener) {
        super(context, null, false);
        this.listener = listener;
        strUrl = String.format(ServerInfo.GET_FAVORITE_PRODUCTS,
                WZApplication.userInfo.GUID);

        Log.d(TAG, "request to url " + strUrl);
    }

    /**
     * The response holds a "favourites" array of image paths relative to the user's base url.
     */

    @Override
    void sendResult(boolean bSuccess, JSONObject jsonObject) {
        ArrayList<Pair<Integer, Integer>> favourites = new ArrayList<>();
        try {
            JSONArray jsonArray = jsonObject.optJSONArray("favourites");
            if(jsonArray != null) {
                for(int i = 0; i < jsonArray.length(); i++) {
                    String link = jsonArray.optString(i);
                    // Strips one or two leading slashes so the join below has exactly one. For
                    // example, "//a/b.jpg" and "/a/b.jpg" both become "a/b.jpg", giving baseUrl +
                    // "/a/b.jpg".
                    if(link.startsWith("//")) link = link.substring(2);
                    else if(link.startsWith("/")) link = link.substring(1);
                    String fullUrl = GlobalFunc.encodeUrl(WZApplication.userInfo.baseUrl + "/" + link);
                    // photoMap is keyed by the hash of the encoded full URL, so a path matches
                    // only if the same URL string was hashed when the map was filled. Paths with
                    // no entry are skipped.
                    if(WZApplication.userInfo.photoMap.get(fullUrl.hashCode()) != null) {
                        favourites.add(WZApplication.userInfo.photoMap.get(fullUrl.hashCode()));
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        if(listener != null) {
            listener.onResponse(favourites);
        }
    }

    public interface OnRequestListener {
        void onResponse(ArrayList<Pair<Integer, Integer>> favourites);
    }
}
