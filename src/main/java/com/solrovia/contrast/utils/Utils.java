package com.solrovia.contrast.utils;

import android.app.Activity;
import android.graphics.Point;

import com.solrovia.contrast.WZApplication;
import com.solrovia.contrast.entity.UserInfo;

/**
 * Small helpers for screens and photo URLs.
 */
public class Utils {
    /**
     * The whole display in pixels, system bars included.
     */
    public static Point getRealScreenSize(Activity activity) {
        Point size = new Point();
        activity.getWindowManager().getDefaultDisplay().getRealSize(size);
        return size;
    }

    /**
     * The URL of a photo of the client's gallery: info.images[photo.first].files[photo.second].
     */
    public static String getUrl(UserInfo info, Pair<Integer, Integer> photo) {
        return info.images.get(photo.first).files.get(photo.second);
    }

    /**
     * The URL of a file of a folder under a gallery's path, as the gallery lists it:
     * ("http://h/g", "My folder", "a.jpg") gives "http://h/g/My%20folder/a.jpg".
     */
    public static String fileNameToUrl(String filePath, String folderName, String fileName) {
        return filePath + "/" + GlobalFunc.encodeUrl(folderName) + "/" + GlobalFunc.encodeUrl(fileName);
    }

    /**
     * The name the server knows a photo of the client's gallery by: its decoded path under the
     * gallery's base URL, such as "/Ceremony/c1.jpg". A URL outside the gallery is only decoded.
     */
    public static String urlToFileName(String url) {
        String base = GlobalFunc.encodeUrl(WZApplication.userInfo.baseUrl);
        if (!base.isEmpty() && url.startsWith(base))
            url = url.substring(base.length());
        return GlobalFunc.decodeUrl(url);
    }

    /**
     * The small copy of a photo, named with "-s" before its extension: ".../a.jpg" gives
     * ".../a-s.jpg".
     */
    public static String getSmallImageUrl(String url) {
        int dot = url.lastIndexOf('.');
        return dot > url.lastIndexOf('/') ? url.substring(0, dot) + "-s" + url.substring(dot) : url + "-s";
    }
}
