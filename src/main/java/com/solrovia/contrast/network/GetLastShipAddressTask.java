package com.solrovia.contrast.network;

import android.content.Context;

import com.google.gson.Gson;
import com.solrovia.contrast.WZApplication;
import com.solrovia.contrast.entity.ShipAddressInfo;

import org.json.JSONObject;

/**
 * Fetches the current user's last shipping address from the "det" object of the response.
 */
public class GetLastShipAddressTask extends RequestTask {
    public interface OnGetLastShipAddrListner {
        void onGetLastShipAddress(ShipAddressInfo info);
    }

    OnGetLastShipAddrListner listener = null;
    public GetLastShipAddressTask(Context mContext, boolean isProgress, OnGetLastShipAddrListner listner) {
        super(mContext, null, isProgress);
        this.mContext = mContext;

        // Both the user GUID and the session token travel as query parameters.
        strUrl = String.format(ServerInfo.GET_LAST_SHIP_ADDRESS,
                WZApplication.userInfo.GUID, WZApplication.token);
        this.listener = listner;
    }

    @Override
    void sendResult(boolean isCanceled, JSONObject jsonObject) {
        // The listener receives null when there is no response, no "det" object, or the address
        // fails to parse, so callers must handle null.
        ShipAddressInfo saddr = null;
        if(jsonObject != null) {
            try {
                JSONObject countObj = jsonObject.getJSONObject("det");
                ShipAddressInfo shipAddr = new Gson().fromJson(countObj.toString(), ShipAddressInfo.class);
                saddr = shipAddr;
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        if(listener != null) {
            listener.onGetLastShipAddress(saddr);
        }
    }
}
