/*
 * Obtains the payment iframe address. It passes the caller's JSON object to the four-argument
 * RequestTask constructor and puts the session token into the URL.
 */
package com.solrovia.contrast.network;

import android.content.Context;

import com.solrovia.contrast.WZApplication;

import org.json.JSONObject;

public class GetPaymentIFrameTask extends RequestTask {

    public interface OnGetPaymentIframeListener {
        void onResponse(String iframe);
    }

    OnGetPaymentIframeListener listener = null;

    public GetPaymentIFrameTask(Context mContext, JSONObject jsonObject, boolean isProgress, OnGetPaymentIframeListener listener) {
        super(mContext, null, isProgress, jsonObject);
        this.mContext = mContext;

        strUrl = String.format(ServerInfo.GET_PAYMENT_IFRAME,
                WZApplication.token);
        this.listener = listener;
    }

    @Override
    void sendResult(boolean isCanceled, JSONObject jsonObject) {
        // The listener receives the "iframeUrl" found under "det", or an empty string when the
        // reply is null or lacks either key. Callers should therefore test for an empty string
        // rather than null.
        String iframe = "";
        if(jsonObject != null) {
            try {
                String iframeURL = jsonObject.getJSONObject("det").getString("iframeUrl");
                iframe = iframeURL;
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        if(listener != null) {
            listener.onResponse(iframe);
        }
    }
}
