/*
 * Shows a welcome screen whose texts all come from WZApplication.userInfo, with the user's product
 * names joined into one label. onCreate sets the layout, copies each prepared string into its
 * view, and builds the product label. The start button marks the screen as shown on the shared
 * userInfo and closes the activity. userInfo and its products list must be set before this
 * activity is created, since onCreate reads them directly.
 */
package com.solrovia.contrast.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.solrovia.contrast.R;
import com.solrovia.contrast.WZApplication;

public class WelComeProofingActivity extends BaseActivity {
    TextView txtalbname;
    /**
     * productName holds the current name inside the loops, while productNames builds up the label;
     * productNames starts null, which is why each loop tests it before concatenating.
     */
    String productNames, productName;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.welcome_gallery, false);

        TextView txtWelcomeToGallery = (TextView) findViewById(R.id.txtWelcomeToYourGallery);
        TextView txtWelcomeDesc = (TextView) findViewById(R.id.txtWelcomeDesc);
        TextView txtWelcomeSelectPhotosFor = (TextView) findViewById(R.id.txtWelcomeSelectPhotosFor);
        TextView txtWelcomeHaveAGood = (TextView) findViewById(R.id.txtWelcomeHaveAGood);
        TextView txtWelcomePerson = (TextView) findViewById(R.id.txtWelcomePerson);
        Button txtStart = (Button) findViewById(R.id.txtStart);
        txtStart.setText(WZApplication.userInfo.txtStart);
        txtStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is stored on the shared userInfo before finishing, so it stays set
                // after this activity is gone.
                WZApplication.userInfo.alreadyShownWelcomeProofingScreen = true;
                WelComeProofingActivity.this.finish();
            }
        });
        txtalbname = (TextView) findViewById(R.id.txtalbname);

        // With one product the name is shown as it is. With several, names are joined with ", ",
        // for example "A", "B" gives "A, B". An empty list leaves productNames null, so the label is
        // set to null.
        if (WZApplication.userInfo.products.size() == 1) {
            // This loop runs exactly once, so the result is the single name with no separator
            // added.
            for (int i = 0, len = WZApplication.userInfo.products.size(); i < len; i++) {
                productName = WZApplication.userInfo.products.get(i).name;
                if (productNames != null) {
                    productNames = productNames + productName;
                } else {
                    productNames = productName;
                }
            }

        } else {
            for (int i = 0, len = WZApplication.userInfo.products.size(); i < len; i++) {
                productName = WZApplication.userInfo.products.get(i).name;
                // Every name except the last gets a trailing separator, e.g. "A", "B", "C" become
                // "A, " + "B, " + "C" = "A, B, C".
                if (i < len - 1) {
                    productName += ", ";
                }
                if (productNames != null) {
                    productNames = productNames + productName;
                } else {
                    productNames = productName;
                }
            }
        }

        // Set once in onCreate; later changes to the products list are not reflected here.
        txtalbname.setText(productNames);

        txtWelcomeToGallery.setText(WZApplication.userInfo.txtWelcomeToYourGallery);
        txtWelcomeDesc.setText(WZApplication.userInfo.txtWelcomeDesc);
        txtWelcomeSelectPhotosFor.setText(WZApplication.userInfo.txtWelcomeSelectPhotosFor);
        txtWelcomeHaveAGood.setText(WZApplication.userInfo.txtWelcomeHaveAGood);
        txtWelcomePerson.setText(WZApplication.userInfo.txtWelcomePerson);
    }

}
