/*
 * Saves a wedding event's details. The constructor maps nine text arguments onto the server's
 * field names and adds the user id; the reply's message is then shown as a toast before the
 * listener's onDone.
 */
package com.solrovia.contrast.network;

import android.content.Context;
import android.widget.Toast;

import com.solrovia.contrast.WZApplication;

import org.json.JSONObject;

public class UpdateEventTask extends RequestTask {
    public interface OnUpdateEventListner{
        void onDone();
    }

    OnUpdateEventListner listener = null;

    public UpdateEventTask(Context mContext, String names, String date, String eventname, String place, String address, String cerTime, String recTime, String bride, String groom, boolean bProgress, OnUpdateEventListner listener){
        super(mContext, null, bProgress);
        this.mContext = mContext;

        this.strUrl = ServerInfo.UPDATE_EVENT;
        this.listener = listener;

        // Server names differ from the argument names: names is sent as CoupleNames, date as
        // DateWed, eventname as Text, and bride and groom as BrideParent and GroomParent.
        params.putString("CoupleNames", names);
        params.putString("DateWed", date);
        params.putString("Text", eventname);
        params.putString("Place", place);
        params.putString("Address", address);
        params.putString("CerTime", cerTime);
        params.putString("RecTime", recTime);
        params.putString("BrideParent", bride);
        params.putString("GroomParent", groom);

        // The %d conversion requires userInfo.id to be an integer type; any other type throws when
        // formatted.
        params.putString("user_id", String.format("%d", WZApplication.userInfo.id));

    }

    @Override
    void sendResult(boolean result, JSONObject data) {
        if(data != null){
            try{
                String message = data.getString("message");
                Toast.makeText(mContext, message, Toast.LENGTH_LONG).show();
            }
            catch (Exception e){
                e.printStackTrace();
            }
        }

        // onDone runs whether or not the reply carried a message; result is never checked.
        if(listener != null)
            listener.onDone();

    }

}
