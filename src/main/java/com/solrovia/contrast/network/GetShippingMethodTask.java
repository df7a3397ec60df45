/*
 * Loads the shipping methods available for a country and delivers them to a listener as
 * ShipMethodInfo objects. The constructor fills the URL with the country id, user GUID and token;
 * sendResult walks the "det" array and converts each element with Gson.
 */
package com.solrovia.contrast.network;

import android.content.Context;

import com.google.gson.Gson;
import com.solrovia.contrast.WZApplication;
import com.solrovia.contrast.entity.ShipMethodInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetShippingMethodTask extends RequestTask {

    OnGetShipMethodListner listener = null;

    public GetShippingMethodTask(Context context, boolean showProgress, long countryId, OnGetShipMethodListner l) {
        super(context, null, showProgress);

        mContext = context;

        strUrl = String.format(
                ServerInfo.GET_SHIP_METHOD_API,
                countryId, WZApplication.userInfo.GUID, WZApplication.token);
        listener = l;
    }

    @Override
    void sendResult(boolean bSuccess, JSONObject responseObject) {
        // Always delivered, never null: empty for a null reply or a missing "det", and cut short
        // at the first element that fails to parse, so an error on the second of four entries
        // yields one method.
        ArrayList<ShipMethodInfo> shipmethodList = new ArrayList<ShipMethodInfo>();
        if (responseObject != null) {
            try {
                JSONArray infos = responseObject.getJSONArray("det");
                for (int i = 0; i < infos.length(); i++) {
                    JSONObject object = infos.getJSONObject(i);
                    ShipMethodInfo info = new Gson().fromJson(object.toString(), ShipMethodInfo.class);
                    shipmethodList.add(info);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Called even when nothing was parsed, so an empty list is how a failed request reaches
        // the caller.
        if (listener != null)
            listener.onGetShippingMethods(shipmethodList);
    }

    public interface OnGetShipMethodListner {
        void onGetShippingMethods(ArrayList<ShipMethodInfo> info);
    }

}
