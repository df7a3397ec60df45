package com.solrovia.contrast.entity;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * One line of the cart, from GetCartTask. options is the chosen options as text, such as
 * "Finish: Glossy, color: White"; pictures holds the photos of a product of several photos.
 */
public class CartItem {

    public int id;
    public long productID;
    public String name;
    public int count;
    public double totalPrice;
    public String picture;
    public ArrayList<String> pictures = new ArrayList<>();
    public String options = "";

    public CartItem(JSONObject json) {
        id = json.optInt("id");
        productID = json.optLong("productID");
        name = json.optString("name");
        count = json.optInt("count", 1);
        totalPrice = json.optDouble("totalPrice", 0);
        picture = json.optString("picture");
        JSONArray jPictures = json.optJSONArray("pictures");
        for (int i = 0; jPictures != null && i < jPictures.length(); i++)
            pictures.add(jPictures.optString(i));
        JSONObject jOptions = json.optJSONObject("options");
        if (jOptions != null) {
            for (Iterator<String> keys = jOptions.keys(); keys.hasNext(); ) {
                String key = keys.next();
                options += (options.isEmpty() ? "" : ", ") + key + ": " + jOptions.optString(key);
            }
        }
    }
}
