/*
 * Builds a product from its JSON fields and carries it between screens as a Parcelable. Its
 * picture is the first gallery entry, or categoryImageURL when the gallery is missing or empty.
 */
package com.solrovia.contrast.entity;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A product offered for printing one photo, from the product list. Its picture is the first of
 * its gallery, else its category's picture.
 */
public class CaroseProduct implements Parcelable {

    public long id;
    public String name;
    public double price;
    public String image;

    public CaroseProduct(JSONObject json) {
        id = json.optLong("id");
        name = json.optString("name");
        // A missing or non-numeric price reads as 0.
        price = json.optDouble("price", 0);
        JSONArray gallery = json.optJSONArray("imageGallery");
        // With imageGallery holding a.jpg and b.jpg, image is a.jpg; with an empty array, image is
        // categoryImageURL.
        image = gallery != null && gallery.length() > 0 ? gallery.optString(0) : json.optString("categoryImageURL");
    }

    /**
     * Fields are read in the same order writeToParcel writes them, so the two methods must change
     * together.
     */
    protected CaroseProduct(Parcel in) {
        id = in.readLong();
        name = in.readString();
        price = in.readDouble();
        image = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(name);
        dest.writeDouble(price);
        dest.writeString(image);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CaroseProduct> CREATOR = new Creator<CaroseProduct>() {
        @Override
        public CaroseProduct createFromParcel(Parcel in) {
            return new CaroseProduct(in);
        }

        @Override
        public CaroseProduct[] newArray(int size) {
            return new CaroseProduct[size];
        }
    };
}
