package com.solrovia.contrast.network;

import android.content.Context;

import com.solrovia.contrast.WZApplication;

/**
 * Tells the server that the client shared photos, and through which app. The answer is not used.
 */
public class putImageTaskWhatsup extends RequestTask {

    public putImageTaskWhatsup(Context context, String appName) {
        super(context, null, false);
        strUrl = ServerInfo.PUT_IMAGEWHATSUP;
        params.putString("uguid", WZApplication.userInfo.GUID);
        params.putLong("sapakID", WZApplication.photographerInfo.id);
        params.putString("app", appName);
    }
}
