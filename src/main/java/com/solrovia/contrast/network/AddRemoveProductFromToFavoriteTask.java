/*
 * Adds an image to the user's favourites, or removes it, by sending a JSON request that holds the
 * image id to a URL built from the user's GUID. It then tells the listener whether "data" equals
 * DATA_OK, along with the favourite count the server returned.
 */
package com.solrovia.contrast.network;

import android.content.Context;
import android.util.Log;

import com.solrovia.contrast.WZApplication;

import org.json.JSONException;
import org.json.JSONObject;

public class AddRemoveProductFromToFavoriteTask extends RequestTask
{
    private static final String TAG = "AddRemoveProductFromToFavoriteTask";

    public interface OnRequestListener
    {
        void onResponse(boolean ok, int numOfFavorite);
    }

    private final OnRequestListener listener;

    public AddRemoveProductFromToFavoriteTask(Context _context, boolean isAdd, String imageId, OnRequestListener listener)
    {
        super(_context, null, false);
        this.listener = listener;

        // isAdd only picks the endpoint template, and both templates are filled with the same
        // GUID.
        if (isAdd)
            strUrl = String.format(ServerInfo.ADD_PRODUCT_TO_FAVOURITE, WZApplication.userInfo.GUID);
        else
            strUrl = String.format(ServerInfo.REMOVE_PRODUCT_FROM_FAVOURITE, WZApplication.userInfo.GUID);

        Log.d(TAG, "request to url "+strUrl);

        jsonRequest = new JSONObject();
        try
        {
            jsonRequest.put("file", imageId);
        }
        catch (JSONException e)
        {
            Log.e(TAG, e.getMessage(), e);
        }
    }

    @Override
    void sendResult(boolean bSuccess, JSONObject jsonResult)
    {
        // A failed request (null jsonResult) is reported as not ok.
        if (jsonResult == null)
            jsonResult = new JSONObject();
        try
        {
            // optInt and optString fall back to defaults instead of throwing on a missing key, so
            // a missing count reads as 0.
            int numOfFavorite = jsonResult.optInt("numOfFavorite");
            String data = jsonResult.optString("data");
            boolean ok = DATA_OK.equals(data);

            if (listener != null)
                listener.onResponse(ok, numOfFavorite);
        }
        catch (Exception e)
        {
            Log.e(TAG, e.getMessage(), e);
        }
    }
}
