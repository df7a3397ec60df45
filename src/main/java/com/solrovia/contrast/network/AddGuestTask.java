/*
 * Sends a new guest's name and phone together with the signed-in user's id, then shows the
 * server's "message" as a long toast and notifies the listener. The listener is called whether or
 * not a response or message arrived, so it signals only that the call finished.
 */
package com.solrovia.contrast.network;

import android.content.Context;
import android.widget.Toast;

import com.solrovia.contrast.WZApplication;

import org.json.JSONObject;

public class AddGuestTask extends RequestTask
{
    public interface OnAddGuestListner
    {
        void onAddGuest();
    }
    OnAddGuestListner listener = null;

    public AddGuestTask(Context _context, String name, String phone, boolean bShowDlg, OnAddGuestListner _listener)
    {
        super(_context, null,bShowDlg);

        mContext = _context;

        strUrl = ServerInfo.ADD_GUEST;

        listener = _listener;

        params.putString("Name", name);
        params.putString("Phone", phone);
        // The id is formatted with %d into a decimal string; for example, id 42 is sent as "42".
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
            listener.onAddGuest();
    }
}
