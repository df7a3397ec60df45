/*
 * Backs a spinner of color choices from one ColorItem, drawing the same row for the closed spinner
 * and its dropdown. Each row shows the value's name and a swatch filled from its color string, and
 * hides the price field. A mirrored row layout is used when the photographer info is not the
 * English version.
 */
package com.solrovia.contrast.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrovia.contrast.R;
import com.solrovia.contrast.WZApplication;
import com.solrovia.contrast.entity.ColorItem;
import com.solrovia.contrast.entity.ValueItem;
import com.solrovia.contrast.utils.ResolutionSet;

public class ColorAdapter extends ArrayAdapter {

	ColorItem mColors;
	Context mContext;

	public ColorAdapter(Context context, int textViewResourceId, ColorItem colorItem) {
		super(context, textViewResourceId);
		mColors = colorItem;
		mContext = context;
	}

	@Override
	public int getCount() {
		// The superclass is built with no items, so the count comes from the ColorItem's values
		// instead.
		return mColors.values.size();
	}

	// This funtion called for each row ( Called data.size() times )
	public View getCustomView(int position, View row, ViewGroup parent) {

		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		if (row == null) {
			// The layout is chosen only when a row is first created; a reused row keeps the
			// orientation it was inflated with.
			if(WZApplication.photographerInfo.isEnglishVersion()) {
				row = inflater.inflate(R.layout.item_option_spinner, parent, false);
			} else {
				row = inflater.inflate(R.layout.item_option_spinner_rtl, parent, false);
			}
			ResolutionSet._instance.iterateChild(row);
		}

		ValueItem item = mColors.values.get(position);
		TextView textView = (TextView) row.findViewById(R.id.tv_title);
		// A null name leaves whatever text a reused row already showed.
		if (null != item.name) {
			textView.setText(item.name);
		}

		ImageView imageView = (ImageView) row.findViewById(R.id.iv_image);
		if (null != item.value && !item.value.isEmpty()) {
			imageView.setVisibility(View.VISIBLE);

			try {
				// Color.parseColor accepts strings such as "#RRGGBB". An unparseable value throws,
				// which is caught here so the swatch stays visible with its previous background.
				imageView.setBackgroundColor(Color.parseColor(item.value));
			} catch (Exception e) {
				e.printStackTrace(); // for debug
			}
		} else {
			imageView.setVisibility(View.GONE);
		}

		TextView priceTextView = (TextView) row.findViewById(R.id.tv_price);
		priceTextView.setVisibility(View.GONE);

		return row;
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		return getCustomView(position, convertView, parent);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return getCustomView(position, convertView, parent);
	}

}
