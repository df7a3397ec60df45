/*
 * Downloads one remote file to the local path GlobalFunc derives from its URL while a loading
 * dialog is shown. The listener is then told either that the download completed, with a success
 * flag, or that it was cancelled. cancelTask clears isRunning so the copy loop stops before its
 * next read, and it also cancels the AsyncTask, which routes the end to onCancelled instead of
 * onPostExecute.
 */
package com.solrovia.contrast.network;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.solrovia.contrast.dialog.LoadingDialog;
import com.solrovia.contrast.utils.GlobalFunc;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadTask extends AsyncTask<String, Long, Boolean>
{
    public interface onDownloadListener{
        void onComplete(String remoteURL, boolean bSuccess);
        void onCancel(String remoteURL);
    }

    Context context;
    String remoteURL;
    /**
     * Checked before each buffer read, and set false only by cancelTask.
     */
    boolean isRunning = true;
    LoadingDialog dlgLoading;
    onDownloadListener listener;

    public DownloadTask(Context _context, String _remoteURL, onDownloadListener _listener)
    {
        context = _context;
        remoteURL = _remoteURL;
        listener = _listener;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

       // Created on the UI thread here and dismissed in either onPostExecute or onCancelled.
       dlgLoading = new LoadingDialog(context);
       dlgLoading.show();
    }

    @Override
    protected Boolean doInBackground(String... strings)
    {
        File fLocal = null;
        try
        {
            fLocal = new File(GlobalFunc.getDownloadFilePath(remoteURL));

            // A file already at the target path counts as done and is not fetched again: a failed
            // or cancelled download deletes what it wrote.
            if (fLocal.exists())
                return true;

            URL url = new URL(remoteURL);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(10000);
            int totalSize = conn.getContentLength();

            InputStream iStream = conn.getInputStream();
            byte[] bufImage = new byte[16384];
            // Opened in append mode; the exists check above means the file is new at this point.
            FileOutputStream fOut = new FileOutputStream(fLocal, true);

            while (isRunning)
            {
                int n = iStream.read(bufImage);
                if (n <= 0)
                    break;

                fOut.write(bufImage, 0, n);
            }

            iStream.close();
            fOut.close();
            conn.disconnect();
            // A stopped loop leaves a partial file, which is deleted so the exists check will not
            // treat it as finished next time. The method still returns true, but once cancel(true)
            // has taken effect the listener gets onCancel instead.
            if (!isRunning)
                fLocal.delete();
        }
        catch (Exception e)
        {
            e.printStackTrace();
            if (fLocal != null)
                fLocal.delete();
            return false;
        }
        catch (OutOfMemoryError e)
        {
            e.printStackTrace();
            if (fLocal != null)
                fLocal.delete();
            return false;
        }

        return  true;
    }

    public void cancelTask()
    {
        Log.d("STOP PDF", "Trying to cancel..");
        isRunning = false;
        boolean res = cancel(true);

        Log.d("STOP PDF", "Result = "+res);
    }

    @Override
    protected void onPostExecute(Boolean bSuccess)
    {
        if (dlgLoading != null)
            dlgLoading.dismiss();

        if (listener != null)
            listener.onComplete(remoteURL, bSuccess);
    }

    @Override
    protected void onCancelled()
    {
        if (dlgLoading != null)
            dlgLoading.dismiss();

        if (listener != null)
            listener.onCancel(remoteURL);
    }
}
