/*
 * Shows a RecyclerView row of link images built from a list of LinkInfo, loading each entry's link
 * string as an image through PicassoLoader. Each image is tagged with its LinkInfo and gets the
 * constructor's context as its click listener, so that context must be a MainActivity, and the tag
 * carries the LinkInfo to that listener.
 */
package com.solrovia.contrast.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.solrovia.contrast.R;
import com.solrovia.contrast.activity.MainActivity;
import com.solrovia.contrast.entity.LinkInfo;
import com.solrovia.contrast.utils.PicassoLoader;
import com.solrovia.contrast.utils.ResolutionSet;

import java.util.ArrayList;

public class LinkAdapter extends RecyclerView.Adapter<LinkAdapter.LinkViewHolder> {

    Context mContext;
    ArrayList<LinkInfo> mLinks;

    public LinkAdapter(Context context, ArrayList<LinkInfo> linkInfos)
    {
        mContext = context;
        mLinks = linkInfos;
    }

    @Override
    public int getItemCount() {
        return mLinks.size();
    }

    @Override
    public void onBindViewHolder(LinkViewHolder linkViewHolder, int i) {
        // A position past the list's end gets a default link and a null tag instead of raising an
        // index exception.
        String link = "";
        if (i < this.mLinks.size()) {
            link = this.mLinks.get(i).link;
        }

        linkViewHolder.ivLinkButton.setTag(((i < this.mLinks.size()) ? this.mLinks.get(i) : null));

        PicassoLoader.loadImage(mContext, linkViewHolder.ivLinkButton, link);

        // This cast throws ClassCastException unless the context given to the constructor is a
        // MainActivity.
        linkViewHolder.ivLinkButton.setOnClickListener((MainActivity)mContext);
    }

    @Override
    public LinkViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_link, viewGroup, false);
        // The inflated row is scaled once per holder, before its image view is looked up.
        ResolutionSet._instance.iterateChild(view);

        return new LinkViewHolder(view);
    }

    public static class LinkViewHolder extends RecyclerView.ViewHolder
    {
        ImageView ivLinkButton;

        LinkViewHolder(View view)
        {
            super(view);
            ivLinkButton = (ImageView)view.findViewById(R.id.iv_link_button);
        }
    }
}
