/*
 * Deletes one guest for the signed-in user, with both the user id and the guest id placed in the
 * URL, then shows the server's message as a toast and notifies the listener.
 */
package com.solrovia.contrast.network;

import android.content.Context;
import android.widget.Toast;

import com.solrovia.contrast.WZApplication;

import org.json.JSONObject;

public class DeleteGuestTask extends RequestTask
{
    public interface OnDeleteGuestListner
    {
        void OnDeleteGuest();
    }
    OnDeleteGuestListner listener = null;

    public DeleteGuestTask(Context _context, long delId, boolean bShowDlg, OnDeleteGuestListner _listener)
    {
        super(_context, null,bShowDlg);

        mContext = _context;

        strUrl = String.format(ServerInfo.DELETE_GUEST,  WZApplication.userInfo.id, delId);

        listener = _listener;
        // Marks this as a non-POST request. Everything the server needs is already in the URL, so
        // no params are added here.
        isPostRequest = false;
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
            listener.OnDeleteGuest();
    }
}
