/*
 * Supplies thumbnail buttons for a grid showing the images of an FBImageInfo. Cells are reused,
 * and on each bind a cell is tagged with its ImageInfo and loads that image's url_s through
 * PicassoLoader.
 */
package com.solrovia.contrast.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.solrovia.contrast.R;
import com.solrovia.contrast.activity.BaseActivity;
import com.solrovia.contrast.entity.FBImageInfo;
import com.solrovia.contrast.entity.ImageInfo;
import com.solrovia.contrast.utils.PicassoLoader;
import com.solrovia.contrast.utils.ResolutionSet;
import com.solrovia.contrast.view.AspectImageButton;

public class GalleryGridAdapter extends BaseAdapter {

	public boolean isPhotographer;

	FBImageInfo imageInfo;
	BaseActivity mActivity;

	View.OnClickListener onItemClick;

	public GalleryGridAdapter(BaseActivity activity, FBImageInfo info, boolean isPhotographer) {

		mActivity = activity;
		this.imageInfo = info;
		this.isPhotographer = isPhotographer;
	}

	@Override
	public int getCount() {
		return imageInfo.images.size();
	}

	@Override
	public Object getItem(int position) {

		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		AspectImageButton imageView = (AspectImageButton) view;

		if (imageView == null) {

			imageView = (AspectImageButton) LayoutInflater.from(mActivity).inflate(R.layout.item_thumbnail, null);

			// One unit scaled by ResolutionSet.fPro and rounded, e.g. an fPro of 2.0 gives 2.0 +
			// 0.5 = 2.5, truncated to 2 px.
			int padding = (int) (1.0f * ResolutionSet.fPro + 0.5);
			imageView.setPadding(padding, padding, padding, padding);

			// Attached only when a cell is created, so setOnItemClick must be called before the
			// grid first draws.
			imageView.setOnClickListener(onItemClick);
		}

		ImageInfo info = imageInfo.images.get(position);

		// The tag is replaced on every bind, so a reused cell reports the image at its current
		// position.
		imageView.setTag(info);
		PicassoLoader.loadImage(mActivity, imageView, info.url_s, android.R.color.transparent);

		return imageView;
	}

	public void setOnItemClick(View.OnClickListener onItemClick) {
		this.onItemClick = onItemClick;
	}
}
