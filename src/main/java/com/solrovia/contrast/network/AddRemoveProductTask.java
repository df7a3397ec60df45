/*
 * Adds a named file to an album or removes it, for the signed-in user, and hands the listener the
 * server's running count of selected images. isNewAlbum switches both the endpoint and the extra
 * "node" parameter, so the two must stay in step.
 */
package com.solrovia.contrast.network;

import android.content.Context;

import com.solrovia.contrast.WZApplication;

import org.json.JSONObject;

public class AddRemoveProductTask extends RequestTask
{
    private final OnRequestListener listener;

    public interface OnRequestListener
    {
        void onResponse(int selectedCount);

    }

    public AddRemoveProductTask(Context _context, boolean bAdd, String fileName, long albumId, boolean isNewAlbum, OnRequestListener listener)
    {
        super(_context, null, false);
        this.listener = listener;

        if (isNewAlbum)
            strUrl = ServerInfo.ADD_REMOVE_PRODUCT_DYNAMIC;
        else
            strUrl = ServerInfo.ADD_REMOVE_PRODUCT;

        params.putLong("id", WZApplication.userInfo.id);
        // The server receives the action as the literal text "add" or "remove".
        params.putString("action", bAdd ? "add" : "remove");
        params.putString("uguid", WZApplication.userInfo.GUID);
        params.putString("fileName", fileName);
        params.putLong("albumkey", albumId);

        if (isNewAlbum)
            params.putString("node", "buyAlbumJson");
    }

    @Override
    void sendResult(boolean bSuccess, JSONObject jsonResult) {

        // Stays 0 when there is no response, and optInt also yields 0 when "totalImagesSelected"
        // is missing, so the listener always gets a number.
        int totalSelectedImages = 0;
        if (jsonResult != null)
        {
            try
            {
                totalSelectedImages = jsonResult.optInt("totalImagesSelected");
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }
        }

        if (listener != null)
            listener.onResponse(totalSelectedImages);
    }
}
