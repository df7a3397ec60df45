/*
 * Reports a completed payment to the server. The URL is filled with the user's GUID, the fixed
 * method "paypal", the order number, the state, the current local time in the pattern shown and
 * the session token.
 */
package com.solrovia.contrast.network;

import android.content.Context;
import android.util.Log;

import com.solrovia.contrast.WZApplication;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class GetPaymentSuccessTask extends RequestTask {

    public interface OnGetProductCategoriesListener {
        void onResponse(JSONObject object);
    }

    OnGetProductCategoriesListener listener = null;

    public GetPaymentSuccessTask(Context mContext, String orderNumber, String state, OnGetProductCategoriesListener listener) {
        super(mContext, null, true);
        this.mContext = mContext;

        strUrl = String.format(ServerInfo.PAYMENT_SUCCESS_URL_v2,
                WZApplication.userInfo.GUID, "paypal", orderNumber, state,
                new SimpleDateFormat("yyyy-MM-ddHH:mm:ss").format(new Date()), WZApplication.token);

        // Log the request without the token
        Log.d("PAYPAL", strUrl.substring(0, strUrl.indexOf("&http_token=")));
        this.listener = listener;
    }

    @Override
    void sendResult(boolean isCanceled, JSONObject jsonObject) {
        // The reply is forwarded as received with no parsing, so a null reply reaches the listener
        // as null.
        if(listener != null) {
            listener.onResponse(jsonObject);
        }
    }
}
