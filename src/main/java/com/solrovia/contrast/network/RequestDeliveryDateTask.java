/*
 * Asks the server for the estimated delivery of a shipment price option and passes the returned
 * message and date to a callback. The URL is built from the template with the shipment price id
 * and the app token. RequestTask sends the request, and sendResult reads the "det" object.
 */
package com.solrovia.contrast.network;

import android.content.Context;

import com.solrovia.contrast.WZApplication;

import org.json.JSONObject;

public class RequestDeliveryDateTask extends RequestTask
{

    public interface Callback {
        void onCallback(String title, String desc);
    }

    public RequestDeliveryDateTask(Context mContext, long shipmentPriceId, boolean bShowDlg, Callback callback)
    {
        super(mContext, null, bShowDlg);
        this.mContext = mContext;
        this.callback = callback;

        strUrl = String.format(ServerInfo.ESTIMATE_SHIPMENT_DATE, String.valueOf(shipmentPriceId), WZApplication.token);
    }


    Callback callback = null;

    @Override
    void sendResult(boolean bSuccess, JSONObject jResponse)
    {

        if (jResponse!=null)
        {
            try
            {
                // A missing "det", "message" or "date" throws and is caught, so the callback runs
                // only when all three are present. It receives the message as title and the date
                // as desc, and a null response skips it.
                JSONObject jDet = jResponse.getJSONObject("det");
                if (jDet!=null)
                {
                    String message = jDet.getString("message");
                    String estimatedDate = jDet.getString("date");
                    if (callback!=null)
                        callback.onCallback(message, estimatedDate);
                }
            } catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }
}
