/*
 * Builds a product-list request for one category and turns the reply into Product objects for a
 * listener. The constructor formats the URL from the category id, the logged-in user's GUID and
 * the allProducts flag; sendResult then converts each element of the reply's "det" array with
 * Gson.
 */
package com.solrovia.contrast.network;

import android.content.Context;

import com.google.gson.Gson;
import com.solrovia.contrast.WZApplication;
import com.solrovia.contrast.entity.Product;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetProductsTask extends RequestTask {

	OnGetProductsListner listener = null;

	public GetProductsTask(Context context, long categoryId,
			boolean showProgress, boolean allProducts, OnGetProductsListner l) {
		super(context, null, showProgress);

        mContext = context;

        strUrl = String.format(
                ServerInfo.GET_PRODUCT_BY_CATEGORY,
                categoryId, WZApplication.userInfo.GUID, allProducts + "");
		listener = l;
	}

	@Override
	void sendResult(boolean bSuccess, JSONObject responseObject) {
		// The listener always gets a list, never null: empty when the response is null, and
		// holding only the entries parsed before any error, so a failure at the third of five
		// entries yields two products. bSuccess is not read.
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

	public interface OnGetProductsListner {
		void onResponse(ArrayList<Product> products);
	}

}
