/*
 * Shows one notification as an image, title, time, description and an optional underlined link.
 * When the "From" extra equals "Activity" (ignoring case), the five string fields are filled from
 * intent extras before the layout is inflated. Otherwise two background tasks start. One fetches
 * photographer info, stores it through the application and reruns init so the colours are applied
 * again. The other, once it finishes, fills the fields from the "not"-prefixed extras and redraws
 * them with Setdata. Setdata writes into the views that init binds, so it only works once init has
 * run.
 */
package com.solrovia.contrast.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solrovia.contrast.R;
import com.solrovia.contrast.WZApplication;
import com.solrovia.contrast.entity.NotificationInfo;
import com.solrovia.contrast.entity.PhotographerInfo;
import com.solrovia.contrast.network.GetNotificationsTask;
import com.solrovia.contrast.network.GetPhotographerTask;
import com.solrovia.contrast.utils.PicassoLoader;
import com.solrovia.contrast.view.TopNavigationBar;

import java.util.ArrayList;

public class PhotoDetailActivity extends BaseActivity{

    TopNavigationBar topNavBar;
    private ImageView  img_photo;
    private TextView txt_title , txt_time , txt_description , txtLink;

    /**
     * These fields hold what Setdata displays and start as empty strings; the extras read below
     * replace them, with null for any extra that is absent.
     */
    private String strimage = "" , strtitle = "" , strdescription = "" ,
    strtime = "" , strLink = "";

    ArrayList<NotificationInfo> notificationList = new ArrayList<NotificationInfo>();

    private boolean isNeedLoadPhotographer = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // The system-bar-backgrounds flag must be set for the status bar colour below to take
        // effect.
        Window window = this.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(this.getResources().getColor(R.color.notification_detail_top));

        if(getIntent().getStringExtra("From").equalsIgnoreCase("Activity")){
            strimage = getIntent().getStringExtra("image");
            strtitle = getIntent().getStringExtra("title");
            strdescription = getIntent().getStringExtra("description");
            strtime = getIntent().getStringExtra("time");
            strLink = getIntent().getStringExtra("link");

        }else{
            loadPhotographer();
            loadNotifications();

        }

        // The layout must be inflated before init, because init looks up every view by id.
        setContentView(R.layout.activity_photodetail);

        init();

    }

    /**
     * Binds the views and colours them from WZApplication.photographerInfo, then calls Setdata.
     * Runs once from onCreate and again after loadPhotographer succeeds, so newly loaded colours
     * and titles replace the ones shown first.
     */
    private void init(){

        topNavBar = (TopNavigationBar) findViewById(R.id.top_nav_bar);
        topNavBar.setRightImageVisible(false);
        topNavBar.setLeftVisible(false);
        topNavBar.setTitle(WZApplication.photographerInfo.txtNotification);
        topNavBar.setBackgroundColor(WZApplication.photographerInfo.titleBackColor);

        LinearLayout lv_background = (LinearLayout)findViewById(R.id.lv_background);
        lv_background.setBackgroundColor(WZApplication.photographerInfo.generalBackground);

        txt_title = (TextView)findViewById(R.id.txt_title);
        txt_time = (TextView)findViewById(R.id.txt_time);
        txt_description = (TextView)findViewById(R.id.txt_description);
        img_photo = (ImageView)findViewById(R.id.img_photo);
        txtLink = (TextView)findViewById(R.id.txt_link);

        txt_title.setTextColor(WZApplication.photographerInfo.reviewListTitles);
        txt_time.setTextColor(WZApplication.photographerInfo.reviewListTextTime);
        txt_description.setTextColor(WZApplication.photographerInfo.reviewListText);
        txtLink.setTextColor(WZApplication.photographerInfo.reviewListText);

        Setdata();

    }

    /**
     * The image is shown only when strimage is non-null, and the link row only when strLink is
     * non-empty. For example, strLink "abc" is rendered from "<p><u>abc</u></p>", so it appears
     * underlined.
     */
    private void Setdata(){

        if (strimage != null){
            img_photo.setVisibility(View.VISIBLE);
            PicassoLoader.loadImage(PhotoDetailActivity.this, img_photo, strimage, android.R.color.darker_gray);
        }else
            img_photo.setVisibility(View.GONE);
        txt_description.setText(strdescription);
        txt_title.setText(strtitle);
        txt_time.setText(strtime);
        if(strLink.equals("")){
            txtLink.setVisibility(View.GONE);
        }else{
            txtLink.setVisibility(View.VISIBLE);
            txtLink.setText(Html.fromHtml(String.format("<p><u>%s</u></p>", strLink)));
        }

    }

    @Override
    public void onTopLeftClick(View v) {
        super.onTopLeftClick(v);

    }

    /**
     * The right button closes the screen, while the left one only defers to BaseActivity.
     */
    @Override
    public void onTopRightClick(View v) {
        finish();
    }

    /**
     * When the task completes, the callback refills all five fields from the "notImage",
     * "notTitle", "notDescription", "notTime" and "notLink" extras and calls Setdata to show them.
     */
    public void loadNotifications() {
        new GetNotificationsTask(this, new GetNotificationsTask.onGetNotificationsListener() {
            @Override
            public void onGetInfo(ArrayList<NotificationInfo> result) {

                Long.parseLong(getIntent().getStringExtra("postkey"));
                strimage = getIntent().getStringExtra("notImage");
                strtitle = getIntent().getStringExtra("notTitle");
                strdescription = getIntent().getStringExtra("notDescription");
                strtime = getIntent().getStringExtra("notTime");
                strLink = getIntent().getStringExtra("notLink");

                Setdata();

            }
        }).execute();
    }

    /**
     * Opens strLink with ACTION_VIEW, so whichever app handles that URI scheme shows it. The
     * public View parameter matches the signature used by layout click handlers.
     */
    public void onLink(View view){
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(strLink));
        startActivity(intent);
    }

    /**
     * On a null result a toast is shown and the current colours stay as they are. Otherwise the
     * result is stored through the application and init reruns, which also calls Setdata again.
     */
    @Override
    public void loadPhotographer() {
        new GetPhotographerTask(this, new GetPhotographerTask.onGetInfoListener() {
            @Override
            public void onGetInfo(PhotographerInfo result) {
                if (result == null) {
                    showToast("Failed to connect server.");
                    return;
                }

                application.setPhotographerInfo(result);

                init();
            }
        }).execute();
    }
}
