/*
 * Supplies spinner rows for one OptionInfo, one per entry in its values list, and uses the same
 * custom row for both the closed spinner and its drop-down. Each row shows the value's title, an
 * optional image fetched from the server base URL plus the value's image path, and an optional
 * surcharge in the user's currency. The layout is picked at inflation time from the photographer
 * info's English flag, with an RTL variant used otherwise.
 */
package com.solrovia.contrast.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrovia.contrast.R;
import com.solrovia.contrast.WZApplication;
import com.solrovia.contrast.entity.OptionInfo;
import com.solrovia.contrast.entity.OptionValueInfo;
import com.solrovia.contrast.network.ServerInfo;
import com.solrovia.contrast.utils.PicassoLoader;
import com.solrovia.contrast.utils.ResolutionSet;

import java.util.ArrayList;

public class OptionAdapter extends ArrayAdapter {
    OptionInfo mOption;
    Context mContext;

    public OptionAdapter(Context c, int resource, OptionInfo info)
    {
        // The superclass is given no items; the row count and row data both come from
        // mOption.values, which getValues also exposes to callers.
        super(c, resource);
        mOption = info;
        mContext = c;
    }

    @Override
    public int getCount() {
        return mOption.values.size();
    }

    public View getCustomView(final int position, View contentView, ViewGroup root)
    {
        LayoutInflater li = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        WZApplication app = (WZApplication)mContext.getApplicationContext();

        // The layout variant is chosen only when inflating, so a reused view keeps the variant it
        // was first made with.
        if (contentView == null)
        {
            if (app.photographerInfo.isEnglishVersion()) {
                contentView = li.inflate(R.layout.item_option_spinner, root, false);
            } else {
                contentView = li.inflate(R.layout.item_option_spinner_rtl, root, false);
            }
            ResolutionSet._instance.iterateChild(contentView);
        }

        OptionValueInfo value = mOption.values.get(position);

        TextView tvTitle = (TextView)contentView.findViewById(R.id.tv_title);
        if (value.title != null)
            tvTitle.setText(value.title);

        ImageView imageView = (ImageView)contentView.findViewById(R.id.iv_image);

        // A null or empty image path hides the image view, and GONE also frees the space it would
        // take.
        if (value.image != null && !value.image.isEmpty())
        {
            imageView.setVisibility(View.VISIBLE);
            PicassoLoader.loadImage(mContext, imageView, ServerInfo.SERVER_BASE + value.image);
        }
        else
        {
            imageView.setVisibility(View.GONE);
        }

        TextView tvPrice = (TextView)contentView.findViewById(R.id.tv_price);

        // Only a positive surcharge is shown; zero or negative hides the price. For example, a
        // fixedPrice of 2.5 with currency "EUR" renders "+2.50EUR " with a trailing space.
        if (value.fixedPrice > 0)
        {
            tvPrice.setVisibility(View.VISIBLE);

            tvPrice.setText(String.format("+%.2f%s ", value.fixedPrice, app.userInfo.txtCurrencyUser));
        }
        else
        {
            tvPrice.setVisibility(View.GONE);
        }

        return contentView;
    }

    public ArrayList<OptionValueInfo> getValues()
    {
        return mOption.values;
    }

    @Override
    public View getDropDownView(int position, View contentView, ViewGroup root)
    {
        return getCustomView(position, contentView, root);
    }

    @Override
    public View getView(int position, View contentView, ViewGroup root)
    {
        return getCustomView(position, contentView, root);
    }
}
