/*
 * Shows one album's images from the shared photographer info as either a list or a grid. A nav bar
 * button toggles between the two views, and a back press from the list returns to the grid before
 * leaving. The album comes from the FolderIndex extra and is passed to both adapters. Tapping a
 * grid item switches to the list and scrolls it to that image after a delay. Selecting an image
 * hands the album's image list and the chosen image to SlideShowActivity through its static
 * fields.
 */
package com.solrovia.contrast.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.solrovia.contrast.R;
import com.solrovia.contrast.WZApplication;
import com.solrovia.contrast.adapter.AlbumGalleryGridAdapter;
import com.solrovia.contrast.adapter.AlbumGalleryListAdapter;
import com.solrovia.contrast.entity.AlbumStyleInfo;
import com.solrovia.contrast.entity.ImageInfo;
import com.solrovia.contrast.utils.ResolutionSet;
import com.solrovia.contrast.view.TopNavigationBar;

public class AlbumGalleryActivity extends BaseActivity implements View.OnClickListener {

    int folderIndex, folderIndex2;
    ListView lvPhotos;
    GridView gridPhotos;
    TopNavigationBar topNavigationBar;
    AlbumStyleInfo albumInfo;

    public int getFolderIndex() {
        return folderIndex;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photographer_gallery);

        // Defaults to folder 0. An index past the end leaves albumInfo null, and the title then
        // reads "All Folders".
        folderIndex = getIntent().getIntExtra("FolderIndex", 0);
        if (folderIndex < WZApplication.photographerInfo.albumInfos.size()) {
            albumInfo = WZApplication.photographerInfo.albumInfos.get(folderIndex);
        }

        initLayout();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    public void initLayout() {
        topNavigationBar = (TopNavigationBar)findViewById(R.id.top_nav_bar);
        // English puts the grid icon left and the drawer icon right, other languages swap them.
        // The right icon is overwritten by the onTopRightClick call at the end of this method.
        if (WZApplication.photographerInfo.isEnglishVersion()) {
            topNavigationBar.setLeftImage(R.drawable.ic_grid);
            topNavigationBar.setRightImage(R.drawable.ic_button_drawer);
        }
        else {
            topNavigationBar.setLeftImage(R.drawable.ic_button_drawer);
            topNavigationBar.setRightImage(R.drawable.ic_grid);
        }
        if (albumInfo != null)
            topNavigationBar.setTitle(albumInfo.name);
        else topNavigationBar.setTitle("All Folders");

        lvPhotos = (ListView) findViewById(R.id.lv_photos);
        gridPhotos = (GridView) findViewById(R.id.grid_photos);

        // Scales the gallery margin by ResolutionSet.fPro and rounds to nearest: 8 px times 1.5
        // gives 12.0, plus 0.5 truncates to 12; 7 px gives 10.5 + 0.5, which truncates to 11.
        int margin = (int)(getResources().getDimensionPixelSize(R.dimen.gallery_margin) * ResolutionSet.fPro + 0.5);
        lvPhotos.setDividerHeight(margin);
        lvPhotos.setAdapter(new AlbumGalleryListAdapter(this, albumInfo,true));

        gridPhotos.setVerticalSpacing(margin);
        gridPhotos.setHorizontalSpacing(margin);
        // The grid adapter reports item taps to this activity's onClick.
        AlbumGalleryGridAdapter gridAdapter = new AlbumGalleryGridAdapter(this, albumInfo,true);
        gridAdapter.setOnItemClick(this);
        gridPhotos.setAdapter(gridAdapter);

        // Sets the starting mode from the layout's initial visibility. A visible list switches to
        // the grid; otherwise the list is shown.
        onTopRightClick(null);
    }

    @Override
    public void onTopRightClick(View v) {
        // List visibility alone decides the mode: a visible list switches to the grid with the
        // list icon; any other state shows the list with the grid icon.
        if (lvPhotos.getVisibility() == View.VISIBLE) {
            lvPhotos.setVisibility(View.GONE);
            gridPhotos.setVisibility(View.VISIBLE);
            topNavigationBar.setRightImage(R.drawable.ic_list);
        }
        else {
            lvPhotos.setVisibility(View.VISIBLE);
            gridPhotos.setVisibility(View.GONE);
            topNavigationBar.setRightImage(R.drawable.ic_grid);
        }
    }

    @Override
    public void onBackPressed() {
        // From the list, back only switches to the grid; the activity closes only when the grid is
        // showing.
        if (lvPhotos.getVisibility() == View.VISIBLE) {
            onTopRightClick(null);
        } else
            super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        // The tag is cast to ImageInfo, so every view wired to this listener must carry one.
        final ImageInfo info = (ImageInfo) v.getTag();
        onTopRightClick(v);

        Handler handler = new Handler();

        // setSelection runs 300 ms after the switch to the list, on the thread that created the
        // Handler.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // indexOf finds the image by equals within the album's list; an image not in it
                // yields -1.
                lvPhotos.setSelection(albumInfo.images.indexOf(info));
            }
        }, 300);
    }

    public void onImageSelected(View v) {
        ImageInfo imageInfo = (ImageInfo)v.getTag();
        // Handed over through static fields instead of the intent, and set before startActivity.
        SlideShowActivity.photosArray = albumInfo.images;
        SlideShowActivity.selectedPhoto = imageInfo;

        startActivity(new Intent(this, SlideShowActivity.class).putExtra("IsPhotographer", true));
    }
}
