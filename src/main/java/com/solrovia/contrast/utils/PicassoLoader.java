package com.solrovia.contrast.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

/**
 * Loads a photo URL into an image view; an empty URL leaves the view as it is, or shows the
 * placeholder.
 */
public class PicassoLoader {
    public static void loadImage(Context context, ImageView imageView, String url) {
        if (!TextUtils.isEmpty(url))
            Picasso.get().load(url).into(imageView);
    }

    public static void loadImage(Context context, ImageView imageView, String url, int placeholderRes) {
        if (TextUtils.isEmpty(url)) {
            imageView.setImageResource(placeholderRes);
            return;
        }
        Picasso.get().load(url).placeholder(placeholderRes).into(imageView);
    }

    /**
     * Shows the photo turned by the given angle in degrees.
     */
    public static void loadImage(Context context, ImageView imageView, String url, float angle) {
        if (TextUtils.isEmpty(url))
            return;
        Picasso.get().load(url).rotate(angle).into(imageView);
    }
}
