/*
 * Posts an order as a JSON body to the order endpoint and tells the listener when the request has
 * finished.
 */
package com.solrovia.contrast.network;

import android.content.Context;

import org.json.JSONObject;

public class SavePlaceOrderTask extends RequestTask
{
    public interface OnSavePlaceOrderListner
    {
        void OnSavePlaceOrder();
    }

    OnSavePlaceOrderListner listener = null;

    public SavePlaceOrderTask(Context mContext, JSONObject jsonRequest, boolean bShowDlg, OnSavePlaceOrderListner listener)
    {
        // Passing jsonRequest makes RequestTask send a JSON POST instead of form parameters.
        super(mContext, null, bShowDlg, jsonRequest);
        this.mContext = mContext;
        strUrl = ServerInfo.SAVE_ORDER_API;
        this.listener = listener;
    }

    @Override
    void sendResult(boolean bSuccess, JSONObject jResponse)
    {
        // Called on success and failure alike, and the response is not passed on.
        if (listener!=null)
            listener.OnSavePlaceOrder();
    }
}
