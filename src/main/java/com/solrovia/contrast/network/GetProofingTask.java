/*
 * Sends a proofing-completion request for one album of one user and passes the raw JSON reply,
 * unparsed, to a listener.
 */
package com.solrovia.contrast.network;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

public class GetProofingTask extends RequestTask {

    private final static String TAG = "GetProofingTask";
    OnCompletedListener listener = null;

    public GetProofingTask(Context context, String uguid, String albumKey,
                             boolean showProgress, GetProofingTask.OnCompletedListener l) {
        super(context, null, showProgress);

        // uguid and albumKey fill the two placeholders of DONE_PROOFING in that order.
        strUrl = String.format(
                ServerInfo.DONE_PROOFING,
                uguid, albumKey);
        Log.d(TAG, "Request to " + strUrl);
        listener = l;
    }

    /**
     * bSuccess is ignored and the response goes on as received, so the listener must handle null;
     * the try wraps the listener call, so an exception thrown inside onReceived is printed instead
     * of reaching the caller.
     */
    @Override
    void sendResult(boolean bSuccess, JSONObject responseObject) {


        try {
            if (listener != null)
                listener.onReceived(responseObject);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    public interface OnCompletedListener {
        void onReceived(JSONObject result);
    }

}
