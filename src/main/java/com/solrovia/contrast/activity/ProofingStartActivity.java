/*
 * Introduces the selection for one proofing product and lets the guest switch to another product.
 * The product name and limit arrive as string extras and are substituted into the localized
 * prompt. Tapping Start closes this screen and calls startSuccessfulFinishSelection. Picking a
 * product in the action sheet makes the same call, but first stores that product's id in the
 * shared WZApplication.userInfo.nextAlbumKeyProof. The sheet lists every product in
 * userInfo.products with picked/limit counts taken once in onCreate.
 */
package com.solrovia.contrast.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.zjy.actionsheet.ActionSheet;

import com.solrovia.contrast.R;
import com.solrovia.contrast.WZApplication;
import com.solrovia.contrast.entity.ProductInfo;

public class ProofingStartActivity extends BaseActivity {

    Button txtStart;
    TextView txtIWantToChangeSomething, txtStartingNewSelection, txtYouHaveToSelectYYPhotosFortTheProduct;
    String product_name, product_img_size, product_limit, product_alb_key,YouHaveToSelectYYPhotosFortTheProduct;
    /**
     * Parallel arrays with one entry per product, in the order of userInfo.products. They are
     * filled in onCreate and handed to the sheet builder as its button texts and colors.
     */
    public String[] productLabels = null;
    public int[] buttonColors = null;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_proofing_start, false);

        txtStart = (Button) findViewById(R.id.txtStart);
        txtIWantToChangeSomething = (TextView) findViewById(R.id.txtIWantToChangeSomething);
        txtStartingNewSelection = (TextView) findViewById(R.id.txtStartingNewSelection);
        txtYouHaveToSelectYYPhotosFortTheProduct = (TextView) findViewById(R.id.txtYouHaveToSelectYYPhotosFortTheProduct);

        Intent intent = getIntent();
        // ProofingContinueActivity.makeProofingIntent supplies these extras, each as a string.
        product_name = intent.getStringExtra("product_name");
        product_img_size = intent.getStringExtra("product_img_size");
        product_limit = intent.getStringExtra("product_limit");
        product_alb_key = intent.getStringExtra("product_alb_key");

        txtStart.setText(WZApplication.userInfo.txtStart);
        txtIWantToChangeSomething.setText(Html.fromHtml("<u>" + WZApplication.userInfo.txtIWantToChangeSomething + "</u>"));
        txtStartingNewSelection.setText(WZApplication.userInfo.txtStartingNewSelection);

        // Two placeholders are replaced in turn, first "{n}" with the limit and then "{product}"
        // with the name. For example, "Select {n} photos for {product}" with "10" and "Album"
        // becomes "Select 10 photos for Album". Both replacements are literal text, not patterns.
        YouHaveToSelectYYPhotosFortTheProduct = WZApplication.userInfo.txtYouHaveToSelectYYPhotosFortTheProduct.replace("{n}", product_limit);
        txtYouHaveToSelectYYPhotosFortTheProduct.setText(YouHaveToSelectYYPhotosFortTheProduct.replace("{product}", product_name));
        txtStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Start leaves nextAlbumKeyProof as it already is. The sheet choice below
                // overwrites it before making the same call.
                finish();
                startSuccessfulFinishSelection();
            }
        });


        productLabels = new String[WZApplication.userInfo.products.size()];
        buttonColors = new int[WZApplication.userInfo.products.size()];

        for (int i = 0; i < WZApplication.userInfo.products.size(); i++) {

            ProductInfo pro = WZApplication.userInfo.products.get(i);
            // Each label is the name, a space and picked/limit, e.g. "Album 3/10".
            productLabels[i] = pro.name + " " + pro.images.size()
                    + "/" + pro.limit;
            // Every product button gets the same blue.
            buttonColors[i] = Color.BLUE;
        }


        txtIWantToChangeSomething.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // The sheet is built again on each tap, but from arrays fixed in onCreate. Its
                // counts therefore reflect the moment this screen was created.
                ActionSheet actionSheet = new ActionSheet.Builder()
                        .setTitle(WZApplication.userInfo.txtWhichProductSelectionDoYouWantToChange, Color.BLACK)
                        .setTitleTextSize(12)
                        .setOtherBtn(productLabels, buttonColors)

                        .setCancelBtn(WZApplication.photographerInfo.txtCancel, Color.RED)
                        .setCancelableOnTouchOutside(true)
                        .setActionSheetListener(new ActionSheet.ActionSheetListener() {
                            @Override
                            public void onDismiss(ActionSheet actionSheet, boolean isCancel) {
                                // Dismissing or cancelling only logs. No product is chosen and the
                                // screen stays open.
                                Log.d("Dismiss", String.valueOf(isCancel));
                            }

                            @Override
                            public void onButtonClicked(ActionSheet actionSheet, int index) {


                                // The id is narrowed to int by the cast. Any exception here is
                                // printed, and the screen then stays open because finish() has not
                                // run yet.
                                try {

                                    // The button index is used as the products position, which
                                    // relies on productLabels sharing that order.
                                    WZApplication.userInfo.nextAlbumKeyProof = (int) WZApplication.userInfo.products.get(index).id;

                                    finish();
                                    startSuccessfulFinishSelection();



                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        })
                        .build();
                // Shown through the platform fragment manager, as this ActionSheet expects.
                actionSheet.show(getFragmentManager());

            }
        });


    }

}
