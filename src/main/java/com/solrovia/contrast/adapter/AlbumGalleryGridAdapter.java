/*
 * Supplies thumbnail buttons for a grid showing the images of one AlbumStyleInfo. Each cell is
 * inflated once, padded and given the stored click listener. On every bind it is tagged with its
 * ImageInfo and loads that image's url_s through PicassoLoader, so a listener can find the tapped
 * image from the view's tag.
 */
package com.solrovia.contrast.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.solrovia.contrast.R;
import com.solrovia.contrast.activity.BaseActivity;
import com.solrovia.contrast.entity.AlbumStyleInfo;
import com.solrovia.contrast.entity.ImageInfo;
import com.solrovia.contrast.utils.PicassoLoader;
import com.solrovia.contrast.utils.ResolutionSet;
import com.solrovia.contrast.view.AspectImageButton;

public class AlbumGalleryGridAdapter extends BaseAdapter {

	public boolean isPhotographer;

	AlbumStyleInfo albumStyle;
	BaseActivity mActivity;

	View.OnClickListener onItemClick;

	public AlbumGalleryGridAdapter(BaseActivity activity, AlbumStyleInfo info, boolean isPhotographer) {

		mActivity = activity;
		this.albumStyle = info;
		this.isPhotographer = isPhotographer;
	}

	@Override
	public int getCount() {
		return albumStyle.images.size();
	}

	@Override
	public Object getItem(int position) {

		// The position itself serves as both item and id; the ImageInfo is reached through the
		// cell's tag instead.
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

			// Three units scaled by ResolutionSet.fPro and rounded by adding 0.5 before
			// truncating, e.g. an fPro of 1.5 gives 4.5 + 0.5 = 5 px.
			int padding = (int) (3.0f * ResolutionSet.fPro + 0.5);
			imageView.setPadding(padding, padding, padding, padding);

			// The listener is attached only when a cell is first created, so setOnItemClick must
			// run before the grid lays out; later calls do not reach cells that already exist.
			imageView.setOnClickListener(onItemClick);
		}

		ImageInfo info = albumStyle.images.get(position);

		imageView.setTag(info);
		PicassoLoader.loadImage(mActivity, imageView, info.url_s, android.R.color.transparent);

		return imageView;
	}

	public void setOnItemClick(View.OnClickListener onItemClick) {
		this.onItemClick = onItemClick;
	}
}
