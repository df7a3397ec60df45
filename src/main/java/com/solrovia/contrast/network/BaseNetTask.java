/*
 * Base for background network tasks: it holds the context and a flag that decides whether result
 * messages appear as alert dialogs.
 */
package com.solrovia.contrast.network;

import android.app.AlertDialog;
import android.content.Context;
import android.os.AsyncTask;

import org.json.JSONObject;

public abstract class BaseNetTask  extends AsyncTask<Boolean, Long, JSONObject>
{
    Context mContext;
    /**
     * Defaults to true. When false, showResultMsg returns without showing anything, so the
     * network-error and invalid-format messages are silent too.
     */
    boolean bShowDlg = true;

    public BaseNetTask(Context _context)
    { mContext = _context; }

    public void showNetworkError(Context context) {
        showResultMsg(context, "Network Connection Error");
    }

    public void showUnknownFormat(Context context) {
        showResultMsg(context, "Invalid Server Response");
    }

    public void showResultMsg(Context context, String msg)
    {
        if (!bShowDlg)
            return;

        new AlertDialog.Builder(context).setMessage(msg ).setPositiveButton("OK", null).create().show();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }
}
