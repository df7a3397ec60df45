/*
 * Feeds an adapter-backed list widget with one ImageItemView per entry in the given FBImageInfo's
 * images list, reusing any view the widget hands back. Each row receives its image, the
 * FBImageInfo's shared name and the isPhotographer flag fixed at construction.
 */
package com.solrovia.contrast.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.solrovia.contrast.activity.BaseActivity;
import com.solrovia.contrast.entity.FBImageInfo;
import com.solrovia.contrast.utils.ResolutionSet;
import com.solrovia.contrast.view.ImageItemView;

public class GalleryListAdapter extends BaseAdapter {

    BaseActivity mActivity;
    FBImageInfo imageInfo;
    boolean isPhotographer;

    public GalleryListAdapter(BaseActivity activity, FBImageInfo imageInfo, boolean isPhotographer)
    {
        mActivity = activity;
        this.imageInfo = imageInfo;
        this.isPhotographer = isPhotographer;
    }

    @Override
    public int getCount() {
        // The count follows the live images list, so that list must be non-null when the widget
        // asks.
        return imageInfo.images.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the position itself rather than an image; callers that need the image have to
        // read imageInfo.images.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        ImageItemView imageItemView = (ImageItemView)view;

        if (imageItemView == null)
        {
            imageItemView = new ImageItemView(mActivity);

            // Scaling runs only when a row view is first built here, so reused views are not
            // scaled twice.
            ResolutionSet._instance.iterateChild(imageItemView);
        }

        imageItemView.setInfo(imageInfo.images.get(i), imageInfo.name, isPhotographer);

        return imageItemView;
    }
}
