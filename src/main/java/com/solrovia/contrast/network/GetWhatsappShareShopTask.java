/*
 * Sends a JSON body to request a WhatsApp share link for the user's shop and returns the link id
 * from the reply. The package name passed in is not sent; it is stored and handed back unchanged
 * with the result.
 */
package com.solrovia.contrast.network;

import android.content.Context;

import com.solrovia.contrast.WZApplication;

import org.json.JSONObject;

public class GetWhatsappShareShopTask extends RequestTask {

    OnAddShareShopListner listener = null;
    String packageName = "";

    public GetWhatsappShareShopTask(Context context, JSONObject object, String packageName, boolean showProgress, OnAddShareShopListner l) {
        // The four-argument RequestTask constructor receives the JSON object to send.
        super(context, null, showProgress, object);

        mContext = context;
        this.packageName = packageName;
        // The GUID is appended directly to the base URL rather than formatted in.
        strUrl = ServerInfo.GET_WHATSAPP_SHARELINK_MESS + WZApplication.userInfo.GUID;

        listener = l;
    }

    @Override
    void sendResult(boolean bSuccess, JSONObject result) {
        // Stays "" when the reply is null or has no "urlID", so an empty id marks failure to the
        // listener.
        String urlID = "";

        if (result != null) {
            try {
                urlID = result.getString("urlID");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (listener != null)
            listener.OnAddShareShopListner(urlID, this.packageName);
    }

    public interface OnAddShareShopListner {
        void OnAddShareShopListner(String whShareInfo, String packageName);
    }

}
