package com.solrovia.contrast.activity;

import android.os.Bundle;
import android.view.View;

import com.solrovia.contrast.R;

/**
 * Every product of the proofing gallery has its selection finished; back to the gallery from here.
 */
public class ProofingCongratulationActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_proofing_congratulation, false);
        findViewById(R.id.btn_back_to_gallery).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                startSuccessfulFinishSelection();
            }
        });
    }
}
