package com.solrovia.contrast.network;

import android.content.Context;

import com.solrovia.contrast.WZApplication;
import com.solrovia.contrast.entity.ShareImageInfo;

import org.json.JSONObject;

/**
 * Uploads a photo to the client's album on the social network, with the client's token of it.
 * The listener gets the server's result ("success" or "failure"), or null without an answer.
 */
public class putImageTask extends RequestTask {
    public interface onPutImageListener {
        void onGetInfo(ShareImageInfo info);
    }

    private final onPutImageListener infoListener;

    public putImageTask(Context context, String token, String imagePath, String facebookAlbumKey, onPutImageListener listener) {
        super(context, null, false);
        strUrl = ServerInfo.PUT_IMAGE;
        uploadFile = imagePath;
        infoListener = listener;
        params.putString("uguid", WZApplication.userInfo.GUID);
        params.putString("token", token);
        params.putString("facebookAlbumKey", facebookAlbumKey);
    }

    /** The photo goes as the multipart part "upload". */
    @Override
    protected JSONObject doInBackground(Boolean... booleans) {
        String result = new HttpWorkClass(strUrl, params).callHttpPostWithFile(uploadFile);
        try {
            return new JSONObject(result.trim());
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    void sendResult(boolean bSuccess, JSONObject json) {
        ShareImageInfo info = null;
        if (json != null) {
            info = new ShareImageInfo();
            info.result = json.optString("result");
            info.message = json.optString("message");
            info.facebookAlbumKey = json.optString("facebookAlbumKey");
        }
        if (infoListener != null)
            infoListener.onGetInfo(info);
    }
}
