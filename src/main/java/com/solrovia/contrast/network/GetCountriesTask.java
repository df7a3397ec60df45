/*
 * Fetches the country list for the current user and hands it to a listener as CountryInfo objects.
 * The constructor builds the URL from the user's GUID and the session token held in WZApplication.
 * RequestTask later calls sendResult with the parsed JSON reply.
 */
package com.solrovia.contrast.network;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.solrovia.contrast.WZApplication;
import com.solrovia.contrast.entity.CountryInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetCountriesTask extends RequestTask {

    public interface OnGetCountriesListner {
        void onGetCountries(ArrayList<CountryInfo> countries);
    }

    OnGetCountriesListner listener = null;

    public GetCountriesTask(Context mContext, boolean isProgress, OnGetCountriesListner listener) {
        super(mContext, null, isProgress);
        this.mContext = mContext;

        strUrl = String.format(ServerInfo.GET_COUNTRIES,
                WZApplication.userInfo.GUID, WZApplication.token);
        // Log the request without the token
        Log.d("Countries Task", "Token ID " + strUrl.substring(0, strUrl.indexOf("&http_token=")));
        this.listener = listener;
    }

    @Override
    void sendResult(boolean bSuccess, JSONObject jsonObject) {
        // The listener always gets a non-null list. It is empty when the reply is null or has no
        // "det" array. If a later element fails to convert, it holds the entries parsed before
        // that one.
        ArrayList<CountryInfo> countries = new ArrayList<>();
        if(jsonObject != null) {
            try {
                JSONArray jArray = jsonObject.getJSONArray("det");
                for (int i = 0; i < jArray.length(); i++) {
                    JSONObject countryObj = jArray.getJSONObject(i);
                    CountryInfo country = new Gson().fromJson(countryObj.toString(), CountryInfo.class);
                    countries.add(country);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        if(listener != null) {
            listener.onGetCountries(countries);
        }
    }
}
