/*
 * Feeds a list of ImageItemView rows for the images of one AlbumStyleInfo, passing each row its
 * image, the album name and the photographer flag.
 */
package com.solrovia.contrast.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.solrovia.contrast.activity.BaseActivity;
import com.solrovia.contrast.entity.AlbumStyleInfo;
import com.solrovia.contrast.utils.ResolutionSet;
import com.solrovia.contrast.view.ImageItemView;

public class AlbumGalleryListAdapter extends BaseAdapter {

	AlbumStyleInfo albumStyle;
	BaseActivity mActivity;
	boolean isPhotographer;

	public AlbumGalleryListAdapter(BaseActivity activity, AlbumStyleInfo info, boolean isPhotographer) {

		mActivity = activity;
		this.albumStyle = info;
		this.isPhotographer = isPhotographer;

	}

	@Override
	public int getCount() {
		return albumStyle.images.size();
	}

	@Override
	public Object getItem(int pos) {

		return pos;
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {

		ImageItemView item = (ImageItemView) view;

		if (item == null) {

			item = new ImageItemView(mActivity);
			// ResolutionSet scaling runs only on newly built rows; a reused row has already been
			// scaled.
			ResolutionSet._instance.iterateChild(item);
		}

		// Every bind resets the row's content, so a reused row shows the image for its new
		// position.
		item.setInfo(albumStyle.images.get(position), albumStyle.name, isPhotographer);
		return item;
	}

}
