/*
 * Tells the server which theme the current user picked by sending the user's GUID as cguid and the
 * theme's GUID as tguid. It then shows the server's message as a toast and signals completion.
 */
package com.solrovia.contrast.network;

import android.content.Context;
import android.widget.Toast;

import com.solrovia.contrast.WZApplication;

import org.json.JSONObject;

public class UpdateCurrentThemeTask extends RequestTask {
    OnUpdateCurrentThemeListner listener = null;
    public UpdateCurrentThemeTask(Context mContext, String themeGuid, boolean bProgress, OnUpdateCurrentThemeListner listener){
        super(mContext, null, bProgress);
        this.mContext = mContext;
        strUrl = ServerInfo.UPDATE_CURRENT_THEME;
        this.listener = listener;

        params.putString("cguid", WZApplication.userInfo.GUID);
        params.putString("tguid", themeGuid);
    }


    @Override
    void sendResult(boolean result, JSONObject data) {
        // A toast appears only when the reply has a "message". onComplete is called either way, so
        // it means the request ended, not that it succeeded.
        if(data != null){
            try{
                String message = data.getString("message");
                Toast.makeText(mContext, message, Toast.LENGTH_LONG).show();
            }
            catch (Exception e){
                e.printStackTrace();
            }
        }
        if(listener != null)
            listener.onComplete();

    }

    public interface OnUpdateCurrentThemeListner{
        void onComplete();
    }
}
