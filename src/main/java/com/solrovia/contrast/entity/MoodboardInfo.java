/*
 * Holds one moodboard: id, name, description, an ordered list of image strings, cover, background,
 * preview URL and a hide-title flag. It is built from JSON or restored from a Parcel.
 * writeToParcel must write the fields in exactly the order the Parcel constructor reads them,
 * because Parcel values carry no keys.
 */
package com.solrovia.contrast.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MoodboardInfo implements Parcelable {

    private static final String TAG = "MoodboardInfo";
    public long id;
    public String name;
    public ArrayList<String> images;
    public String description;
    public String cover;
    public String background;
    public String previewUrl;
    public int hideTitle;

    /**
     * description and background are not set here and stay null until JSON or a Parcel fills them.
     */
    public MoodboardInfo() {
        id = 0;
        images = new ArrayList<>();
        name = "";
        cover = "";
        previewUrl = "";
        hideTitle = 0;
    }

    /**
     * Missing keys do not throw: optLong and optInt give 0 and optString gives an empty string. A
     * null argument leaves the defaults from this() in place. The "image" array is copied element
     * by element, keeping its order, and the preview URL is read from the key "previewURL".
     */
    public MoodboardInfo(JSONObject jsonObject) throws JSONException {
        this();
        if (jsonObject != null) {
            try {
                id = jsonObject.optLong("id");
                name = jsonObject.optString("name");
                description = jsonObject.optString("description");
                JSONArray jsonArray = jsonObject.optJSONArray("image");
                if (jsonArray != null) {
                    for (int i = 0, length = jsonArray.length(); i < length; i++) {
                        images.add(jsonArray.optString(i));
                    }
                }
                cover = jsonObject.optString("cover");
                background = jsonObject.optString("background");
                previewUrl = jsonObject.optString("previewURL");
                hideTitle = jsonObject.optInt("hideTitle");

            } catch (Exception e) {
                Log.e(TAG, e.getMessage(), e);
            }
        }
    }

    /**
     * True only when hideTitle is exactly 1.
     */
    public boolean isHideTitle() {
        return hideTitle == 1;
    }

    public static final Creator<MoodboardInfo> CREATOR = new Creator<MoodboardInfo>() {
        @Override
        public MoodboardInfo createFromParcel(Parcel in) {
            return new MoodboardInfo(in);
        }

        @Override
        public MoodboardInfo[] newArray(int size) {
            return new MoodboardInfo[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id); //1
        dest.writeString(name); //2
        dest.writeStringList(images); //3
        dest.writeString(description); //4
        dest.writeString(cover); //5
        dest.writeString(background); //6
        dest.writeString(previewUrl); //7
        dest.writeInt(hideTitle); //8
    }

    /**
     * createStringArrayList reads back the list written by writeStringList, so images comes back
     * as a new ArrayList.
     */
    protected MoodboardInfo(Parcel in) {
        id = in.readLong(); //1
        name = in.readString(); //2
        images = in.createStringArrayList(); //3
        description = in.readString(); //4
        cover = in.readString(); //5
        background = in.readString(); //6
        previewUrl = in.readString(); //7
        hideTitle = in.readInt(); //8
    }
}
