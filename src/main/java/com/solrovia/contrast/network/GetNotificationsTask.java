/*
 * Downloads notifications for the photographer whose id is appended to ServerInfo.NOTIFICATIONS,
 * with progress shown while the request runs. Each entry of "notifications" is converted to a
 * NotificationInfo through Gson.
 */
package com.solrovia.contrast.network;

import android.content.Context;

import com.google.gson.Gson;
import com.solrovia.contrast.WZApplication;
import com.solrovia.contrast.entity.NotificationInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetNotificationsTask extends RequestTask {

    public interface onGetNotificationsListener {
        void onGetInfo(ArrayList<NotificationInfo> notifyList);
    }

    onGetNotificationsListener listener = null;

    public GetNotificationsTask(Context context, onGetNotificationsListener listener) {
        super(context, null, true);

        this.strUrl = ServerInfo.NOTIFICATIONS + WZApplication.photographerInfo.id;
        this.listener = listener;
    }

    @Override
    void sendResult(boolean bSuccess, JSONObject jsonObject) {
        ArrayList<NotificationInfo> arrays = null;
        if(jsonObject != null) {
            try{
                JSONArray jList = jsonObject.getJSONArray("notifications");
                // Entries go into a separate list that is assigned only after the loop, so the
                // listener gets either the whole list or null. A parse failure also shows the
                // unknown-format notice, while a null reply passes null without it.
                ArrayList<NotificationInfo> parsed = new ArrayList<>();
                for(int i = 0 ; i < jList.length();i++) {
                    JSONObject jobj = jList.getJSONObject(i);
                    NotificationInfo info = new Gson().fromJson(jobj.toString(), NotificationInfo.class);
                    parsed.add(info);
                }
                arrays = parsed;
            }catch (Exception ex) {
                showUnknownFormat(context);
                ex.printStackTrace();
            }

        }
        if(listener != null) {
            listener.onGetInfo(arrays);
        }
    }
}
