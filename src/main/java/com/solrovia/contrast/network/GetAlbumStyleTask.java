/*
 * Fetches the user's album styles, with the GUID appended to the URL and the dialog flag set to
 * true. Gson maps each entry of "facebookImages" onto an AlbumStyleInfo.
 */
package com.solrovia.contrast.network;

import android.content.Context;

import com.google.gson.Gson;
import com.solrovia.contrast.WZApplication;
import com.solrovia.contrast.entity.AlbumStyleInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetAlbumStyleTask extends RequestTask
{
    public interface OnGetAlbumsInfoListner
    {
        void OnGetAlbumsInfo(ArrayList<AlbumStyleInfo> albums);
    }
    OnGetAlbumsInfoListner listener = null;

    public GetAlbumStyleTask(Context _context,  OnGetAlbumsInfoListner _listener)
    {
        super(_context, null,true);
        strUrl = ServerInfo.GET_ALBUMS_STYLE+ WZApplication.userInfo.GUID;

        listener = _listener;
    }

    @Override
    void sendResult(boolean bSuccess, JSONObject jsonResult) {

        ArrayList<AlbumStyleInfo> albumList = new ArrayList<>();

        try
        {
            // getJSONArray throws instead of returning null when the key is missing, and a null
            // jsonResult throws too. Both cases end in the catch, which reports an invalid server
            // response.
            JSONArray jsonArray = jsonResult.getJSONArray("facebookImages");
            if (jsonArray != null)
            {
                for (int i=0; i < jsonArray.length(); i++)
                {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    AlbumStyleInfo albumInfo =  new Gson().fromJson(jsonObject.toString(), AlbumStyleInfo.class);

                    albumList.add(albumInfo);
                }
            }
        }
        catch (Exception ex)
        {
            showUnknownFormat(context);
            ex.printStackTrace();
        }

        // The listener is called in every case with the entries parsed before any failure, so a
        // bad response yields an empty or partial list.
        if (listener != null)
            listener.OnGetAlbumsInfo(albumList);
    }
}
