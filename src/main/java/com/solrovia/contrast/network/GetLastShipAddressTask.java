/*
 * Loads the user's most recent shipping address, using the GUID and session token from
 * WZApplication in the URL. The reply's "det" object is converted into a ShipAddressInfo with
 * Gson.
 */
package com.solrovia.contrast.network;

import android.content.Context;

import com.google.gson.Gson;
import com.solrovia.contrast.WZApplication;
import com.solrovia.contrast.entity.ShipAddressInfo;

import org.json.JSONObject;

public class GetLastShipAddressTask extends RequestTask {
    public interface OnGetLastShipAddrListner {
        void onGetLastShipAddress(ShipAddressInfo info);
    }

    OnGetLastShipAddrListner listener = null;
    public GetLastShipAddressTask(Context mContext, boolean isProgress, OnGetLastShipAddrListner listener) {
        super(mContext, null, isProgress);
        this.mContext = mContext;

        strUrl = String.format(ServerInfo.GET_LAST_SHIP_ADDRESS,
                WZApplication.userInfo.GUID, WZApplication.token);
        this.listener = listener;
    }

    @Override
    void sendResult(boolean bSuccess, JSONObject jsonObject) {
        // Stays null unless "det" is present and converts, so the listener must handle a null
        // address for an empty or malformed reply.
        ShipAddressInfo saddr = null;
        if(jsonObject != null) {
            try {
                JSONObject addressObj = jsonObject.getJSONObject("det");
                saddr = new Gson().fromJson(addressObj.toString(), ShipAddressInfo.class);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        if(listener != null) {
            listener.onGetLastShipAddress(saddr);
        }
    }
}
