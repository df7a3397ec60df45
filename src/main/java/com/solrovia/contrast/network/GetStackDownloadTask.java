/*
 * Downloads a list of image URLs to local files on the background thread and reports how many
 * failed. Unlike the other tasks it replaces doInBackground and never uses strUrl; the failure
 * count is stored in mFailedCnt there and read back in sendResult.
 */
package com.solrovia.contrast.network;

import android.content.Context;

import com.solrovia.contrast.utils.GlobalFunc;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetStackDownloadTask extends RequestTask {

    OnGetStackDownloadListner listener = null;
    /**
     * Written by doInBackground and read in sendResult; holds 0 until the downloads have run.
     */
    int mFailedCnt = 0;
    List<String> mImageUrls = new ArrayList<String>();
    /**
     * Both are overwritten for each URL before the exists check, so after the loop they describe
     * the last URL in the list, whether or not that file was downloaded.
     */
    String storeDirectory = "";
    String downloadFile = "";

    public GetStackDownloadTask(Context context, boolean showProgress, List<String> urls, OnGetStackDownloadListner l) {
        super(context, null, showProgress);

        mContext = context;
        listener = l;
        mImageUrls = urls;
    }

    @Override
    protected JSONObject doInBackground(Boolean... params) {

        mFailedCnt = downloadImages(mImageUrls);
        // An empty object rather than null, so a non-null result is passed on even though no
        // request was made.
        return new JSONObject();
    }

    private ArrayList<String> getStack(JSONObject result) throws JSONException {
        ArrayList<String> paths = new ArrayList<String>();

        JSONArray pathArr = result.getJSONObject("result").getJSONArray("path");
        for (int i = 0; i < pathArr.length(); i++) {
            paths.add(pathArr.getString(i));
        }

        return paths;
    }


    // Downloads every file not yet on disk and returns how many downloads failed.
    private int downloadImages(List<String> urls) {
        int failedCnt = 0;
        for (String url: urls) {
            // A file already at the mapped path is skipped and counts neither as success nor as
            // failure.
            File file = new File(GlobalFunc.getDownloadFilePath(url));

            downloadFile = file.getAbsolutePath();
            storeDirectory = file.getParent();

            if (file.exists())
                continue;

            try {
                URL resourceUrl = new URL(url);
                HttpURLConnection urlConnection = (HttpURLConnection) resourceUrl
                        .openConnection();
                // Connect timeout is 5 seconds and read timeout 10 seconds, both given in
                // milliseconds.
                urlConnection.setConnectTimeout(5000);
                urlConnection.setReadTimeout(10000);
                urlConnection.getContentLength();

                InputStream is = urlConnection.getInputStream();
                byte[] buffer = new byte[16 * 1024];
                // Append mode keeps any bytes already in the file ahead of the new ones; the
                // exists check above means a new file is normally written.
                FileOutputStream stOut = new FileOutputStream(file, true);
                for (;;) {
                    int r = is.read(buffer);
                    if (r <= 0)
                        break;
                    stOut.write(buffer, 0, r);
                }
                is.close();
                stOut.close();

                urlConnection.disconnect();
            } catch (IOException e) {
                e.printStackTrace();
                // A partial file would be taken as downloaded next time.
                file.delete();
                failedCnt++;
            }
        }
        // Example: with three URLs where one file already exists and one connection throws, the
        // result is 1.
        return failedCnt;
    }

    @Override
    void sendResult(boolean bSuccess, JSONObject result) {

        if (listener != null)
            listener.onComplete(mImageUrls, downloadFile, storeDirectory, mFailedCnt);
    }

    public interface OnGetStackDownloadListner {
        void onComplete(List<String> imgUrl, String downloadFile, String storeDirectory, int cntFail);
    }


}
