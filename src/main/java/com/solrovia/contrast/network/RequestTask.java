/*
 * Base background task that sends one request through HttpWorkClass, turns the reply into a
 * JSONObject and delivers it on the main thread. A subclass or caller sets strUrl, params,
 * jsonRequest and isPostRequest before execute. doInBackground picks a form POST, a JSON POST or a
 * plain GET, and onPostExecute dismisses the optional loading dialog and calls sendResult.
 * Subclasses override sendResult; by default it forwards the result to the listener. A null result
 * stands for an empty body, text that is not JSON, or a failed request.
 */
package com.solrovia.contrast.network;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.solrovia.contrast.WZApplication;
import com.solrovia.contrast.dialog.LoadingDialog;

import org.json.JSONArray;
import org.json.JSONObject;

public class RequestTask extends BaseNetTask {
    public static final String DATA_OK = "Ok";
    public static final int OK_CODE = 200;
    private static final String TAG = "RequestTask";
    Context context = null;
    String strUrl = "";
    /**
     * Form parameters for the POST; each value is sent as its string form. Constructors without a
     * Bundle keep this empty one, which subclasses fill.
     */
    Bundle params = new Bundle();
    onExecuteListener listener = null;
    LoadingDialog dlgLoading = null;
    WZApplication application;

    String uploadFile = "";
    /**
     * True by default, so requests are POSTs unless it is cleared. A GET ignores params and
     * jsonRequest and fetches strUrl exactly as set.
     */
    boolean isPostRequest = true;

    /**
     * When set, the POST sends this JSON as the body and the form params are not sent.
     */
    JSONObject jsonRequest = null;

    public interface onExecuteListener {
        void onExecute(JSONObject jRes);
    }

    public RequestTask(Context context, onExecuteListener listener) {
        super(context);
        this.context = context;
        this.listener = listener;

        bShowDlg = false;

        application = (WZApplication)context.getApplicationContext();
    }

    public RequestTask(Context context, onExecuteListener listener, boolean bShowDlg) {
        super(context);
        this.context = context;
        this.listener = listener;

        this.bShowDlg = bShowDlg;

        application = (WZApplication)context.getApplicationContext();
    }

    public RequestTask(Context context, String strUrl, Bundle params, onExecuteListener listener) {
        this(context, strUrl, params, listener, false);

    }

    public RequestTask(Context context, String strUrl, Bundle params, onExecuteListener listener, boolean bShowDlg) {
        super(context);
        this.context = context;

        this.strUrl = strUrl;
        // A null Bundle is replaced so that subclasses and HttpWorkClass can always add to or read
        // params.
        this.params = params == null ? new Bundle() : params;
        this.listener = listener;

        this.bShowDlg = bShowDlg;

        application = (WZApplication) context.getApplicationContext();
    }

    public RequestTask(Context context, onExecuteListener listener, boolean bShowDlg, JSONObject jsonRequest) {
        super(context);
        this.context = context;
        this.listener = listener;

        this.bShowDlg = bShowDlg;
        this.application = (WZApplication)context.getApplicationContext();
        this.jsonRequest = jsonRequest;
    }

    @Override
    protected void onPreExecute() {
        if (bShowDlg) {
            dlgLoading = new LoadingDialog(this.context);
            dlgLoading.show();
        }

        super.onPreExecute();
    }

    @Override
    protected JSONObject doInBackground(Boolean... params) {

        HttpWorkClass http = new HttpWorkClass(strUrl,this.params);

        Log.d(TAG,"Request to " + this.strUrl);

        String result = "";
        if (isPostRequest) {
            if(this.jsonRequest == null) {
                result = http.callHttpPost();
            }
            else {
                result = http.callHttpPostWithJson(this.jsonRequest);
            }
        } else {
            result = http.callHttpGetWithUrl();
        }

        JSONObject jRes=null;

        try {
            // HttpWorkClass returns "" on exceptions, on a non-200 GET and on a JSON POST error
            // without a body, and each of these becomes a null result.
            if (result.equals(""))

                return null;

            else
            {
                Log.e("Response1", result);
                Log.e("Response2", this.strUrl);
                // a top-level JSON array is wrapped under "data_array"
                if (result.trim().startsWith("["))
                {
                    // For example, a reply "[1,2]" is delivered as {"data_array":[1,2]}.
                    JSONArray jarray = new JSONArray(result);
                    jRes = new JSONObject();
                    jRes.put("data_array", jarray);
                }
                else {

                    // Text that is neither an array nor an object, such as an HTML error page,
                    // throws here and gives a null result.
                    jRes = new JSONObject(result.trim());

                    Log.e("NetworkError", jRes.toString());
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            Log.e("NetworkError", e.toString());
            return null;
        }

        return jRes;
    }

    @Override
    protected void onPostExecute(JSONObject result) {

        if (dlgLoading!=null && dlgLoading.isShowing()){
            dlgLoading.dismiss();
            dlgLoading = null;
        }

        // On a null result the network error is shown and sendResult still runs with false and
        // null, so overrides must accept a null response. Exceptions from either call are caught
        // so the task ends quietly.
        if(result==null)
        {
            try {
                showNetworkError(context);
                sendResult(false, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        }

        sendResult(true, result);
    }

    /**
     * Forwards only the JSON to the listener and ignores the success flag. An override replaces
     * this, so the listener is not called unless the override calls it.
     */
    void sendResult(boolean bSuccess, JSONObject jResult){
        if(this.listener != null){
            this.listener.onExecute(jResult);
        }
    }
}
