/*
 * Fetches the states of one country by id and converts each element of the reply's "det" array
 * into a StateInfo for a listener.
 */
package com.solrovia.contrast.network;

import android.content.Context;

import com.google.gson.Gson;
import com.solrovia.contrast.entity.StateInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetStatesTask extends RequestTask {

	OnGetStatesListner listener = null;

	public GetStatesTask(Context context, boolean showProgress, int countryId, OnGetStatesListner l) {
		super(context, null, showProgress);

        mContext = context;

		strUrl = String.format(
                ServerInfo.GET_STATES, countryId);
		listener = l;
	}

	@Override
	void sendResult(boolean bSuccess, JSONObject responseObject) {
		// Never null when passed on: empty for a null reply or a missing "det", and holding only
		// the states parsed before an element that throws. bSuccess is not consulted.
		ArrayList<StateInfo> stateList = new ArrayList<StateInfo>();
		if (responseObject != null) {
			try {
				JSONArray infos = responseObject.getJSONArray("det");
				for (int i = 0; i < infos.length(); i++) {
					JSONObject object = infos.getJSONObject(i);
					StateInfo info = new Gson().fromJson(object.toString(), StateInfo.class);
					stateList.add(info);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		if (listener != null)
			listener.onGetStates(stateList);
	}

	public interface OnGetStatesListner {
		void onGetStates(ArrayList<StateInfo> states);
	}

}
