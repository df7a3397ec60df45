/*
 * Loads the photographer profile for the device language and builds a PhotographerInfo from the
 * whole reply object. No progress indicator is shown.
 */
package com.solrovia.contrast.network;

import android.content.Context;
import android.util.Log;

import com.solrovia.contrast.entity.PhotographerInfo;

import java.util.Locale;

import org.json.JSONObject;

public class GetPhotographerTask extends RequestTask {

    public interface onGetInfoListener {
        void onGetInfo(PhotographerInfo info);
    }

    onGetInfoListener listener = null;

    public GetPhotographerTask(Context context, onGetInfoListener listener) {
        super(context, null, false);

        // The language is the lower-case code of the default locale, for example "en" for English,
        // placed into the GET_PHOTOGRAPHER template.
        this.strUrl = String.format(ServerInfo.GET_PHOTOGRAPHER, Locale.getDefault().getLanguage().toLowerCase());
        Log.d("Photo", "GetPhotographerTask: " + strUrl);
        this.listener = listener;
    }

    @Override
    void sendResult(boolean bSuccess, JSONObject jsonObject) {
        // Null is passed on for a null reply or when the constructor throws. Only the thrown case
        // shows the unknown-format notice.
        PhotographerInfo info = null;
        if(jsonObject != null) {
            try {
                info = new PhotographerInfo(jsonObject);
            }catch (Exception ex) {
                showUnknownFormat(context);
                ex.printStackTrace();
            }
        }
        if(listener != null) {
            listener.onGetInfo(info);
        }
    }
}
