/*
 * Describes one product entry and the image pairs that belong to it. The JSON constructor builds a
 * URL for each listed file and uses that URL's hashCode as the key into the caller's tempImages
 * map. It keeps only the pairs found there, in the order the JSON lists them.
 */
package com.solrovia.contrast.entity;

import android.util.Log;
import android.util.SparseArray;

import com.solrovia.contrast.utils.Pair;
import com.solrovia.contrast.utils.Utils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProductInfo {

    private static final String TAG = "ProductInfo";
    public String name = "";
    public long id;
    public int limit;
    public boolean isMainProduct;
    public String path = "";
    public ArrayList<Pair<Integer, Integer>> images = new ArrayList<>();

    /**
     * Builds a new images list from Pair.create of each source pair's first and second, so the
     * copy's list can change without touching the source's list.
     */
    public ProductInfo(ProductInfo product) {
        this.name = product.name;
        this.id = product.id;
        this.path = product.path;
        this.limit = product.limit;
        this.isMainProduct = product.isMainProduct;
        this.images = new ArrayList<>();
        for (int i = 0; i < product.images.size(); i++) {
            this.images.add(Pair.create(product.images.get(i).first, product.images.get(i).second));
        }
    }

    /**
     * The scalar keys use opt reads, so a missing one leaves a default such as "" or 0. The
     * "images" object must exist, and each of its folder names maps to an array of file names. Any
     * exception is logged and stops the loops, keeping the images added so far.
     */
    public ProductInfo(JSONObject json, String filePath, SparseArray<Pair<Integer, Integer>> tempImages) {
        try {
            this.name = json.optString("name");
            this.id = json.optLong("id");
            this.path = json.optString("path");
            this.limit = json.optInt("limit");
            this.isMainProduct = json.optBoolean("main");
            Log.d("Path", path);
            JSONObject jsonImages = json.getJSONObject("images");
            JSONArray folderNames = jsonImages.names();
            for (int i = 0; i < folderNames.length(); i++) {
                String folderName = folderNames.getString(i);
                JSONArray fileNames = jsonImages.getJSONArray(folderName);
                for (int j = 0; j < fileNames.length(); j++) {
                    // A doubled "/gallery/gallery" in the built URL is collapsed to a single
                    // "/gallery" before hashing. A file whose hash has no entry in tempImages is
                    // skipped.
                    Pair<Integer, Integer> file = tempImages.get(Utils.fileNameToUrl(filePath, folderName, fileNames.getString(j)).replace("/gallery/gallery", "/gallery").hashCode());
                    if (file != null) {
                        images.add(file);
                    }
                }
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
        }
    }
}
