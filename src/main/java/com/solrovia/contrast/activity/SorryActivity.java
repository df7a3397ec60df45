/*
 * Shows a notice screen whose texts all come from the shared WZApplication.userInfo, and closes
 * itself when its one button is tapped.
 */
package com.solrovia.contrast.activity;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.solrovia.contrast.R;
import com.solrovia.contrast.WZApplication;

public class SorryActivity extends BaseActivity {

    Button txtGotIT;
    TextView txtYouReachedTheMaxNumberSelected;
    TextView txtSorry;
    TextView txtForchangingYourPreferredPhoto;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_sorry, false);
        txtGotIT = findViewById(R.id.txtGotIT);
        txtYouReachedTheMaxNumberSelected = findViewById(R.id.txtYouReachedTheMaxNumberSelected);
        txtSorry = findViewById(R.id.txtSorry);
        txtForchangingYourPreferredPhoto = findViewById(R.id.txtForchangingYourPreferredPhoto);

        // Every text is read from the static userInfo, so that object must be filled before this
        // screen starts.
        txtYouReachedTheMaxNumberSelected.setText(WZApplication.userInfo.txtYouReachedTheMaxNumberSelected);
        txtSorry.setText(WZApplication.userInfo.txtSorry);
        // Only this text goes through Html.fromHtml, so markup in it is rendered; the other texts
        // are shown literally.
        txtForchangingYourPreferredPhoto.setText(Html.fromHtml(WZApplication.userInfo.txtForchangingYourPreferredPhoto));
        txtGotIT.setText(WZApplication.userInfo.txtGotIT);

        txtGotIT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing returns the user to whichever screen started this one.
                finish();
            }
        });

    }
}
