package com.solrovia.contrast.utils;

import android.net.Uri;
import android.os.Environment;

import com.solrovia.contrast.R;
import com.solrovia.contrast.WZApplication;

import java.io.File;

/**
 * Helpers shared by the screens: photo URLs and where downloaded photos are kept.
 */
public class GlobalFunc {
    /**
     * Percent-encodes a URL or path, leaving its ":" and "/" as they are: "a/b c.jpg" becomes
     * "a/b%20c.jpg".
     */
    public static String encodeUrl(String url) {
        return Uri.encode(url, ":/");
    }

    public static String decodeUrl(String url) {
        return Uri.decode(url);
    }

    /**
     * The local file a remote photo is downloaded to: its decoded file name in the app's folder of
     * the device's shared Pictures, which is created when missing.
     */
    public static String getDownloadFilePath(String url) {
        String name = decodeUrl(url.substring(url.lastIndexOf('/') + 1));
        File dir = new File(new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_PICTURES),
                WZApplication.getAppContext().getString(R.string.app_name));
        dir.mkdirs();
        return new File(dir, name).getAbsolutePath();
    }
}
