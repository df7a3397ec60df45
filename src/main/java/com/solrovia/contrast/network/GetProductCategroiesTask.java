/*
 * Fetches the user's product categories, optionally all of them, and returns them as CategoryInfo
 * objects converted with Gson from the "det" array. The GUID and the flag fill the URL.
 */
package com.solrovia.contrast.network;

import android.content.Context;

import com.google.gson.Gson;
import com.solrovia.contrast.WZApplication;
import com.solrovia.contrast.entity.CategoryInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetProductCategroiesTask extends RequestTask {

    public interface OnGetProductCategoriesListener {
        void onResponse(ArrayList<CategoryInfo> categories);
    }

    OnGetProductCategoriesListener listener = null;

    public GetProductCategroiesTask(Context mContext, boolean isProgress, boolean allProducts , OnGetProductCategoriesListener listener) {
        super(mContext, null, isProgress);
        this.mContext = mContext;

        // allProducts is sent as the text "true" or "false".
        strUrl = String.format(ServerInfo.GET_PRODUCT_CATEGORY,
                WZApplication.userInfo.GUID, allProducts + "");
        this.listener = listener;
    }

    @Override
    void sendResult(boolean bSuccess, JSONObject jsonObject) {
        // A null reply or a missing "det" yields an empty list, and a conversion failure keeps the
        // entries parsed before it. The listener is called either way.
        ArrayList<CategoryInfo> categories = new ArrayList<>();
        if(jsonObject != null) {
            try {
                JSONArray jArray = jsonObject.getJSONArray("det");
                for (int i = 0; i < jArray.length(); i++) {
                    // Each element is turned back into a string so Gson can map its fields onto
                    // CategoryInfo.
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
