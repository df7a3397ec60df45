/*
 * Requests Facebook image records with the progress indicator on. Each entry of the reply's
 * "facebookImages" array is converted into an FBImageInfo through Gson. The URL is the ServerInfo
 * constant passed through String.format with no user values.
 */
package com.solrovia.contrast.network;

import android.content.Context;

import com.google.gson.Gson;
import com.solrovia.contrast.entity.FBImageInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetFacebookImageTask extends RequestTask {

    public interface OnGetFBImageInfoListner {
        void OnGetFBImageInfo(ArrayList<FBImageInfo> fbImages);
    }

    OnGetFBImageInfoListner listener = null;

    public GetFacebookImageTask(Context context, OnGetFBImageInfoListner listener) {
        super(context, null, true);
        strUrl = String.format(ServerInfo.GET_FACEBOOKIMAGES);
        this.listener = listener;
    }

    @Override
    void sendResult(boolean bSuccess, JSONObject jsonObject) {
        ArrayList<FBImageInfo> arrays = new ArrayList<>();
        // A null reply or a missing array throws into the catch, which shows the unknown-format
        // notice. The listener still receives the list, either empty or partly filled.
        try{
            JSONArray jsonArray = jsonObject.getJSONArray("facebookImages");
            if(jsonArray != null) {
                for(int i = 0 ; i < jsonArray.length() ; i++) {
                    JSONObject json =jsonArray.getJSONObject(i);
                    FBImageInfo fbImage = new Gson().fromJson(json.toString(),FBImageInfo.class);
                    arrays.add(fbImage);
                }
            }
        }catch (Exception ex) {
            showUnknownFormat(context);
            ex.printStackTrace();
        }
        if(listener != null) {
            listener.OnGetFBImageInfo(arrays);
        }
    }
}
