/*
 * Asks the guest to review the photographer. It shows the photographer's logo, name and localized
 * texts, a Facebook review link and a "don't show again" checkbox. The checkbox state is written
 * straight to the "showFacebookReview" preference whenever it changes. Leaving by Back or through
 * onClose plays the same fade animation.
 */
package com.solrovia.contrast.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrovia.contrast.R;
import com.solrovia.contrast.WZApplication;
import com.solrovia.contrast.utils.PicassoLoader;
import com.solrovia.contrast.utils.PrefManager;

public class RatingActivity extends BaseActivity {

    Context context;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rate);
        // The photographer's logo is loaded through PicassoLoader with ic_logo passed as the
        // drawable resource argument.
        PicassoLoader.loadImage(this, (ImageView) findViewById(R.id.iv_logo), WZApplication.photographerInfo.logo, R.drawable.ic_logo);
        ((TextView) findViewById(R.id.tv_name)).setText(WZApplication.photographerInfo.name);
        ((TextView) findViewById(R.id.tv_satisfaction)).setText(WZApplication.photographerInfo.txtReviewFirstLine);
        ((TextView) findViewById(R.id.tv_write_review)).setText(WZApplication.photographerInfo.txtReviewSecondLine);
        ((TextView) findViewById(R.id.tv_facebook_review)).setText(WZApplication.photographerInfo.txtFacebookReview);
        ((TextView) findViewById(R.id.tv_sorry_not_now)).setText(WZApplication.photographerInfo.txtNotNow);
        ((TextView) findViewById(R.id.tv_dont_show_message)).setText(WZApplication.photographerInfo.txtDontShowAgain);
        ((CheckBox) findViewById(R.id.chk_dont_show)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The state is saved on every change and there is no separate save on close.
                // Checking the box stores true under "showFacebookReview", and unchecking stores
                // false.
                PrefManager.savePrefBoolean(RatingActivity.this, "showFacebookReview", isChecked);
            }
        });
        context = this;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Called after super so that the fade replaces the default closing transition.
        overridePendingTransition(R.anim.move_in_fade, R.anim.move_out_fade);
    }

    public void onClose(View v){
        finish();
        overridePendingTransition(R.anim.move_in_fade, R.anim.move_out_fade);
    }

    public void onClickFacebook(View v){
        String id = WZApplication.photographerInfo.facebookReviewPageID;
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/" + id));
            startActivity(intent);
        } catch (Exception e) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/" + id)));
        }
    }
}
