/*
 * Lists the product categories in one group, with the group id and user GUID placed in the URL.
 * Each "det" entry is converted to a CategoryInfo with Gson.
 */
package com.solrovia.contrast.network;

import android.content.Context;

import com.google.gson.Gson;
import com.solrovia.contrast.WZApplication;
import com.solrovia.contrast.entity.CategoryInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetProductCategoriesByGroupTask extends RequestTask {

    public interface OnGetProductCategoriesListener {
        void onResponse(ArrayList<CategoryInfo> categories);
    }

    OnGetProductCategoriesListener listener = null;

    public GetProductCategoriesByGroupTask(Context mContext, boolean isProgress, long groupId, OnGetProductCategoriesListener listener) {
        super(mContext, null, isProgress);
        this.mContext = mContext;

        // The template is filled in order, with the group id first and the GUID second.
        strUrl = String.format(ServerInfo.GET_PRODUCT_CATEGORIES_BY_GROUP,
                groupId, WZApplication.userInfo.GUID);
        this.listener = listener;
    }

    @Override
    void sendResult(boolean bSuccess, JSONObject jsonObject) {
        // Never null for the listener. It is empty when the reply is null or "det" is missing, and
        // it stops at the first entry that fails to parse, keeping those before it.
        ArrayList<CategoryInfo> categories = new ArrayList<>();
        if(jsonObject != null) {
            try {
                JSONArray jArray = jsonObject.getJSONArray("det");
                for (int i = 0; i < jArray.length(); i++) {
                    JSONObject categoryObj = jArray.getJSONObject(i);
                    CategoryInfo categ = new Gson().fromJson(categoryObj.toString(), CategoryInfo.class);
                    categories.add(categ);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        if(listener != null) {
            listener.onResponse(categories);
        }
    }
}
