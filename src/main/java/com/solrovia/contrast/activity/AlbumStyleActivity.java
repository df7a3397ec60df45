/*
 * Album styles arrive asynchronously from GetAlbumStyleTask. Each result replaces the adapter's
 * albumList and becomes the shared albumInfos, keeping list positions aligned with the indexes
 * AlbumGalleryActivity uses. Tapping a row's selection icon clears the flag on every shared album
 * and marks the tapped one. It then sends that album's guid to UpdateCurrentThemeTask without
 * waiting for the reply. Tapping the row elsewhere opens the gallery for that position.
 */
package com.solrovia.contrast.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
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
import com.solrovia.contrast.entity.AlbumStyleInfo;
import com.solrovia.contrast.network.GetAlbumStyleTask;
import com.solrovia.contrast.network.UpdateCurrentThemeTask;
import com.solrovia.contrast.utils.PicassoLoader;
import com.solrovia.contrast.utils.ResolutionSet;
import com.solrovia.contrast.view.TopNavigationBar;

import java.util.ArrayList;

/**
 * Lists album styles from the server. Lets the user mark one as the current theme, and opens an
 * album's images in AlbumGalleryActivity.
 */
public class AlbumStyleActivity extends BaseActivity implements View.OnClickListener {

    ListView lvAlbums;
    AlbumsAdapter mAdapter;
    TopNavigationBar navBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_albums);

        lvAlbums = (ListView)findViewById(R.id.lv_albums);
        mAdapter = new AlbumsAdapter();
        lvAlbums.setAdapter(mAdapter);
        navBar = (TopNavigationBar)findViewById(R.id.top_nav_bar);
        navBar.setTitle(WZApplication.photographerInfo.txtAlbumStyle);
        // Hides the nav bar's right image, since this screen has no right-side action.
        navBar.setRightImageVisible(false);

        loadAlbums();

        lvAlbums.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onPhotographerGallery(position);
            }
        });
    }

    /**
     * The index is the list position, matching albumList order and so albumInfos, where
     * AlbumGalleryActivity finds the album's photos.
     */
    public void onPhotographerGallery(int index) {
        startActivity(new Intent(this, AlbumGalleryActivity.class).putExtra("FolderIndex", index));
    }

    @Override
    public void onTopLeftClick(View v) {
        super.onTopLeftClick(v);
    }

    /**
     * Backs the adapter; it starts empty, so the list shows no rows until the task returns.
     */
    ArrayList<AlbumStyleInfo> albumList = new ArrayList<AlbumStyleInfo>();
    public void loadAlbums() {
        GetAlbumStyleTask getAlbumsInfoTask = new GetAlbumStyleTask(this, new GetAlbumStyleTask.OnGetAlbumsInfoListner() {
            @Override
            public void OnGetAlbumsInfo(ArrayList<AlbumStyleInfo> resultList) {
                // A null result leaves both the old list and albumInfos untouched.
                if(resultList == null)
                    return;

                // Copies into the adapter's own list, while albumInfos below takes the result
                // object itself. Both hold the same AlbumStyleInfo objects, so selected flags
                // changed through albumInfos show up in the adapter.
                albumList.clear();
                albumList.addAll(resultList);
                WZApplication.photographerInfo.albumInfos = resultList;
                // Must follow the list update so the ListView redraws with the new rows.
                mAdapter.notifyDataSetChanged();
            }
        });
        getAlbumsInfoTask.execute(new Boolean[0]);
    }

    @Override
    public void onClick(View v) {
        // Only the selection icon is wired to this listener, by getView.
        if (v.getId() == R.id.iv_selected) {
            ImageView btnSelected = (ImageView)v;
            AlbumStyleInfo albumInfo = (AlbumStyleInfo)v.getTag();
            // Tapping an album that is already selected changes nothing except a redraw. Only an
            // unselected album triggers the clear and the server update.
            if (!albumInfo.selected) {
                for (int i = 0; i < WZApplication.photographerInfo.albumInfos.size(); i ++)
                    WZApplication.photographerInfo.albumInfos.get(i).selected = false;
                // Always turns false into true, because this branch runs only when the flag was
                // false.
                albumInfo.selected = !albumInfo.selected;

                // The local flag is changed before the request and kept whatever it returns, since
                // onComplete does nothing.
                new UpdateCurrentThemeTask(this, albumInfo.guid, false, new UpdateCurrentThemeTask.OnUpdateCurrentThemeListner() {
                    @Override
                    public void onComplete() {
                    }
                }).execute(new Boolean[0]);
            }
            // Redraws every row so the previously selected icon turns back to unselected.
            mAdapter.notifyDataSetChanged();
        }
    }

    class AlbumsAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return albumList.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position, not the AlbumStyleInfo; getView reads albumList directly.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The language layout is chosen only at inflation, so a recycled row keeps the layout
            // it was first inflated with.
            if (convertView == null) {
                if (WZApplication.photographerInfo.isEnglishVersion())
                    convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_album_style, null);
                else convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_album_style_rtl, null);
                // Only newly inflated rows go through iterateChild; recycled rows skip it.
                ResolutionSet._instance.iterateChild(convertView);
            }
            AlbumStyleInfo albumInfo = albumList.get(position);

            TextView nameView = (TextView)convertView.findViewById(R.id.tv_name);
            // The name is parsed as HTML, so tags in it are rendered rather than shown as text.
            nameView.setText(Html.fromHtml(albumInfo.name));
            ImageView selectedView = (ImageView) convertView.findViewById(R.id.iv_selected);
            if (albumInfo.selected) {
                selectedView.setBackgroundResource(R.drawable.ic_red_selected);
            }
            else {
                selectedView.setBackgroundResource(R.drawable.ic_red_unselected);
            }
            // Reset on every bind so a recycled row's icon points at its current album, which
            // onClick reads back.
            selectedView.setTag(albumInfo);
            selectedView.setOnClickListener(AlbumStyleActivity.this);

            ImageView backImage = (ImageView) convertView.findViewById(R.id.iv_back);
            // item_image is passed to PicassoLoader along with the album's cover photo URL.
            PicassoLoader.loadImage(AlbumStyleActivity.this, backImage, albumInfo.cover_photo, R.drawable.item_image);

            return convertView;
        }
    }
}
