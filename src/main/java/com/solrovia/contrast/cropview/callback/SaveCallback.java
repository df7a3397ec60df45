package com.solrovia.contrast.cropview.callback;

import android.net.Uri;

/**
 * Hears, on the main thread, where CropImageView.startCrop saved the cut-out bitmap, or that it
 * failed.
 */
public interface SaveCallback {
    void onSuccess(Uri outputUri);

    void onError();
}
