/*
 * Loads the device contacts in the background and hands them to a listener, optionally behind a
 * loading dialog. onPreExecute shows the dialog when requested, and doInBackground fills mContacts
 * through GlobalFunc.getContacts and always returns null. onPostExecute then dismisses the dialog
 * and passes the list to the listener.
 */
package com.solrovia.contrast.network;

import android.content.Context;

import com.solrovia.contrast.WZApplication;
import com.solrovia.contrast.dialog.LoadingDialog;
import com.solrovia.contrast.entity.ContactInfo;
import com.solrovia.contrast.utils.GlobalFunc;

import java.util.ArrayList;

import org.json.JSONObject;

public class ImportContactsTask extends BaseNetTask
{
    public interface OnImportContactsListner
    {
        void onDone(ArrayList<ContactInfo> contacts);
    }

    OnImportContactsListner listener;
    ArrayList<ContactInfo> mContacts = null;
    WZApplication application;
    LoadingDialog dlgLoading = null;

    public ImportContactsTask(Context mContext, boolean bShowDlg, OnImportContactsListner listener)
    {
        super(mContext);
        this.listener = listener;

        this.bShowDlg = bShowDlg;
        application = (WZApplication) mContext.getApplicationContext();
        this.mContext = mContext;
    }

    @Override
    protected void onPreExecute()
    {
        if (bShowDlg)
        {
            dlgLoading = new LoadingDialog(mContext);
            dlgLoading.show();
        }

        super.onPreExecute();
    }

    @Override
    protected JSONObject doInBackground(Boolean... params)
    {
        // The list is kept in a field because the returned JSON object carries nothing;
        // onPostExecute reads it on the main thread.
        mContacts = GlobalFunc.getContacts(this.mContext);

        return null;
    }

    @Override
    protected void onPostExecute(JSONObject jRes)
    {
        if (dlgLoading!=null && dlgLoading.isShowing())
        {
            dlgLoading.dismiss();
            // Clearing the flag and the reference leaves the task with no dialog to dismiss a
            // second time.
            bShowDlg = false;
            dlgLoading = null;
        }

        if (listener != null)
            listener.onDone(mContacts);

        super.onPostExecute(jRes);
    }
}
