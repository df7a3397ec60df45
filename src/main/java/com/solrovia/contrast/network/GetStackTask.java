/*
 * Requests the saved stack of image paths for the current user and returns them to a listener as
 * strings. Instead of a formatted URL it posts to a fixed endpoint, sending a "request" key and
 * the user GUID in params.
 */
package com.solrovia.contrast.network;

import android.content.Context;

import com.solrovia.contrast.WZApplication;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetStackTask extends RequestTask {

    OnGetStackListner listener = null;

    public GetStackTask(Context context, String owner, boolean showProgress, OnGetStackListner l) {
        super(context, null, showProgress);

        mContext = context;
        strUrl = ServerInfo.FACEBOOK_SHARE_API;
        listener = l;
        params.putString("request", "getStuck");
        params.putString("uguid", WZApplication.userInfo.GUID);
    }

    @Override
    void sendResult(boolean bSuccess, JSONObject result) {

        // Paths come from result.path; an empty list is delivered on a null reply or a different
        // shape, and a bad element keeps only the paths before it.
        ArrayList<String> paths = new ArrayList<String>();
        if (result != null) {
            try {
                JSONArray pathArr = result.getJSONObject("result").getJSONArray("path");
                for (int i = 0; i < pathArr.length(); i++) {
                    paths.add(pathArr.getString(i));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (listener != null)
            listener.OnGetStackListner(paths);
    }

    public interface OnGetStackListner {
        void OnGetStackListner(ArrayList<String> paths);
    }


}
