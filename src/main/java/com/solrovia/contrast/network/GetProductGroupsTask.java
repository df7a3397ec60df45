/*
 * Loads the product groups available to the user, using the GUID from WZApplication in the URL.
 * Every "det" entry is converted to a GroupInfo with Gson for the listener.
 */
package com.solrovia.contrast.network;

import android.content.Context;

import com.google.gson.Gson;
import com.solrovia.contrast.WZApplication;
import com.solrovia.contrast.entity.GroupInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetProductGroupsTask extends RequestTask {

    public interface OnGetProductGroupsListener {
        void onResponse(ArrayList<GroupInfo> groups);
    }

    OnGetProductGroupsListener listener = null;

    public GetProductGroupsTask(Context mContext, boolean isProgress, OnGetProductGroupsListener listener) {
        super(mContext, null, isProgress);
        this.mContext = mContext;

        strUrl = String.format(ServerInfo.GET_PRODUCT_GROUPS,
                WZApplication.userInfo.GUID);
        this.listener = listener;
    }

    @Override
    void sendResult(boolean bSuccess, JSONObject jsonObject) {
        // The list handed on is never null. It is empty for a null reply or a missing "det", and
        // it stops at the first entry that fails, keeping the earlier ones.
        ArrayList<GroupInfo> groups = new ArrayList<>();
        if(jsonObject != null) {
            try {
                JSONArray jArray = jsonObject.getJSONArray("det");
                for (int i = 0; i < jArray.length(); i++) {
                    // Each element is turned back into a string so Gson can map its fields onto
                    // GroupInfo.
                    JSONObject groupObj = jArray.getJSONObject(i);
                    GroupInfo info = new Gson().fromJson(groupObj.toString(), GroupInfo.class);
                    groups.add(info);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        if(listener != null) {
            listener.onResponse(groups);
        }
    }
}
