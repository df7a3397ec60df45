/*
 * Shows how far the guest has got with the current proofing product and lets them either keep
 * selecting or finish it. Finishing sends the guest GUID and product id through GetProofingTask.
 * The response's nextAlbumKeyProof is stored on the shared WZApplication.userInfo and decides the
 * next screen. A key of -1 leads to a follow-up feature screen. Any other key opens
 * ProofingStartActivity for the product that getNextProofingProduct returns for that key. The
 * product shown and the product submitted are the same instance, read once in onCreate.
 */
package com.solrovia.contrast.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.solrovia.contrast.R;
import com.solrovia.contrast.WZApplication;
import com.solrovia.contrast.entity.ProductInfo;
import com.solrovia.contrast.network.GetProofingTask;

import org.json.JSONObject;

public class ProofingContinueActivity extends BaseActivity {

    Button txtYesContinueSelecting;
    TextView txtFinishSelection;
    /**
     * Read once in onCreate from userInfo.ProofingProduct(), so the id sent by the finish click
     * belongs to the product whose counts are on screen.
     */
    ProductInfo productInfo;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_proofing_continue, false);

        // The status text is the photographer's message, then the product name and picked/limit
        // counts. For example, a product "Canvas" with 3 images and limit 10 gives "...\nCanvas -
        // 3/10\n".
        String sessionContent = WZApplication.photographerInfo.txtSelectinNotFinished;

        productInfo = WZApplication.userInfo.ProofingProduct();

        String productName = productInfo.name;
        int imageSize = productInfo.images.size();
        int imageLimit = productInfo.limit;

        ((TextView) findViewById(R.id.txtSelectinNotFinished)).setText(sessionContent +"\n"+ productName +" - "+ imageSize +"/"+ imageLimit+"\n");
        txtYesContinueSelecting = (Button) findViewById(R.id.txtYesContinueSelecting);
        txtFinishSelection = (TextView) findViewById(R.id.txtFinishSelection);

        txtFinishSelection.setText(WZApplication.photographerInfo.txtFinishSelection);
        txtYesContinueSelecting.setText(Html.fromHtml("<u>" + WZApplication.photographerInfo.txtYesContinueSelecting + "</u>"));

        // The finish option is made visible only once at least one image is picked. With zero
        // images it keeps the visibility set in the layout.
        if (productInfo.images.size() > 0) {
            txtFinishSelection.setVisibility(View.VISIBLE);
        }

        txtFinishSelection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestTaskProofing(WZApplication.userInfo.GUID,
                        String.valueOf(productInfo.id));
            }
        });

        txtYesContinueSelecting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing this screen returns to the activity below it in the back stack.
                finish();
            }
        });

    }


    /**
     * guestGuid and alb_key go to GetProofingTask unchanged, and the listener runs when the task
     * completes. A null response does nothing, so this screen stays open.
     */
    public void requestTaskProofing(String guestGuid, String alb_key) {
        GetProofingTask task = new GetProofingTask(this, guestGuid, alb_key, true, new GetProofingTask.OnCompletedListener() {


            public void onReceived(JSONObject response) {
                if (response != null) {
                    try {

                        Log.e("TAG_RESULT", response.toString());
                        // getString throws when the key is absent, and parseInt throws for a
                        // non-numeric value. Both are caught below before anything is stored or
                        // any screen is started.
                        JSONObject json = new JSONObject(
                                response.toString());
                        String nextAlbumKey = json
                                .getString("nextAlbumKeyProof");
                        WZApplication.userInfo.nextAlbumKeyProof = Integer.parseInt(nextAlbumKey);
                        Log.d("nextAlbumKeyProof2", String.valueOf(WZApplication.userInfo.nextAlbumKeyProof));
                        Log.e("TAG_ALBUM", nextAlbumKey);

                        if (WZApplication.userInfo.nextAlbumKeyProof == -1) {


                            // finish() only schedules the closing, so startActivity below still
                            // runs from this activity and the new screen replaces it.
                            finish();

                            // No further product to proof: continue with the enabled feature.
                            if (WZApplication.userInfo.isFeatureMoodBoardEnable()) {
                                startActivity(CreateDesignAlbumActivity.newIntent(getActivity()));
                            } else {
                                // Mood board is checked first, then normal selection, then quick
                                // album. When none of the three is enabled, this screen just
                                // closes without starting another.
                                if (WZApplication.userInfo.isFeatureNormalSelectionEnable()) {
                                    Intent intent = new Intent(getActivity(), ProofingCongratulationActivity.class);
                                    startActivity(intent);
                                } else if (WZApplication.userInfo.isFeatureQuickAlbumEnable()) {
                                    startActivity(QuickAlbumSlideShowActivity.newIntent(getActivity()));
                                }
                            }


                        } else {

                            finish();

                            // The stored key is mapped back to a ProductInfo, whose name, counts
                            // and id become the next screen's extras.
                            Intent intent = makeProofingIntent(
                                    WZApplication.userInfo
                                            .getNextProofingProduct(WZApplication.userInfo.nextAlbumKeyProof));

                            startActivity(intent);

                        }


                    } catch (Exception e) {
                        // Failures are only printed and no message is shown. A failure while
                        // reading the key leaves this screen open. A failure after finish() leaves
                        // it closing with no next screen.
                        e.printStackTrace();
                    }
                }
            }
        });
        task.execute();
    }

    /**
     * Every extra is a string because ProofingStartActivity reads them with getStringExtra. For
     * example, an id of 42 travels as "42", and the limit string is later put in place of "{n}".
     */
    private Intent makeProofingIntent(ProductInfo pro) {
        Intent intent = new Intent(getActivity(), ProofingStartActivity.class);
        intent.putExtra("product_name", pro.name);
        intent.putExtra("product_img_size", String.valueOf(pro.images.size()));
        intent.putExtra("product_limit", String.valueOf(pro.limit));
        intent.putExtra("product_alb_key", String.valueOf(pro.id));
        Log.d("AlbKey", String.valueOf(pro.id));
        return intent;
    }

}
