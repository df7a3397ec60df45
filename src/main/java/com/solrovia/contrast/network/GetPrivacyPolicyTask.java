/*
 * Fetches the privacy policy text for the device language and passes it to a callback. The
 * listener is called at most once, and only when the reply holds a non-empty "det" array.
 */
package com.solrovia.contrast.network;

import android.content.Context;

import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetPrivacyPolicyTask extends RequestTask {
    public interface OnCompletedListener{
        void callback(String privacyPolicyContent);
    }
    OnCompletedListener listener = null;
    public GetPrivacyPolicyTask(Context context, OnCompletedListener listener) {
        super(context, null, true);
        this.mContext = context;

        strUrl = String.format(ServerInfo.GET_PRIVACY_POLICY, "PHOTOGRAPHER_GUID_PLACEHOLDER", Locale.getDefault().getLanguage());
        this.listener = listener;
    }

    @Override
    void sendResult(boolean bSuccess, JSONObject jsonObject) {
        if (jsonObject != null){
            try {
                JSONArray jsonArray = jsonObject.optJSONArray("det");
                // A null reply, a missing or empty "det", or a thrown exception ends without any
                // callback, so callers cannot rely on hearing back.
                if (jsonArray == null || jsonArray.length() == 0){
                    return;
                }
                for (int i = 0; i < jsonArray.length(); i++){
                    JSONObject json = jsonArray.getJSONObject(0);
                    // optString gives an empty string when the key is absent. The loop always
                    // reads element 0 and breaks after the first callback.
                    String privacyPolicy = json.optString("privacyPolicyContent");
                    if (listener != null){
                        listener.callback(privacyPolicy);
                        break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
