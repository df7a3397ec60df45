/*
 * Sets the item count of one cart entry: the cart id goes into the URL, the count goes into the
 * "count" parameter, and the success flag reaches the listener.
 */
package com.solrovia.contrast.network;

import android.content.Context;

import org.json.JSONObject;

public class UpdateCartNumTask extends RequestTask {
    public interface OnUpdateCartListener{
        void onResponse(boolean result);
    }

    OnUpdateCartListener listener = null;

    public UpdateCartNumTask(Context mContext, int ncartid, int count, boolean bProgress, OnUpdateCartListener listener){
        super(mContext, null, bProgress);
        this.mContext = mContext;
        // The %d slot needs an integer; for example, ncartid 42 yields a URL ending in "id=42".
        strUrl = String.format(ServerInfo.UPDATE_CART_NUM_ITEMS, ncartid);

        params.putString("count", String.format("%d", count));

        this.listener = listener;
    }

    @Override
    void sendResult(boolean result, JSONObject data) {
        // The response body is not read, only the flag.
        if(listener != null)
            listener.onResponse(result);
    }

}
