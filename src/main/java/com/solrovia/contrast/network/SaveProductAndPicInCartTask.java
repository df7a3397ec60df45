/*
 * Builds a cart-save request whose URL carries the current user's GUID and session token, and
 * passes the JSON body obj to the RequestTask constructor. Only the success flag from the reply
 * reaches the optional listener.
 */
package com.solrovia.contrast.network;

import android.content.Context;
import android.util.Log;

import com.solrovia.contrast.WZApplication;

import org.json.JSONObject;

public class SaveProductAndPicInCartTask extends RequestTask {
    public interface OnSaveProductInCartListener{
        void OnSaveProductInCart(boolean result);
    }

    OnSaveProductInCartListener listener = null;

    public SaveProductAndPicInCartTask(Context mContext, JSONObject obj, boolean bProgress, OnSaveProductInCartListener listener){
        super(mContext, null, bProgress, obj);
        this.mContext = mContext;
        // The two %s slots of SAVE_PRODUCT_AND_PIC_IN_CART take the GUID first and then the token,
        // so WZApplication.userInfo must already be set when this constructor runs.
        strUrl = String.format(ServerInfo.SAVE_PRODUCT_AND_PIC_IN_CART, WZApplication.userInfo.GUID, WZApplication.token);

        // the token is masked so it never reaches the log
        Log.d("Request to", String.format(ServerInfo.SAVE_PRODUCT_AND_PIC_IN_CART, WZApplication.userInfo.GUID, "***"));

        this.listener = listener;
    }


    @Override
    void sendResult(boolean result, JSONObject data) {
        // The response body is ignored, and with a null listener the outcome is dropped.
        if(listener != null)
            listener.OnSaveProductInCart(result);
    }

}
