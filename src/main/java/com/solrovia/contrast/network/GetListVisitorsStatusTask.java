/*
 * Asks for the visitors in a given status and returns summary statistics, the visitor list and a
 * base link to a listener. Unlike most tasks here, the user id and status travel in params rather
 * than in the URL. The reply's "base" string and the first element of its "data" array carry the
 * result.
 */
package com.solrovia.contrast.network;

import android.content.Context;

import com.google.gson.Gson;
import com.solrovia.contrast.WZApplication;
import com.solrovia.contrast.entity.StatisticsInfo;
import com.solrovia.contrast.entity.VisitorInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetListVisitorsStatusTask extends RequestTask {
    public interface OnGetVisitorsListner {
        void OnGetVisitors(StatisticsInfo info, ArrayList<VisitorInfo> visitors, String baseLink);
    }

    OnGetVisitorsListner listener = null;

    public GetListVisitorsStatusTask(Context context, long statusId, boolean isProgress, OnGetVisitorsListner listener) {
        super(context, null, isProgress);
        strUrl = String.format(ServerInfo.GET_VISITORS_BY_STATUS);
        this.listener = listener;
        // %d needs an integral value; for example, a statusId of 3 is sent as "3".
        params.putString("user_id", String.format("%d", WZApplication.userInfo.id));
        params.putString("status", String.format("%d", statusId));
    }

    @Override
    void sendResult(boolean bSuccess, JSONObject jsonObject) {
        ArrayList<VisitorInfo> arrays = new ArrayList<>();
        StatisticsInfo statInfo = null;
        String link = "";
        if(jsonObject != null) {
            try{
                link = jsonObject.getString("base");
                JSONArray jsonArray = jsonObject.getJSONArray("data");
                // Only element 0 is read. That one object is converted to StatisticsInfo by Gson
                // and also supplies the "visitors" array. An empty "data" gives a blank
                // StatisticsInfo with no visitors, while a null reply leaves statInfo null and
                // link empty.
                if(jsonArray.length() > 0) {
                    JSONObject obj = jsonArray.getJSONObject(0);
                     statInfo = new Gson().fromJson(obj.toString(), StatisticsInfo.class);
                     JSONArray jsonVisArray = obj.getJSONArray("visitors");
                     for(int i = 0 ; i < jsonVisArray.length() ; i++) {
                         JSONObject objVisitor = jsonVisArray.getJSONObject(i);
                         VisitorInfo visitorInfo = new VisitorInfo(objVisitor);
                         arrays.add(visitorInfo);
                     }
                } else {
                    statInfo = new StatisticsInfo();
                }
            }catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        if(listener != null) {
            listener.OnGetVisitors(statInfo, arrays, link);
        }
    }
}
