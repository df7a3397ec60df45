package com.solrovia.contrast.activity;

import android.os.Bundle;
import android.widget.ImageView;

import com.solrovia.contrast.R;
import com.solrovia.contrast.utils.PicassoLoader;
import com.solrovia.contrast.view.TopNavigationBar;

/**
 * A photo's print: the photo (extra "image") under its name (extra "pictureName").
 */
public class CaroselActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_carosel);
        ((TopNavigationBar) findViewById(R.id.top_nav_bar)).setTitle(getIntent().getStringExtra("pictureName"));
        PicassoLoader.loadImage(this, (ImageView) findViewById(R.id.iv_photo), getIntent().getStringExtra("image"));
    }
}
