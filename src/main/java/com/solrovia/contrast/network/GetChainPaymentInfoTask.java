/*
 * Requests the user's payment split, with GUID and token in the URL, and builds a ChainPaymentInfo
 * from the whole response object.
 */
package com.solrovia.contrast.network;

import android.content.Context;
import android.util.Log;

import com.solrovia.contrast.WZApplication;
import com.solrovia.contrast.entity.ChainPaymentInfo;

import org.json.JSONObject;

public class GetChainPaymentInfoTask extends RequestTask
{
    public interface OnGetPaymentInfoListener
    {
        void onResponse(ChainPaymentInfo paymentInfo);
    }

    OnGetPaymentInfoListener listener = null;

    public GetChainPaymentInfoTask(Context _context, boolean bShowDlg, OnGetPaymentInfoListener _listener)
    {
        super(_context, null,bShowDlg);

        mContext = _context;

        strUrl = String.format(ServerInfo.GET_CHAIN_PAYMENT_INFO, WZApplication.userInfo.GUID, WZApplication.token);

        Log.d("REQUEST", "method=getPaymentSplit");

        listener = _listener;
    }

    @Override
    void sendResult(boolean bSuccess, JSONObject jsonResult)
    {
        // Stays null when there is no response or the constructor throws, so the listener must
        // handle a null payment info.
        ChainPaymentInfo paymentInfo = null;
        if (jsonResult != null)
        {
            try
            {
                // The full response object is passed rather than a nested key, so ChainPaymentInfo
                // decides which fields to read.
                paymentInfo = new ChainPaymentInfo(jsonResult);
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }
        }

        if (listener != null)
            listener.onResponse(paymentInfo);
    }
}
