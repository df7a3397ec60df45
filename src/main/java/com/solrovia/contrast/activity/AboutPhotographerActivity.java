/*
 * Shows the photographer's about screen, filled entirely from the shared
 * WZApplication.photographerInfo: about text and title, logo, name and button labels. The about
 * text follows the welcomeAlign setting. The photo and video sections are hidden when there are no
 * images or movies. The photo and video handlers both open PortofolioActivity and differ only in
 * the GalleryKind extra.
 */
package com.solrovia.contrast.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrovia.contrast.R;
import com.solrovia.contrast.WZApplication;
import com.solrovia.contrast.utils.PicassoLoader;
import com.solrovia.contrast.view.TopNavigationBar;

public class AboutPhotographerActivity extends BaseActivity implements View.OnClickListener{

    TopNavigationBar topNavBar;
    GridView gridLinks;
    int totalLinksCount;

    @SuppressLint("WrongConstant")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_photographer);

        TextView aboutText = (TextView)findViewById(R.id.aboutText);
        aboutText.setText(WZApplication.photographerInfo.applicationAbout);
        // Matched case-insensitively with the literal first, so a null setting falls through
        // safely; "Right" gives right alignment, while "top" or null centre the text.
        if ("right".equalsIgnoreCase(WZApplication.photographerInfo.welcomeAlign))
            aboutText.setGravity(Gravity.RIGHT);
        else if ("left".equalsIgnoreCase(WZApplication.photographerInfo.welcomeAlign))
            aboutText.setGravity(Gravity.LEFT);
        else aboutText.setGravity(Gravity.CENTER);

        TextView aboutTitle = (TextView)findViewById(R.id.aboutTitle);
        aboutTitle.setText(WZApplication.photographerInfo.txtPhotographerAboutTitle);

        // Runs after setContentView so every view id it looks up exists.
        initLayout();
    }

    public void initLayout() {
        // The shared spacer is hidden when either list is empty, so it stays visible only when
        // both images and movies have entries.
        if (WZApplication.photographerInfo.images.isEmpty()) {
            setVisibleView(R.id.view_space, false);
            setVisibleView(R.id.layout_photo, false);
        }
        if (WZApplication.photographerInfo.movies.isEmpty()) {
            setVisibleView(R.id.view_space, false);
            setVisibleView(R.id.layout_video, false);
        }

        // R.drawable.ic_logo is passed to PicassoLoader together with the logo URL as its drawable
        // argument.
        PicassoLoader.loadImage(this, (ImageView) findViewById(R.id.iv_logo), WZApplication.photographerInfo.logo, R.drawable.ic_logo);
        setTextOfView(R.id.tv_user_name, WZApplication.photographerInfo.name);
        setTextOfView(R.id.tv_photo, WZApplication.photographerInfo.txtphoto);
        setTextOfView(R.id.tv_video, WZApplication.photographerInfo.txtvideo);
        setTextOfView(R.id.tv_my_corner, WZApplication.photographerInfo.txtMyCorner);
        setTextOfView(R.id.tv_photographer, WZApplication.photographerInfo.txtphotographerButton);
    }

    public void onPhotographerClicked(View v) {

    }

    public void onPhoto(View v) {
        // GalleryKind 0 here; onVideo passes 1 to the same activity.
        startActivity(new Intent(this, PortofolioActivity.class).putExtra("GalleryKind", 0));
    }

    public void onVideo(View v) {
        startActivity(new Intent(this, PortofolioActivity.class).putExtra("GalleryKind", 1));
    }

    @Override
    public void onClick(View v) {

    }
}
