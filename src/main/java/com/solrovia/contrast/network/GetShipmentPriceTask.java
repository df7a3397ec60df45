/*
 * Asks the server for the shipping price and order total of one shipping method and passes both,
 * as strings, to a listener. The URL carries the shipping-method id, the user GUID and the stored
 * token.
 */
package com.solrovia.contrast.network;

import android.content.Context;

import com.solrovia.contrast.WZApplication;

import org.json.JSONObject;

public class GetShipmentPriceTask extends RequestTask {

    OnGetShipmentPriceListener listener = null;

    public GetShipmentPriceTask(Context context, boolean showProgress, long idShip, OnGetShipmentPriceListener l) {
        super(context, null, showProgress);

        mContext = context;

        strUrl = String.format(
                ServerInfo.GET_SHIPMENT_PRICE_AND_TOTAL,
                idShip, WZApplication.userInfo.GUID, WZApplication.token);
        listener = l;
    }

    @Override
    void sendResult(boolean bSuccess, JSONObject responseObject) {
        // Both start as "" and keep it on a null response; because "shipment" is read first, a
        // missing "shipment" key leaves total empty too, while a missing "total" still lets
        // shipment through.
        String total = "";
        String shipment = "";
        if (responseObject != null) {
            try {
                shipment = responseObject.getString("shipment");
                total = responseObject.getString("total");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (listener != null)
            listener.onResponse(shipment, total);
    }

    public interface OnGetShipmentPriceListener {
        void onResponse(String shipment, String total);
    }

}
