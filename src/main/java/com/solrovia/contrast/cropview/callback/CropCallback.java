package com.solrovia.contrast.cropview.callback;

import android.graphics.Bitmap;

/**
 * Hears, on the main thread, the bitmap that CropImageView.startCrop cut out, or that it failed.
 */
public interface CropCallback {
    void onSuccess(Bitmap cropped);

    void onError();
}
