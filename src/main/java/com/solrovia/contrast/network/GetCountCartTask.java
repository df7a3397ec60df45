/*
 * Asks the server how many items are in the user's cart, addressed by GUID and token, and reports
 * that number to the listener.
 */
package com.solrovia.contrast.network;

import android.content.Context;

import com.solrovia.contrast.WZApplication;

import org.json.JSONObject;

public class GetCountCartTask extends RequestTask
{
    public interface OnGetCountCartListner
    {
        void onGetCountCart(int nCount);
    }
    OnGetCountCartListner listener = null;

    public GetCountCartTask(Context _context, boolean bShowDlg, OnGetCountCartListner _listener)
    {
        super(_context, null,bShowDlg);

        mContext = _context;
        strUrl = String.format(ServerInfo.GET_COUNT_CART,
                WZApplication.userInfo.GUID,
                WZApplication.token);

        listener = _listener;
    }

    @Override
    void sendResult(boolean bSuccess, JSONObject jsonResult) {

        int nCnt = 0;

        if (jsonResult != null)
        {
            try
            {
                // getInt throws if "count" is missing or not numeric, and the count then stays 0,
                // so the listener cannot tell an empty cart from a failed request.
                nCnt = jsonResult.getInt("count");
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }
        }

        if (listener != null)
            listener.onGetCountCart(nCnt);
    }
}
