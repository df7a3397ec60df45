/*
 * Fetches carousel products for the user, with the premium flag sent as text, and gives the
 * listener CaroseProduct objects built from the "det" array.
 */
package com.solrovia.contrast.network;

import android.content.Context;

import com.solrovia.contrast.WZApplication;
import com.solrovia.contrast.entity.CaroseProduct;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetCaroseProductsTask extends RequestTask
{
    public interface OnGetProductsListner
    {
        void onResponse(ArrayList<CaroseProduct> products);
    }
    OnGetProductsListner listener = null;

    public GetCaroseProductsTask(Context _context, boolean bShowDlg, boolean isPremium, OnGetProductsListner listener)
    {
        super(_context, null,bShowDlg);

        mContext = _context;

        // isPremium+"" turns the boolean into "true" or "false" before it is formatted into the
        // URL template after the GUID.
        strUrl = String.format(ServerInfo.GET_CAROSEL_PRODUCT_BY_CATEGORY, WZApplication.userInfo.GUID, isPremium+"");

        this.listener = listener;
    }

    @Override
    void sendResult(boolean bSuccess, JSONObject jsonResult) {

        ArrayList<CaroseProduct> products = new ArrayList<>();

        if (jsonResult != null)
        {
            try
            {
                JSONArray jProducts = jsonResult.getJSONArray("det");

                for (int i = 0; i < jProducts.length(); i++) {
                    JSONObject jObj = jProducts.getJSONObject(i);
                    CaroseProduct product = new CaroseProduct(jObj);
                    products.add(product);
                }
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }
        }

        // Any failure leaves the list empty, or holding the products parsed before the error, and
        // the listener is still called.
        if (listener != null)
            listener.onResponse(products);
    }
}
