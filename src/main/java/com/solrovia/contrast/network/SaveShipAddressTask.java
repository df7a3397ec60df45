/*
 * Posts a shipping address as a JSON body to a token-authenticated URL and turns the reply's "det"
 * object into a ShipAddressInfo for the listener.
 */
package com.solrovia.contrast.network;

import android.content.Context;

import com.google.gson.Gson;
import com.solrovia.contrast.WZApplication;
import com.solrovia.contrast.entity.ShipAddressInfo;

import org.json.JSONObject;

public class SaveShipAddressTask extends RequestTask {
    public interface OnSaveShipAddressListner{
        void OnSaveShipAddress(ShipAddressInfo result);
    }

    OnSaveShipAddressListner listener = null;

    public SaveShipAddressTask(Context mContext, JSONObject jsonObject, boolean bProgress, OnSaveShipAddressListner listener){
        super(mContext, null, bProgress, jsonObject);
        this.mContext = mContext;
        // Only the session token fills this URL; the user's GUID is not part of it.
        strUrl = String.format(ServerInfo.SAVE_SHIP_ADDRESS, WZApplication.token);
        this.listener = listener;
    }

    @Override
    void sendResult(boolean result, JSONObject data) {
        JSONObject obj = null;
        ShipAddressInfo info = null;
        // The listener is still called with null on any failure: no data, no "det" key, or a Gson
        // mismatch. The result flag is never consulted, so callers must treat a null info as
        // failure.
        if(data != null){
            try{
                obj = data.getJSONObject("det");
                Gson gson = new Gson();
                info = gson.fromJson(obj.toString(), ShipAddressInfo.class);
            }catch(Exception e){
                e.printStackTrace();
            }
        }
        if(listener != null)
            listener.OnSaveShipAddress(info);
    }

}
