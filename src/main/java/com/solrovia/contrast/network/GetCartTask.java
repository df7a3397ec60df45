/*
 * Reads the user's cart, addressed by GUID and token, and passes the listener a list of CartItem
 * objects built from the "det" array.
 */
package com.solrovia.contrast.network;

import android.content.Context;
import android.util.Log;

import com.solrovia.contrast.WZApplication;
import com.solrovia.contrast.entity.CartItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetCartTask extends RequestTask {
    private final static String TAG = "GetCartTask";

    public interface OnGetCartsListner {
        void OnGetCarts(ArrayList<CartItem> carts);
    }

    OnGetCartsListner listener = null;

    public GetCartTask(Context _context, boolean bShowDlg, OnGetCartsListner _listener) {
        super(_context, null, bShowDlg);

        mContext = _context;

        strUrl = String.format(ServerInfo.GET_CARTS_API,
                WZApplication.userInfo.GUID, WZApplication.token);

        Log.d(TAG, "Requesting cart");

        listener = _listener;
    }

    @Override
    void sendResult(boolean bSuccess, JSONObject jsonResult) {

        ArrayList<CartItem> carts = new ArrayList<>();

        if (jsonResult != null) {
            try {
                // A missing "det", or an exception from getJSONObject or the CartItem constructor,
                // stops parsing at that point. The error is logged and the items read so far are
                // kept.
                JSONArray jCarts = jsonResult.getJSONArray("det");

                for (int i = 0; i < jCarts.length(); i++) {
                    JSONObject jObj = jCarts.getJSONObject(i);
                    CartItem cartItem = new CartItem(jObj);
                    carts.add(cartItem);
                }
            } catch (Exception ex) {
                Log.e(TAG, ex.getMessage(), ex);
            }
        }

        // Called even when there is no response, so callers get an empty list, never null.
        if (listener != null)
            listener.OnGetCarts(carts);
    }
}
