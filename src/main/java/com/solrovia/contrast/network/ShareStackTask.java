/*
 * Asks the server's Facebook-sharing script to share a list of images for the current user, using
 * the Facebook token the caller supplies. The reply's message is shown as a toast and also passed
 * to the listener.
 */
package com.solrovia.contrast.network;

import android.content.Context;
import android.widget.Toast;

import com.solrovia.contrast.WZApplication;

import java.util.List;

import org.json.JSONObject;

public class ShareStackTask extends RequestTask {
    public interface OnShareStackListner{
        void onShareStackListner(String message);
    }

    OnShareStackListner listener = null;

    public ShareStackTask(Context mContext, String fbToken, boolean bProgress, List<String> images, OnShareStackListner listener){
        super(mContext, null, bProgress);
        this.mContext = mContext;

        this.strUrl = ServerInfo.FACEBOOK_SHARE_API;
        this.listener = listener;

        params.putString("request", "shareImages");
        params.putString("uguid", WZApplication.userInfo.GUID);
        params.putString("token", fbToken);
        // Joins the images with commas and no trailing comma: ["a.jpg","b.jpg","c.jpg"] becomes
        // "a.jpg,b.jpg,c.jpg", and a single image gives just its name. An empty list makes
        // images.get(-1) throw, so callers must pass at least one image.
        String limages = "";
        for(int i = 0; i < images.size() - 1; i++){
            limages += images.get(i);
            limages += ",";
        }
        limages += images.get(images.size() - 1);

        params.putString("images", limages);
    }

    @Override
    void sendResult(boolean result, JSONObject data) {
        // message stays "" when there is no data or no "message" key, and the listener then
        // receives that empty string.
        String message = "";
        if(data != null){
            try {
                message = data.getString("message");
                Toast.makeText(mContext, message, Toast.LENGTH_LONG).show();
            } catch (Exception e){
                e.printStackTrace();
            }
        }

        if(listener != null)
            listener.onShareStackListner(message);

    }

}
