/*
 * Shows one list whose content depends on the "GalleryKind" extra, read once in onCreate: 0 lists
 * the photographer's photo folders and any other value lists the movies, both held in
 * WZApplication.photographerInfo. The inner adapter reads those shared lists on every call, so it
 * keeps no copy. When the folder list is empty, GetFacebookImageTask fetches it, the result is
 * stored back in photographerInfo, and the adapter is told to redraw. A row tap opens the folder
 * by its position or hands the movie's path to ACTION_VIEW.
 */
package com.solrovia.contrast.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.solrovia.contrast.R;
import com.solrovia.contrast.WZApplication;
import com.solrovia.contrast.entity.FBImageInfo;
import com.solrovia.contrast.entity.MovieInfo;
import com.solrovia.contrast.network.GetFacebookImageTask;
import com.solrovia.contrast.utils.PicassoLoader;
import com.solrovia.contrast.utils.ResolutionSet;
import com.solrovia.contrast.view.TopNavigationBar;

import java.util.ArrayList;

/**
 * The photographer's portfolio: with "GalleryKind" 0 the photo folders, with 1 the videos. A
 * folder opens in PhotographerGalleryActivity; a video's path opens in whatever app views it.
 */
public class PortofolioActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    /**
     * Fixed for the screen's life; getCount, getView and onItemClick all branch on it, with 0 for
     * folders and anything else for movies.
     */
    int galleryKind;
    PortfolioAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_portofolio);

        // A missing extra defaults to 0, the folder list.
        galleryKind = getIntent().getIntExtra("GalleryKind", 0);

        TopNavigationBar topNavBar = (TopNavigationBar) findViewById(R.id.top_nav_bar);
        topNavBar.setTitle(galleryKind == 0 ? WZApplication.photographerInfo.txtphoto : WZApplication.photographerInfo.txtvideo);
        topNavBar.setRightImageVisible(false);

        ListView lvPortfolio = (ListView) findViewById(R.id.lv_portfolio);
        adapter = new PortfolioAdapter();
        lvPortfolio.setAdapter(adapter);
        lvPortfolio.setOnItemClickListener(this);

        // The photographer's data comes without the photo folders until they are asked for once.
        if (galleryKind == 0 && WZApplication.photographerInfo.facebookImages.isEmpty()) {
            // The callback replaces the shared list rather than adding to it, so later visits skip
            // the fetch, and notifyDataSetChanged makes the adapter read the new list.
            new GetFacebookImageTask(this, new GetFacebookImageTask.OnGetFBImageInfoListner() {
                @Override
                public void OnGetFBImageInfo(ArrayList<FBImageInfo> fbImages) {
                    WZApplication.photographerInfo.facebookImages = fbImages;
                    adapter.notifyDataSetChanged();
                }
            }).execute();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (galleryKind == 0) {
            // The list position is the folder's index in facebookImages, because the adapter shows
            // that list in order.
            startActivity(new Intent(this, PhotographerGalleryActivity.class).putExtra("FolderIndex", position));
            return;
        }

        // When no app handles the video's URI, ActivityNotFoundException is only logged and the
        // tap does nothing.
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(WZApplication.photographerInfo.movies.get(position).path)));
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    class PortfolioAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // The count follows galleryKind, so the folder list shows no rows until the fetch
            // fills it.
            return galleryKind == 0 ? WZApplication.photographerInfo.facebookImages.size() : WZApplication.photographerInfo.movies.size();
        }

        @Override
        public Object getItem(int position) {
            // The position itself stands for the item.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            if (view == null) {
                view = LayoutInflater.from(getActivity()).inflate(R.layout.item_portfolio, parent, false);
                // Scaling runs only on a freshly inflated row; a recycled row was scaled when it
                // was first made.
                ResolutionSet._instance.iterateChild(view);
            }

            String name, coverUrl;
            if (galleryKind == 0) {
                // A folder shows its first photo's thumbnail; an empty folder shows none.
                FBImageInfo folder = WZApplication.photographerInfo.facebookImages.get(position);
                name = folder.name;
                coverUrl = folder.images.isEmpty() ? "" : folder.images.get(0).url_s;
            } else {
                MovieInfo movie = WZApplication.photographerInfo.movies.get(position);
                name = movie.name;
                coverUrl = movie.images;
            }

            ((TextView) view.findViewById(R.id.tv_name)).setText(name);
            // darker_gray is passed as the placeholder resource for the cover.
            PicassoLoader.loadImage(getActivity(), (ImageView) view.findViewById(R.id.iv_cover), coverUrl, android.R.color.darker_gray);
            return view;
        }
    }
}
