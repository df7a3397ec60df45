/*
 * Holds one product, with its option definitions kept as a raw JSON string in properties.
 * numberOfOptions and firstCroppingProperties parse that string afresh on every call, turning each
 * entry of its options array into an OptionInfo through Gson, so a change to properties shows up
 * on the next call. The copy constructor gives the copy its own imageGallery list. The selection
 * limits are stored as text and converted to numbers only when read.
 */
package com.solrovia.contrast.entity;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Product {

    private static final String TAG = "Product";

    public String name;
    public long id;
    public String croppingFieldProperty;
    public int croppingProperty;
    public String croppingData;
    public String properties;
    public String productCode;
    public double price;
    public String video;
    public String discountText;
    public double discountPrice;
    public String colors;
    public String description;
    public ArrayList<String> imageGallery = new ArrayList<>();
    public long categoryID;
    public String sku;
    public String barcode;
    public float weight;
    public int numberOfImages;
    public boolean available;
    public boolean isService;
    public String categoryName;
    public String categoryImageURL;
    public String categoryDescription;
    public boolean isShowProperties;
    public int haveProperty;

    public String minSelectedImage;
    public String maxSelectedImage;

    /**
     * Sets every field explicitly, so no String starts null; imageGallery is replaced by a fresh
     * empty list.
     */
    public Product() {
        name = "";
        id = 0;
        croppingFieldProperty = "";
        properties = "";
        productCode = "";
        price = 0;
        video = "";
        discountText = "";
        discountPrice = 0;
        colors = "";
        description = "";
        imageGallery = new ArrayList<>();
        categoryID = 0;
        sku = "";
        barcode = "";
        weight = 0;
        numberOfImages = 0;
        available = false;
        isService = false;
        categoryName = "";
        categoryImageURL = "";
        categoryDescription = "";
        isShowProperties = false;
        croppingProperty = 0;
        haveProperty = 0;
        croppingData = "";
        minSelectedImage = "";
        maxSelectedImage = "";
    }

    /**
     * Copies each field but builds a new imageGallery list, adding the source's entries in order.
     * Adding to or removing from one product's gallery therefore leaves the other's unchanged,
     * while the strings themselves are shared.
     */
    public Product(Product product) {
        this.name = product.name;
        this.id = product.id;
        this.croppingFieldProperty = product.croppingFieldProperty;
        this.properties = product.properties;
        this.productCode = product.productCode;
        this.price = product.price;
        this.video = product.video;
        this.discountText = product.discountText;
        this.discountPrice = product.discountPrice;
        this.colors = product.colors;
        this.description = product.description;
        this.imageGallery = new ArrayList<>();
        for (int i = 0; i < product.imageGallery.size(); i++) {
            this.imageGallery.add(product.imageGallery.get(i));
        }
        this.categoryID = product.categoryID;
        this.sku = product.sku;
        this.barcode = product.barcode;
        this.weight = product.weight;
        this.numberOfImages = product.numberOfImages;
        this.available = product.available;
        this.isService = product.isService;
        this.categoryName = product.categoryName;
        this.categoryImageURL = product.categoryImageURL;
        this.categoryDescription = product.categoryDescription;
        this.isShowProperties = product.isShowProperties;
        this.croppingProperty = product.croppingProperty;
        this.haveProperty = product.haveProperty;
        this.croppingData = product.croppingData;
        this.minSelectedImage = product.minSelectedImage;
        this.maxSelectedImage = product.maxSelectedImage;
    }

    /**
     * A null or empty string gives 0. Any other text must be an integer: "3" gives 3, while "3.5"
     * makes Integer.parseInt throw NumberFormatException.
     */
    public int getMinSelectedImage() {
        return TextUtils.isEmpty(minSelectedImage) ? 0 : Integer.parseInt(minSelectedImage);
    }

    /**
     * Same rule as getMinSelectedImage: null or empty gives 0, and any other text is parsed as an
     * int.
     */
    public int getMaxSelectedImage() {
        return TextUtils.isEmpty(maxSelectedImage) ? 0 : Integer.parseInt(maxSelectedImage);
    }

    /**
     * Counts option values, not options: two options holding 3 and 2 values give 5. properties
     * must be a JSON object with an "options" array.
     */
    public int numberOfOptions() {
        ArrayList<OptionInfo> options = new ArrayList<>();
        try {
            JSONObject json =
                    new JSONObject(properties);
            JSONArray json_options = json.getJSONArray("options");
            for (int j = 0; j < json_options.length(); j++) {
                JSONObject jsonOption = json_options.getJSONObject(j);

                OptionInfo option = new Gson().fromJson(jsonOption.toString(), OptionInfo.class);
                options.add(option);
            }
        } catch (JSONException e) {
            // If properties is empty, is not JSON, or lacks options, the exception is logged. The
            // count then covers only the options parsed before the failure, which is 0 when the
            // string itself fails to parse.
            e.printStackTrace();
            Log.e(TAG, e.getMessage(), e);
        }

        int sum = 0;
        for (OptionInfo option : options) {
            // The null check skips any option whose values field ended up null after Gson filled
            // it.
            if (option.values != null)
                sum += option.values.size();
        }
        return sum;
    }

    /**
     * Returns the croppingProperty of the first value of the first option that has any values,
     * skipping options whose value lists are null or empty. For options [] then [v1, v2] it
     * returns v1's croppingProperty. It returns an empty string when no option has values or when
     * parsing fails before such an option is read.
     */
    public String firstCroppingProperties() {
        ArrayList<OptionInfo> options = new ArrayList<>();
        try {
            JSONObject json = new JSONObject(properties);
            JSONArray json_options = json.getJSONArray("options");
            for (int j = 0; j < json_options.length(); j++) {
                JSONObject jsonOption = json_options.getJSONObject(j);

                OptionInfo option = new Gson().fromJson(jsonOption.toString(), OptionInfo.class);
                options.add(option);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Log.e(TAG, e.getMessage(), e);
        }

        for (OptionInfo option : options) {
            if (option.values != null) {
                // iterator() is called twice, but each call starts at the list's first element, so
                // next() returns the same element 0 that hasNext() checked.
                if (option.values.iterator().hasNext())
                    return option.values.iterator().next().croppingProperty;
            }
        }

        return "";
    }
}
