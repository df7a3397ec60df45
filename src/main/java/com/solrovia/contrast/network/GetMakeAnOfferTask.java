/*
 * Sends a request to the free-type payment URL built from the user's GUID and session token.
 * sendResult reports true to the listener for every completed request and does not read the reply.
 */
package com.solrovia.contrast.network;

import android.content.Context;

import com.solrovia.contrast.WZApplication;

import org.json.JSONObject;

public class GetMakeAnOfferTask extends RequestTask {

    public interface GetMakeAnOfferTaskListener {
        void onResponse(boolean status);
    }

    GetMakeAnOfferTaskListener listener = null;

    public GetMakeAnOfferTask(Context mContext, boolean isProgress, GetMakeAnOfferTaskListener listener) {
        super(mContext, null, isProgress);
        this.mContext = mContext;

        strUrl = String.format(ServerInfo.GET_PAYMENT_URL_FREE_TYPE,
                WZApplication.userInfo.GUID, WZApplication.token);
        this.listener = listener;
    }

    @Override
    void sendResult(boolean isCanceled, JSONObject jsonObject) {
        if(listener != null) {
            listener.onResponse(true);
        }
    }
}
