package com.solrovia.contrast.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.solrovia.contrast.R;
import com.solrovia.contrast.WZApplication;
import com.solrovia.contrast.view.TopNavigationBar;

/**
 * A proofing product whose selection reached its limit: its name, and its photos against the
 * limit (extras "product_name", "product_img_size", "product_limit"; "product_alb_key" is its id).
 * Finishing goes on to ProofingContinueActivity, which asks the server what comes next;
 * continuing goes back to the photos.
 */
public class ProofingActivity extends BaseActivity implements View.OnClickListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_proofing);
        ((TopNavigationBar) findViewById(R.id.top_nav_bar)).setTitle(getIntent().getStringExtra("product_name"));
        setTextOfView(R.id.tv_product_count, getIntent().getStringExtra("product_img_size") + "/"
                + getIntent().getStringExtra("product_limit"));

        Button btnFinish = (Button) findViewById(R.id.btn_finish_selection);
        btnFinish.setText(WZApplication.photographerInfo.txtFinishSelection);
        btnFinish.setOnClickListener(this);
        Button btnContinue = (Button) findViewById(R.id.btn_continue_selecting);
        btnContinue.setText(WZApplication.photographerInfo.txtYesContinueSelecting);
        btnContinue.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_finish_selection)
            startActivity(new Intent(this, ProofingContinueActivity.class));
        finish();
    }
}
