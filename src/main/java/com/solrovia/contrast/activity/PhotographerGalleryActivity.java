/*
 * Shows the images of one Facebook folder, chosen by the "FolderIndex" extra, in either a list or
 * a grid. Both views are backed by the same FBImageInfo. onTopRightClick toggles between the two
 * and swaps the toggle icon, and isEnglishVersion decides which side of the bar holds it. A tap on
 * a grid image switches to the list and scrolls to that image. onImageSelected hands the folder's
 * images and the chosen one to SlideShowActivity through static fields. Back from the list returns
 * to the grid instead of leaving the screen.
 */
package com.solrovia.contrast.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.solrovia.contrast.R;
import com.solrovia.contrast.WZApplication;
import com.solrovia.contrast.adapter.GalleryGridAdapter;
import com.solrovia.contrast.adapter.GalleryListAdapter;
import com.solrovia.contrast.entity.FBImageInfo;
import com.solrovia.contrast.entity.ImageInfo;
import com.solrovia.contrast.utils.ResolutionSet;
import com.solrovia.contrast.view.TopNavigationBar;

public class PhotographerGalleryActivity extends BaseActivity implements View.OnClickListener {

    TopNavigationBar topNavigationBar;
    ListView lvPhotos;
    GridView gridPhotos;

    FBImageInfo fbImageInfo;
    int folderIndex;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photographer_gallery);

        // The index defaults to 0. An index past the end leaves fbImageInfo null, so the title
        // becomes "All Folders" and both adapters receive null.
        folderIndex = getIntent().getIntExtra("FolderIndex", 0);
        if (folderIndex < WZApplication.photographerInfo.facebookImages.size())
            fbImageInfo = WZApplication.photographerInfo.facebookImages.get(folderIndex);

        initLayout();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    public int getFolderIndex() {
        return folderIndex;
    }

    public void initLayout() {
        LinearLayout layoutMain = (LinearLayout) findViewById(R.id.lv_background);
        layoutMain.setBackgroundColor(WZApplication.photographerInfo.generalBackground);

        topNavigationBar = (TopNavigationBar) findViewById(R.id.top_nav_bar);
        // The bar is mirrored: with English, the grid toggle is on the left and the drawer on the
        // right; otherwise they swap sides. onTopRightClick relies on this when it picks which
        // side to update.
        if (WZApplication.photographerInfo.isEnglishVersion()) {
            topNavigationBar.setLeftImage(R.drawable.ic_grid, WZApplication.photographerInfo.titleFontColor);
            topNavigationBar.setRightImage(R.drawable.ic_button_drawer, WZApplication.photographerInfo.titleFontColor);
        } else {
            topNavigationBar.setLeftImage(R.drawable.ic_button_drawer, WZApplication.photographerInfo.titleFontColor);
            topNavigationBar.setRightImage(R.drawable.ic_grid, WZApplication.photographerInfo.titleFontColor);
        }

        if (fbImageInfo != null) {
            topNavigationBar.setTitle(fbImageInfo.name);
        } else {
            topNavigationBar.setTitle("All Folders");
        }


        lvPhotos = (ListView) findViewById(R.id.lv_photos);
        gridPhotos = (GridView) findViewById(R.id.grid_photos);
        int galleryMarginPx = getResources().getDimensionPixelSize(R.dimen.gallery_margin);
        // Scaled by ResolutionSet.fPro and rounded to the nearest pixel by the +0.5 before
        // truncation. The result is used as the list's divider height.
        int galleryMargin = (int) (galleryMarginPx * ResolutionSet.fPro + 0.5);

        lvPhotos.setDividerHeight(galleryMargin);
        lvPhotos.setAdapter(new GalleryListAdapter(this, fbImageInfo, true));

        GalleryGridAdapter galleryGridAdapter = new GalleryGridAdapter(this, fbImageInfo, true);
        galleryGridAdapter.setOnItemClick(this);
        gridPhotos.setAdapter(galleryGridAdapter);

        // A single toggle call sets the starting mode by flipping whatever visibility the layout
        // declares, and sets the matching icon.
        onTopRightClick(null);
    }

    @Override
    public void onTopRightClick(View v) {
        // If the list is showing, the grid replaces it and the toggle icon becomes the list icon;
        // otherwise the list is shown and the icon becomes the grid icon. Either way, the icon is
        // written on the side chosen by isEnglishVersion.
        if (lvPhotos.getVisibility() == View.VISIBLE) {
            lvPhotos.setVisibility(View.GONE);
            gridPhotos.setVisibility(View.VISIBLE);

            if (WZApplication.photographerInfo.isEnglishVersion())
                topNavigationBar.setLeftImage(R.drawable.ic_list, WZApplication.photographerInfo.titleFontColor);
            else
                topNavigationBar.setRightImage(R.drawable.ic_list, WZApplication.photographerInfo.titleFontColor);
        } else {
            lvPhotos.setVisibility(View.VISIBLE);
            gridPhotos.setVisibility(View.GONE);

            if (WZApplication.photographerInfo.isEnglishVersion())
                topNavigationBar.setLeftImage(R.drawable.ic_grid, WZApplication.photographerInfo.titleFontColor);
            else
                topNavigationBar.setRightImage(R.drawable.ic_grid, WZApplication.photographerInfo.titleFontColor);
        }
    }

    @Override
    public void onBackPressed() {
        // In list mode, Back toggles to the grid; only from the grid does it close the activity.
        if (lvPhotos.getVisibility() == View.VISIBLE)
            onTopRightClick(null);
        else
            super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        // Click on grid view's image
        final ImageInfo imageInfo = (ImageInfo) v.getTag();

        // The toggle is expected to reveal the list here, since this click comes from a grid
        // image. The scroll is posted 300 ms later rather than run right after the visibility
        // change.
        onTopRightClick(v);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                lvPhotos.setSelection(fbImageInfo.images.indexOf(imageInfo));
            }
        }, 300);
    }

    /**
     * The image array and the selected image reach SlideShowActivity through static fields, not
     * intent extras, so they are set before startActivity. The "IsPhotographer" extra is passed as
     * true.
     */
    public void onImageSelected(View view) {
        ImageInfo imageInfo = (ImageInfo) view.getTag();

        SlideShowActivity.photosArray = fbImageInfo.images;
        SlideShowActivity.selectedPhoto = imageInfo;

        startActivity(new Intent(this, SlideShowActivity.class).putExtra("IsPhotographer", true));
    }
}
