/*
 * Shows the cropped image from the previous screen and adds the product to the cart with the crop
 * geometry. onCreate reads the output Uri, photo path, product, variant and the crop rectangle,
 * then packs x, y, width and height into mCroppingData. The button calls saveProductInCart, which
 * builds the cart JSON, waits for GetPropertiesTask to add hidden options, then calls addToCart to
 * run SaveProductInCartTask. Only a successful save shows the toast, logs analytics and opens the
 * cart.
 */
package com.solrovia.contrast.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.solrovia.contrast.R;
import com.solrovia.contrast.WZApplication;
import com.solrovia.contrast.entity.CaroseProduct;
import com.solrovia.contrast.entity.CaroselProductVarient;
import com.solrovia.contrast.entity.ColorItem;
import com.solrovia.contrast.entity.OptionInfo;
import com.solrovia.contrast.entity.OptionPriceInfo;
import com.solrovia.contrast.network.GetPropertiesTask;
import com.solrovia.contrast.network.SaveProductInCartTask;
import com.solrovia.contrast.utils.Pair;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class NewImageCroppingPostActivity extends BaseActivity {
    private static final String TAG = NewImageCroppingPostActivity.class.getSimpleName();
    public static final String EXTRA_IMAGE = "image";
    public static final String EXTRA_CROPPING_PROPERTY = "cropping_property";
    public static final String EXTRA_CAROSE_PRODUCT = "carose_product";
    public static final String EXTRA_CAROSE_PRODUCT_VARIENT = "carose_product_varient";

    private Context context;
    private String selectedPhoto;
    private String croppingProperty;

    private ImageView ivCropping;
    private Button btnAddToCart;

    private CaroseProduct mCaroseProduct;
    private CaroselProductVarient mCaroseProductVarient;

    /**
     * Filled in onCreate after initLayout; the click listener reads this field only when pressed,
     * so it already sees the filled object.
     */
    private JSONObject mCroppingData;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_crop_post, false);

        // Returns before any extra is read, so the fields below stay unset for a user who is not
        // logged in.
        if (WZApplication.userInfo == null || !WZApplication.userInfo.isLogined()) {
            startOver();
            return;
        }

        context = NewImageCroppingPostActivity.this;
        selectedPhoto = getIntent().getStringExtra(EXTRA_IMAGE);
        croppingProperty = getIntent().getStringExtra(EXTRA_CROPPING_PROPERTY);
        // The Uri of the cropped file, used only for display; the cart request sends the original
        // photo path instead.
        Uri outputUri = getIntent().getParcelableExtra("cropping_outputUri");

        selectedPhoto = getIntent().getStringExtra(EXTRA_IMAGE);
        croppingProperty = getIntent().getStringExtra(EXTRA_CROPPING_PROPERTY);
        mCaroseProduct = getIntent().getParcelableExtra(EXTRA_CAROSE_PRODUCT);
        mCaroseProductVarient = (CaroselProductVarient) getIntent().getSerializableExtra(EXTRA_CAROSE_PRODUCT_VARIENT);

        // Absent extras read as 0, so a missing value becomes a 0 in croppingData rather than an
        // error.
        int width = getIntent().getIntExtra("width", 0);
        int height = getIntent().getIntExtra("height", 0);
        int fromX = getIntent().getIntExtra("fromX", 0);
        int fromY = getIntent().getIntExtra("fromY", 0);

        initLayout(outputUri);

        mCroppingData = new JSONObject();

        try {

            mCroppingData.put("x", fromX);
            mCroppingData.put("y", fromY);
            mCroppingData.put("width", width);
            mCroppingData.put("height", height);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    private void initLayout(Uri outputUri) {
        ivCropping = findViewById(R.id.cropping_image_view);
        btnAddToCart = findViewById(R.id.btn_add_to_cart);

        btnAddToCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The unit price comes from the variant and the count is fixed at 1.
                double price = mCaroseProductVarient.price;
                saveProductInCart(mCaroseProduct, 1, price, selectedPhoto, mCroppingData);

            }
        });
        btnAddToCart.setText(WZApplication.photographerInfo.txtAddToCart);

        findViewById(R.id.img_btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Picasso loads the cropped file asynchronously into the preview.
        Picasso.get().load(outputUri).into(ivCropping);
    }


    /**
     * Builds the request in two stages: fields known now are put at once, and "options" is added
     * only in the properties callback, so the cart save always waits for that response. A
     * JSONException while building stops before either task runs.
     */
    public void saveProductInCart(final CaroseProduct currentProduct, int count, final double totalPrice, String picture, JSONObject croppingData) {
        final JSONObject json = new JSONObject();
        try {
            json.put("uguid", WZApplication.userInfo.GUID);
            // The id is sent as a decimal string, e.g. 42 becomes "42".
            json.put("productID", String.format("%d", currentProduct.id));
            json.put("count", count);
            json.put("totalPrice", totalPrice);
            // Sent as the literal string "{}", not as a nested JSON object.
            json.put("variant", "{}");
            if (croppingData != null) {
                json.put("croppingData", croppingData);
            }
            json.put("picture", picture);

            final JSONObject jsonOptions = new JSONObject();
            // Starts the options object from the variant's accepted fields, one key per pair.
            for (Pair<String, String> acceptedField : mCaroseProductVarient.acceptedFields) {
                jsonOptions.put(acceptedField.first, acceptedField.second);
            }

            GetPropertiesTask gpt = new GetPropertiesTask(NewImageCroppingPostActivity.this, currentProduct.id, false, new GetPropertiesTask.OnGetPropertieslistener() {
                @Override
                public void onResponse(ArrayList<OptionInfo> options, ArrayList<OptionPriceInfo> prices, ColorItem colorItem, double price) {
                    if (options.size() > 0) {
                        for (OptionInfo option : options) {
                            // Only options typed "hidden" are copied; put replaces any accepted
                            // field with the same name, so the server's value wins for a shared
                            // key.
                            if ("hidden".equals(option.type)) {
                                try {
                                    jsonOptions.put(option.name, option.value);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }

                    try {
                        json.put("options", jsonOptions);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The final JSON, with options attached, goes to the cart save only from
                    // inside this callback.
                    addToCart(currentProduct, totalPrice, json);
                }
            });
            gpt.execute();

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void addToCart(final CaroseProduct currentProduct, final double totalPrice, JSONObject json) {
        // The toast, tracking and move to the cart run only once the save succeeded.
        SaveProductInCartTask saveToCart = new SaveProductInCartTask(NewImageCroppingPostActivity.this, json, true, new SaveProductInCartTask.OnSaveProductInCartListner() {
            @Override
            public void OnSaveProductInCart(boolean isAdded) {
                // On a failed save the user stays on this screen with no further action here.
                if (!isAdded)
                    return;
                Toast.makeText(context, WZApplication.photographerInfo.txtJustAddedToCart, Toast.LENGTH_SHORT).show();

                application.handleEventTrackingAnalytics("UserProduct",
                        "Add Product To Cart",
                        String.format("ProductID: %s Price:%.2f", currentProduct.id, totalPrice));

                xTremePushTag("action_add_to_cart", "");

                // The cart screen receives the original photo path, and this screen finishes so
                // Back does not return to it.
                Intent intent = new Intent(getActivity(), UserCartActivity.class);
                intent.putExtra("image", selectedPhoto);
                startActivity(intent);
                finish();
            }
        });
        saveToCart.execute();
    }

}
