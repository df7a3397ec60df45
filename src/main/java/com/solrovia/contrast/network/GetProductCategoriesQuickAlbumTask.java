/*
 * Requests the product categories offered for a quick album with a given number of selected
 * images. That count and the user's GUID go into the URL, and the full URL is logged. Each "det"
 * entry becomes a CategoryInfo through Gson.
 */
package com.solrovia.contrast.network;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.solrovia.contrast.WZApplication;
import com.solrovia.contrast.entity.CategoryInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetProductCategoriesQuickAlbumTask extends RequestTask {

    public interface OnGetProductCategoriesListener {
        void onResponse(ArrayList<CategoryInfo> categories);
    }

    OnGetProductCategoriesListener listener = null;

    public GetProductCategoriesQuickAlbumTask(Context mContext, boolean isProgress, int imagesSelected, OnGetProductCategoriesListener listener) {
        super(mContext, null, isProgress);
        this.mContext = mContext;
        // The template must take the count before the GUID, which is the order passed here.
        strUrl = String.format(ServerInfo.GET_PRODUCT_CATEGORIES_QUICK_ALBUM,
                imagesSelected, WZApplication.userInfo.GUID);
        Log.d("Request to", strUrl);
        this.listener = listener;
    }

    @Override
    void sendResult(boolean bSuccess, JSONObject jsonObject) {
        // The listener always receives a list. It is empty on a null reply or a missing "det", and
        // it holds only the entries before any that fails to convert.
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
