/*
 * Sends a text and a link to each of up to ten phones through the device's SmsManager on the
 * background thread. It then lets RequestTask run the bulk-SMS server request, whose parameters
 * record the type, the recipient list and the user id. The server's "message" is shown as a toast,
 * and the listener only learns that the work ended.
 */
package com.solrovia.contrast.network;

import android.app.ProgressDialog;
import android.content.Context;
import android.telephony.SmsManager;
import android.widget.Toast;

import com.solrovia.contrast.WZApplication;

import java.util.ArrayList;

import org.json.JSONObject;

public class SendSMSTask extends RequestTask {
    public interface OnSendSmsListner{
        void onDone();
    }

    OnSendSmsListner listener = null;
    /**
     * phones and urls are parallel lists, so urls.get(i) is the link sent to phones.get(i).
     */
    ArrayList<String> phones = new ArrayList<String>();
    ArrayList<String> urls = new ArrayList<String>();
    String message = "";

    ProgressDialog progress;

    public SendSMSTask(Context mContext, int type, ArrayList<String> phones, ArrayList<String> urls, String message, boolean bProgress, OnSendSmsListner listener){
        super(mContext, null, true);
        this.mContext = mContext;
        this.message = message;

        // only the first 10 recipients are sent to
        if(phones.size() > 10){
            this.phones.addAll(phones.subList(0, 10));
            this.urls.addAll(urls.subList(0, 10));
        }
        else{
            this.phones.addAll(phones);
            this.urls.addAll(urls);
        }
        this.listener = listener;

        this.strUrl = ServerInfo.SMS_SEND_BULK;

        // Puts a comma after each kept phone, so ["111","222"] gives "111,222,". The loop reads
        // the parameter list, whose first entries are the kept ones.
        String sPhones = "";
        for(int i = 0; i < this.phones.size(); i++){
            sPhones += phones.get(i);
            sPhones += ",";
        }
        params.putString("type", String.format("%d", type));
        params.putString("phones", sPhones);
        params.putString("user_id", String.format("%d", WZApplication.userInfo.id));
    }

    @Override
    protected JSONObject doInBackground(Boolean... booleans) {
        SmsManager smsManager = SmsManager.getDefault();
        for(int i = 0; i < phones.size(); i++){
            String phone = phones.get(i);
            String url = urls.get(i);
            try{
                // An empty message or link is skipped, and each sent text is followed by a
                // one-second pause. Ten phones with both parts therefore take about twenty seconds
                // before the server request starts. An interrupt only cuts the current pause, and
                // the loop goes on.
                if(!message.equals("")){
                    smsManager.sendTextMessage(phone, null, message, null, null);
                    Thread.sleep(1000);
                }
                if(!url.equals("")){
                    smsManager.sendTextMessage(phone, null, url, null, null);
                    Thread.sleep(1000);
                }
            }
            catch (InterruptedException e){
                e.printStackTrace();
            }
        }
        // Called with no arguments, so any Booleans given to this task are not forwarded.
        return super.doInBackground();
    }

    @Override
    void sendResult(boolean result, JSONObject data) {
        String message = "";
        if(data != null){
            try{
                // A reply without "message" throws and is caught, so no toast appears, but onDone
                // still runs.
                message = data.getString("message");
                Toast.makeText(mContext, message, Toast.LENGTH_LONG).show();
            }
            catch (Exception e){
                e.printStackTrace();
            }
        }

        if(listener != null)
            listener.onDone();

    }

}
