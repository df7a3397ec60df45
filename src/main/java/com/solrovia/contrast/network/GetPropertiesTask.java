/*
 * Fetches a product's properties and reports its option definitions, one price row per option
 * combination, a colour set and the base price. The constructor only fills the URL with the
 * product id; sendResult reads the "det" object in stages, and the properties and gallery stages
 * each have their own try, so a failure there leaves the later stages running. The option names
 * found first decide which keys of each price row are read as option values.
 */
package com.solrovia.contrast.network;

import android.content.Context;

import com.google.gson.Gson;
import com.solrovia.contrast.entity.ColorItem;
import com.solrovia.contrast.entity.OptionInfo;
import com.solrovia.contrast.entity.OptionPriceInfo;
import com.solrovia.contrast.utils.Pair;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.http.util.TextUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class GetPropertiesTask extends RequestTask {

	OnGetPropertieslistener listener = null;

    public GetPropertiesTask(Context context, long productID,
			boolean showProgress, OnGetPropertieslistener l) {
		super(context, null, showProgress);
        strUrl = String.format(
                ServerInfo.GET_PRODUCT_PROPERTIES,
                productID);
		listener = l;
	}

	@Override
	void sendResult(boolean bSuccess, JSONObject responseObject) {
		ArrayList<OptionInfo> optionList = new ArrayList<OptionInfo>();
        ArrayList<OptionPriceInfo> optionPriceList = new ArrayList<OptionPriceInfo>();
		ArrayList<String> imgGalleryList = new ArrayList<>();
        ColorItem colorItem = new ColorItem();
        // Stays 0 when the response is null or "det" or its "price" is missing; then getDouble
        // throws before any other stage and every list reaches the listener empty.
        double price = 0;

		if (responseObject != null) {
            try {
                JSONObject det = responseObject.getJSONObject("det");
                price = det.getDouble("price");
                // Errors here are caught locally: options and price rows parsed before the failure
                // are kept, and the gallery and colours are still read.
                try {
                    JSONObject propertiesObj = det.getJSONObject("properties");
                    JSONArray options = propertiesObj.getJSONArray("options");
                    for (int i = 0; i < options.length(); i++) {
                        JSONObject object = options.getJSONObject(i);
                        OptionInfo info = new Gson().fromJson(object.toString(), OptionInfo.class);
                        optionList.add(info);
                    }
                    // The set drops duplicate option names, so two options both named "size" give
                    // one lookup per price row.
                    Set<String> nameOptions = new HashSet<>();
                    for (OptionInfo info : optionList) {
                        nameOptions.add(info.name);
                    }
                    // optJSONArray returns null when "values" is absent, leaving the price list
                    // empty instead of throwing.
                    JSONArray values = propertiesObj.optJSONArray("values");
                    if (values != null) {
                        int len = values.length();
                        for (int i = 0; i < len; i++) {
                            JSONObject object = values.getJSONObject(i);
                            OptionPriceInfo priceInfo = new OptionPriceInfo();
                            // Missing keys fall back to the org.json defaults: NaN for optDouble,
                            // 0 for optInt and "" for optString.
                            priceInfo.price = object.optDouble("price");
                            priceInfo.discountText = object.optString("discountText");
                            priceInfo.discountPrice = object.optDouble("discountPrice");
                            priceInfo.available = object.optInt("available");
                            priceInfo.sku = object.optString("sku");
                            priceInfo.simulationURL = object.optString("simulationURL");
                            priceInfo.barcode = object.optString("barcode");
                            List<Pair<String, String>> combinedInfos = new ArrayList<>();
                            // Pairs each option name with this row's value under the same key;
                            // with options "size" and "finish" and a row
                            // {"size":"10x15","price":5}, only ("size","10x15") is added because
                            // the empty finish value is skipped. HashSet order is not fixed, so
                            // neither is the pair order.
                            for (String name : nameOptions) {
                                String valueOption = object.optString(name);
                                if (TextUtils.isEmpty(valueOption)) {
                                    continue;
                                }
                                combinedInfos.add(new Pair<String, String>(name, valueOption));
                            }
                            priceInfo.combinedInfos = combinedInfos;
                            optionPriceList.add(priceInfo);
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }

                try {
                    JSONArray imageGallery = det.getJSONArray("imageGallery");
                    for (int i = 0; i < imageGallery.length(); i++) {
                        imgGalleryList.add(imageGallery.getString(i));
                    }
                }
                catch (Exception e){
                    e.printStackTrace();
                }


                // A missing "colors" lands in the outer catch and colorItem keeps the empty
                // instance made above, so the listener never gets null for it.
                JSONObject colorObj = det.getJSONObject("colors");
                colorItem = new Gson().fromJson(colorObj.toString(), ColorItem.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
		}

		if (listener != null)
            listener.onResponse(optionList, optionPriceList, colorItem, price);
	}

	public interface OnGetPropertieslistener {
        void onResponse(ArrayList<OptionInfo> options, ArrayList<OptionPriceInfo> optionPriceList,
                        ColorItem colorItem, double price);
	}

}
