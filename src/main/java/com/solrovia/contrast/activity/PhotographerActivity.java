/*
 * Serves as the photographer's home screen: logo, name, labels for photo, video and corner
 * entries, and a grid of link buttons. All content is read from the shared
 * WZApplication.photographerInfo. The link count captured in onCreate sizes LinkAdapter. Each grid
 * cell carries its LinkInfo as its tag and uses the activity as its click listener, and onClick
 * passes that tag to MainActivity.openLink. The photo and video buttons open PortofolioActivity
 * with GalleryKind 0 or 1. onResume switches the corner button between its logged-in and login
 * forms each time the screen returns.
 */
package com.solrovia.contrast.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.solrovia.contrast.R;
import com.solrovia.contrast.WZApplication;
import com.solrovia.contrast.entity.LinkInfo;
import com.solrovia.contrast.utils.PicassoLoader;
import com.solrovia.contrast.utils.ResolutionSet;
import com.solrovia.contrast.view.AspectImageButton;
import com.solrovia.contrast.view.TopNavigationBar;

public class PhotographerActivity extends BaseActivity implements View.OnClickListener {

    TopNavigationBar topNavBar;
    GridView gridLinks;
    /**
     * Captured once in onCreate, so the grid's size does not follow later changes to the links
     * list until the activity is recreated.
     */
    int totalLinksCount;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photographer);

        topNavBar = (TopNavigationBar) findViewById(R.id.top_nav_bar);
        topNavBar.setTitle("");
        totalLinksCount = WZApplication.photographerInfo.links.size();

        initLayout();
    }

    public void initLayout() {
        gridLinks = (GridView) findViewById(R.id.grid_links);
        int verticalSpacingPx = getResources().getDimensionPixelSize(R.dimen.link_grid_vertical_spacing);
        int horizontalSpacingPx = getResources().getDimensionPixelSize(R.dimen.link_grid_horizontal_spacing);
        // Spacing is scaled by ResolutionSet.fPro, and adding 0.5 before the int cast rounds to
        // the nearest pixel. For example, 7 px × 1.5 = 10.5, plus 0.5 gives 11; 10 px × 1.5 =
        // 15.0, plus 0.5 truncates to 15.
        int verticalSpacing = (int) (verticalSpacingPx * ResolutionSet.fPro + 0.5);
        int horizontalSpacing = (int) (horizontalSpacingPx * ResolutionSet.fPro + 0.5);
        gridLinks.setVerticalSpacing(verticalSpacing);
        gridLinks.setHorizontalSpacing(horizontalSpacing);
        gridLinks.setAdapter(new LinkAdapter());

        // Both checks hide the shared view_space, so the spacer disappears if either the image
        // list or the movie list is empty.
        if (WZApplication.photographerInfo.images.isEmpty() == true) {
            setVisibleView(R.id.view_space, false);
            setVisibleView(R.id.layout_photo, false);
        }
        if (WZApplication.photographerInfo.movies.isEmpty() == true) {
            setVisibleView(R.id.view_space, false);
            setVisibleView(R.id.layout_video, false);
        }

        PicassoLoader.loadImage(this, (ImageView) findViewById(R.id.iv_logo), WZApplication.photographerInfo.logo, R.drawable.ic_logo);
        setTextOfView(R.id.tv_user_name, WZApplication.photographerInfo.name);
        setTextOfView(R.id.tv_photo, WZApplication.photographerInfo.txtphoto);
        setTextOfView(R.id.tv_video, WZApplication.photographerInfo.txtvideo);
        setTextOfView(R.id.tv_my_corner, WZApplication.photographerInfo.txtMyCorner);
        setTextOfView(R.id.tv_photographer, WZApplication.photographerInfo.txtphotographerButton);
    }

    public void onPhoto(View view) {
        startActivity(new Intent(this, PortofolioActivity.class).putExtra("GalleryKind", 0));
    }

    public void onVideo(View view) {
        startActivity(new Intent(this, PortofolioActivity.class).putExtra("GalleryKind", 1));
    }

    /**
     * Every item is identified only by its position; the LinkInfo itself is attached to the
     * button's tag in getView.
     */
    class LinkAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return totalLinksCount;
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
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled button is reused as is. Padding, scale type and background are set only
            // when a new AspectImageButton is created.
            ImageButton imgView = (ImageButton) convertView;
            if (imgView == null) {
                imgView = new AspectImageButton(getActivity());
                imgView.setPadding(0, 0, 0, 0);
                imgView.setScaleType(ImageView.ScaleType.FIT_XY);
                imgView.setBackgroundResource(R.drawable.link_button);
            }

            // The bounds check covers positions beyond the current list. With a captured count of
            // 5 and a list that now holds 3, position 4 gets an empty URL and a null tag, and
            // onClick then ignores the tap.
            String imgUrl = "";
            if (position < WZApplication.photographerInfo.links.size())
                imgUrl = WZApplication.photographerInfo.links.get(position).link;

            imgView.setTag(position < WZApplication.photographerInfo.links.size() ? WZApplication.photographerInfo.links.get(position) : null);

            PicassoLoader.loadImage(getActivity(), imgView, imgUrl);

            imgView.setOnClickListener(PhotographerActivity.this);

            return imgView;
        }
    }

    /**
     * Reads the LinkInfo tag set in getView; a null tag means there is no link behind the cell, so
     * the tap does nothing.
     */
    @Override
    public void onClick(View v) {
        LinkInfo linkInfo = (LinkInfo) v.getTag();
        if (linkInfo == null) {
            return;
        }

        MainActivity.openLink(this, linkInfo);
    }

    /**
     * The left top button shares a plain-text URL built from usernamePrefix through the system
     * chooser.
     */
    @Override
    public void onTopLeftClick(View v) {
        String urlString = "https://share.example/" + WZApplication.photographerInfo.usernamePrefix;

        Intent inShare = new Intent(android.content.Intent.ACTION_SEND);
        inShare.setType("text/plain");

        inShare.putExtra(android.content.Intent.EXTRA_TEXT, urlString);
        startActivity(Intent.createChooser(inShare, "Share Application with ..."));
    }

    /**
     * Re-evaluated on every resume, so returning from login swaps the account icon and login label
     * for the corner icon and text. The right top image is shown only while logged in.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if (WZApplication.userInfo.isLogined()) {
            ((ImageView) findViewById(R.id.iv_my_corner)).setImageResource(R.drawable.my_corner_button);
            setTextOfView(R.id.tv_my_corner, WZApplication.photographerInfo.txtMyCorner);
        } else {
            ((ImageView) findViewById(R.id.iv_my_corner)).setImageResource(R.drawable.account_button);
            setTextOfView(R.id.tv_my_corner, WZApplication.photographerInfo.txtloginButton);
        }
        topNavBar.setRightImageVisible(WZApplication.userInfo.isLogined());
    }

    public void onPhotographerClicked(View view) {
    }
}
