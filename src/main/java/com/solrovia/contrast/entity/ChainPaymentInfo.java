package com.solrovia.contrast.entity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * How the payment of the cart is split, from the answer's "det"; an answer without "det" throws.
 */
public class ChainPaymentInfo {

    public boolean paid;
    public String paymentStatus;
    public String total;
    public String due;
    public String message;

    public ChainPaymentInfo(JSONObject json) throws JSONException {
        JSONObject det = json.getJSONObject("det");
        paid = det.optBoolean("paid");
        paymentStatus = det.optString("paymentStatus");
        total = det.optString("total");
        due = det.optString("due");
        message = det.optString("message");
    }
}
