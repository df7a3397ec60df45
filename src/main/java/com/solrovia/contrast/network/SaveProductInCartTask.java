/*
 * Builds a cart-save request addressed by the user's GUID and session token, hands the JSON body
 * obj to RequestTask, and forwards only the success flag to the optional listener.
 */
package com.solrovia.contrast.network;

import android.content.Context;
import android.util.Log;

import com.solrovia.contrast.WZApplication;

import org.json.JSONObject;

public class SaveProductInCartTask extends RequestTask {
    public interface OnSaveProductInCartListner{
        void OnSaveProductInCart(boolean result);
    }

    OnSaveProductInCartListner listener = null;

    public SaveProductInCartTask(Context mContext, JSONObject obj, boolean bProgress, OnSaveProductInCartListner listener){
        super(mContext, null, bProgress, obj);
        this.mContext = mContext;
        // Slot order is GUID then token, so userInfo must be set before construction.
        strUrl = String.format(ServerInfo.SAVE_PRODUCT_IN_CART, WZApplication.userInfo.GUID, WZApplication.token);
        // the token is masked so it never reaches the log
        Log.e("Tocken ID:",String.format(ServerInfo.SAVE_PRODUCT_IN_CART, WZApplication.userInfo.GUID, "***"));
        this.listener = listener;
    }


    @Override
    void sendResult(boolean result, JSONObject data) {
        // The reply's data is not read; callers learn success or failure only.
        if(listener != null)
            listener.OnSaveProductInCart(result);
    }

}
