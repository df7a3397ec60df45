/*
 * Sends a JSON body to the date-cover endpoint for the current user's GUID and forwards only the
 * success flag to the listener.
 */
package com.solrovia.contrast.network;

import android.content.Context;

import com.solrovia.contrast.WZApplication;

import org.json.JSONObject;

public class UpdateDateCoverTask extends RequestTask {
    public interface OnUpdateDateCoverListener{
        void onResponse(boolean result);
    }

    OnUpdateDateCoverListener listener = null;

    public UpdateDateCoverTask(Context mContext, JSONObject obj, boolean bProgress, OnUpdateDateCoverListener listener){
        super(mContext, null, bProgress, obj);
        this.mContext = mContext;
        // userInfo must be set before construction, because its GUID fills the single %s slot.
        strUrl = String.format(ServerInfo.UPDATE_DATE_COVER, WZApplication.userInfo.GUID);
        this.listener = listener;
    }

    @Override
    void sendResult(boolean result, JSONObject data) {
        // The reply's data is ignored.
        if(listener != null)
            listener.onResponse(result);
    }

}
