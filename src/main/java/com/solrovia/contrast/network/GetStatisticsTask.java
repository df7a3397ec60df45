/*
 * Fetches statistics for the logged-in user by numeric id and converts the "data_array" entries
 * into StatisticsInfo objects for a listener.
 */
package com.solrovia.contrast.network;

import android.content.Context;

import com.google.gson.Gson;
import com.solrovia.contrast.WZApplication;
import com.solrovia.contrast.entity.StatisticsInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetStatisticsTask extends RequestTask {

	OnGetStatisticsListner listener = null;

	public GetStatisticsTask(Context context, boolean showProgress, OnGetStatisticsListner l) {
		super(context, null, showProgress);

		strUrl = String.format(ServerInfo.GET_STATISTICS, WZApplication.userInfo.id);
		listener = l;
		// Unlike the other tasks here, this one sets isPostRequest to false after construction.
		isPostRequest = false;
	}

	@Override
	void sendResult(boolean bSuccess, JSONObject responseObject) {
		// Unlike the sibling tasks, the listener can receive null: when the reply is null or
		// "data_array" is missing, the list is never created. It is created only after the array
		// is found, so a later parse error yields a partial list instead.
		ArrayList<StatisticsInfo> statistics = null;
		if (responseObject != null) {
			try {
				JSONArray array = responseObject.getJSONArray("data_array");
				statistics = new ArrayList<StatisticsInfo>();
				for (int i = 0; i < array.length(); i++) {
					JSONObject object = array.getJSONObject(i);
					StatisticsInfo statistics_info = new Gson().fromJson(object.toString(),
							StatisticsInfo.class);
					statistics.add(statistics_info);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		if (listener != null)
			listener.OnGetStatistics(statistics);
	}

	public interface OnGetStatisticsListner {
		void OnGetStatistics(ArrayList<StatisticsInfo> statistics);
	}
}
