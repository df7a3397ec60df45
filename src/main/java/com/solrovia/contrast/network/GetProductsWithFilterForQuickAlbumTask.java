/*
 * Fetches products for a quick album, filtered by how many images are selected and by category,
 * and hands them to a listener as Product objects. The constructor formats the request URL with
 * the image count, category id and user GUID and logs it; sendResult then converts each element of
 * the "det" array with Gson.
 */
package com.solrovia.contrast.network;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.solrovia.contrast.WZApplication;
import com.solrovia.contrast.entity.Product;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetProductsWithFilterForQuickAlbumTask extends RequestTask {

    OnGetProductsListener listener = null;

    public GetProductsWithFilterForQuickAlbumTask(Context context, boolean showProgress, int imagesSelected, long categoryId, OnGetProductsListener l) {
        super(context, null, showProgress);

        mContext = context;

        strUrl = String.format(
                ServerInfo.GET_CLIENTS_PRODUCTS_WITH_FILTER,
                imagesSelected, categoryId, WZApplication.userInfo.GUID);
        Log.d("Request to", strUrl);
        listener = l;
    }

    @Override
    void sendResult(boolean bSuccess, JSONObject responseObject) {
        // Starts empty and is passed on even when the response is null or parsing throws; entries
        // added before an exception stay, so the listener may get a partial list. bSuccess plays
        // no part.
        ArrayList<Product> productList = new ArrayList<Product>();
        if (responseObject != null) {
            try {
                JSONArray infos = responseObject.getJSONArray("det");
                for (int i = 0; i < infos.length(); i++) {
                    JSONObject object = infos.getJSONObject(i);
                    Product info = new Gson().fromJson(object.toString(), Product.class);
                    productList.add(info);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (listener != null)
            listener.onResponse(productList);
    }

    public interface OnGetProductsListener {
        void onResponse(ArrayList<Product> products);
    }
}
