/*
 * Adds an image file name to the user's stack through a call with request=AddToStack, shows the
 * server's message as a toast and passes the reported total to the listener.
 */
package com.solrovia.contrast.network;

import android.content.Context;
import android.widget.Toast;

import com.solrovia.contrast.WZApplication;

import org.json.JSONObject;

public class AddToStackTask extends RequestTask
{
    public interface OnAddToStackListner
    {
        void onAddToStackListner(int totalItems);
    }
    OnAddToStackListner listener = null;

    public AddToStackTask(Context _context, String imgFileName, boolean bShowDlg, OnAddToStackListner _listener)
    {
        super(_context, null,bShowDlg);

        mContext = _context;

        strUrl = ServerInfo.FACEBOOK_SHARE_API;

        listener = _listener;

        params.putString("request", "AddToStack");
        params.putString("uguid", WZApplication.userInfo.GUID);
        params.putString("image", imgFileName);
    }

    @Override
    void sendResult(boolean bSuccess, JSONObject jsonResult) {
        int totalItem = 0;
        if (jsonResult != null) {
            // getString throws when "message" is missing, which skips both the toast and the read
            // of "total" and leaves 0. A message without "total" still shows the toast, but 0 is
            // reported.
            try {
                String msg = jsonResult.getString("message");
                Toast.makeText(mContext,msg,Toast.LENGTH_LONG).show();

                totalItem = jsonResult.getInt("total");
            }
            catch (Exception ex){
                ex.printStackTrace();
            }
        }

        if (listener != null)
            listener.onAddToStackListner(totalItem);
    }
}
