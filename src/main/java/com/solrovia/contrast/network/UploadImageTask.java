/*
 * Records an image for the current user by sending only its name, not its content, together with
 * the user id to the UPDATE_IMAGE endpoint. The server's message is then shown as a toast and
 * onDone is called.
 */
package com.solrovia.contrast.network;

import android.content.Context;
import android.widget.Toast;

import com.solrovia.contrast.WZApplication;

import org.json.JSONObject;

public class UploadImageTask extends RequestTask {

    public interface OnUploadImageListner{
        void onDone();
    }

    OnUploadImageListner listener = null;

    public UploadImageTask(Context mContext, String imageName, boolean bProgress, OnUploadImageListner listener){
        super(mContext, null, bProgress);
        this.mContext = mContext;

        // Targets UPDATE_IMAGE, not PUT_IMAGE, and only string parameters are added here.
        this.strUrl = ServerInfo.UPDATE_IMAGE;
        this.listener = listener;

        params.putString("image", imageName);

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

        // onDone is called regardless of result or of whether a message arrived.
        if(listener != null)
            listener.onDone();

    }

}
