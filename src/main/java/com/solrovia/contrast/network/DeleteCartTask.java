/*
 * Removes cart entries by sending a JSON request built by the caller to a URL that carries the app
 * token, and reports only whether the request succeeded.
 */
package com.solrovia.contrast.network;

import android.content.Context;

import com.solrovia.contrast.WZApplication;

import org.json.JSONObject;

public class DeleteCartTask extends RequestTask
{

    public interface OnDeleteCartListner
    {
        void onDeleteCart(boolean result);
    }
    OnDeleteCartListner listener = null;

    public DeleteCartTask(Context _context, JSONObject jsonRequest, boolean bShowDlg,  OnDeleteCartListner _listener)
    {
        // The request body comes from the caller and is handed straight to the four-argument super
        // constructor; this class adds nothing to it.
        super(_context, null,bShowDlg, jsonRequest);

        mContext = _context;

        strUrl = String.format(ServerInfo.DELETE_PRODUCT_FROM_CART,
                                WZApplication.token);

        listener = _listener;
    }

    @Override
    void sendResult(boolean bSuccess, JSONObject jsonResult) {

        // bSuccess is false when the request failed; the response body is not read.
        if (listener != null)
            listener.onDeleteCart(bSuccess);
    }
}
