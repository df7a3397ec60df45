package com.solrovia.contrast.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.solrovia.contrast.activity.AlbumGalleryActivity;
import com.solrovia.contrast.activity.PhotographerGalleryActivity;
import com.solrovia.contrast.entity.ImageInfo;
import com.solrovia.contrast.utils.PicassoLoader;

/**
 * One row of a photographer's gallery list: the photo at full width. A tap hands the row, tagged
 * with its ImageInfo, to the hosting gallery's onImageSelected.
 */
public class ImageItemView extends RelativeLayout {
    AspectImageView image;
    boolean isPhotographer;

    public ImageItemView(Context context) {
        super(context);

        image = new AspectImageView(context);
        image.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(image);

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openSlideShow();
            }
        });
    }

    /**
     * name is the folder or album that the photo belongs to; it becomes the photo's description.
     */
    public void setInfo(ImageInfo info, String name, boolean isPhotographer) {
        this.isPhotographer = isPhotographer;
        // The tag is reset on every bind because rows are recycled.
        setTag(info);
        image.setContentDescription(name);
        PicassoLoader.loadImage(getContext(), image, info.url, android.R.color.transparent);
    }

    private void openSlideShow() {
        // Only a photographer's photos open the slideshow, from the gallery screen that shows them.
        if (!isPhotographer)
            return;
        if (getContext() instanceof PhotographerGalleryActivity)
            ((PhotographerGalleryActivity) getContext()).onImageSelected(this);
        else if (getContext() instanceof AlbumGalleryActivity)
            ((AlbumGalleryActivity) getContext()).onImageSelected(this);
    }
}
