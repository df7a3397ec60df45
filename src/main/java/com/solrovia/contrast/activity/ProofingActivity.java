package com.solrovia.contrast.activity;

import android.os.Bundle;

import com.solrovia.contrast.R;
import com.solrovia.contrast.view.TopNavigationBar;

/**
 * A proofing product whose selection reached its limit: its name, and its photos against the
 * limit (extras "product_name", "product_img_size", "product_limit"; "product_alb_key" is its id).
 */
public class ProofingActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_proofing);
        ((TopNavigationBar) findViewById(R.id.top_nav_bar)).setTitle(getIntent().getStringExtra("product_name"));
        setTextOfView(R.id.tv_product_count, getIntent().getStringExtra("product_img_size") + "/"
                + getIntent().getStringExtra("product_limit"));
    }
}
