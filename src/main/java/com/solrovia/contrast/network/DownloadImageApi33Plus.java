/*
 * Downloads a list of image URLs one after another in doInBackground and writes each one to the
 * local path GlobalFunc derives from its URL. Each finished file path is handed to the inserter
 * consumer. The inherited doInBackground is replaced and an empty JSONObject is returned, so
 * sendResult tells the listener only whether any download failed; failures are counted, not
 * retried.
 */
package com.solrovia.contrast.network;

import android.content.Context;

import androidx.core.util.Consumer;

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

public class DownloadImageApi33Plus extends RequestTask
{
    public interface DownloadImageApi33PlusListener
    {
        void onComplete(boolean hasErr);
   }
    DownloadImageApi33PlusListener listener = null;
    /**
     * Written by doInBackground and read afterwards by sendResult.
     */
    int mFailedCnt = 0;

    List<String> mImageUrls = new ArrayList<>();

    public DownloadImageApi33Plus(Context _context, boolean bShowDlg, List<String> imageUrls, DownloadImageApi33PlusListener _listener, Consumer<String> _inserter)
    {
        super(_context, null,bShowDlg);

        mContext = _context;
        inserter = _inserter;
        listener = _listener;

        mImageUrls = imageUrls;
    }

    @Override
    protected JSONObject doInBackground(Boolean... booleans)
    {
        mFailedCnt = downloadImages(mImageUrls);

        return new JSONObject();
    }

    private ArrayList<String> getStack(JSONObject jsonResult) throws JSONException {

        ArrayList<String> stacks = new ArrayList<>();

        JSONObject jsonItem = jsonResult.getJSONObject("result");
        JSONArray jsonStack = jsonItem.getJSONArray("path");

        for (int j = 0; j < jsonStack.length(); j++) {
            stacks.add(jsonStack.getString(j));
        }

        return stacks;
    }

    String storeDirectory = "";
    String downloadFile = "";
    private Consumer<String> inserter;

    private int downloadImages(List<String> imageUrls)
    {
        int failedCnt = 0;
        for (int i = 0; i < imageUrls.size(); ++i)
        {
            String image = imageUrls.get(i);

            // Any existing file at the target path is deleted first, because the output stream
            // below opens in append mode and would otherwise add the new bytes after the old ones.
            File f = new File(GlobalFunc.getDownloadFilePath(image));
            downloadFile = f.getAbsolutePath();
            storeDirectory = f.getParent();
            if (f.exists())
                f.delete();

            try
            {
                URL url = new URL(image);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setConnectTimeout(5000);
                conn.setReadTimeout(10000);
                int totalSize = conn.getContentLength();

                InputStream iStream = conn.getInputStream();
                byte[] bufImage = new byte[16384];
                FileOutputStream fOut = new FileOutputStream(f, true);

                while (true) {
                    int n = iStream.read(bufImage);
                    // read returns -1 at the end of the stream; a return of 0 also ends the loop.
                    if (n <= 0)
                        break;

                    fOut.write(bufImage, 0, n);
                }

                iStream.close();
                fOut.close();
                conn.disconnect();

                // The inserter runs only after both streams are closed, so it sees a complete
                // file; it runs on the background thread.
                inserter.accept(downloadFile);
            }
            catch (IOException e)
            {
                // Only IOException is caught here, so one failed image does not stop the rest: the
                // partial file is removed and the count rises. For example, three URLs with one
                // timeout give mFailedCnt 1 and onComplete(true).
                e.printStackTrace();
                f.delete();
                failedCnt++;
            }
        }

        return failedCnt;
    }


    @Override
    void sendResult(boolean bSuccess, JSONObject jsonResult) {

       if (listener != null)
            listener.onComplete(mFailedCnt > 0);
    }
}
