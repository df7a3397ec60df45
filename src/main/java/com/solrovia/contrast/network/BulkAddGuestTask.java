/*
 * Sends a batch of visitors as one string along with the signed-in user's id, shows the server's
 * "message" as a long toast and then notifies the listener. The listener is called even when the
 * response is missing or has no message.
 */
package com.solrovia.contrast.network;

import android.content.Context;
import android.widget.Toast;

import com.solrovia.contrast.WZApplication;

import org.json.JSONObject;

public class BulkAddGuestTask extends RequestTask
{
    public interface OnBulkAddGuestListner
    {
        void onBulkAddGuest();
    }
    OnBulkAddGuestListner listener = null;

    public BulkAddGuestTask(Context _context, String visitors, boolean bShowDlg, OnBulkAddGuestListner _listener)
    {
        super(_context, null,bShowDlg);

        mContext = _context;

        strUrl = ServerInfo.BULK_ADD_GUEST;

        listener = _listener;

        // The visitors string is passed on unchanged, so its format is up to the caller.
        params.putString("visitors", visitors );
        params.putString("user_id",  String.format("%d",WZApplication.userInfo.id));
    }

    @Override
    void sendResult(boolean bSuccess, JSONObject jsonResult) {

        if (jsonResult != null) {
            try {
                String msg = jsonResult.getString("message");
                Toast.makeText(mContext,msg,Toast.LENGTH_LONG).show();
            }
            catch (Exception ex){
                ex.printStackTrace();
            }
        }

        if (listener != null)
            listener.onBulkAddGuest();
    }
}
