/*
 * Lets the user crop a photo to a product's shape and returns the frame to the caller. Two loads
 * start together: the photo through Glide and the product's options from the server, and either
 * may end first. Each ends by calling chooseOrientation, which acts only once both are in; it then
 * shows the orientation list and sets the frame. Choosing upright or lying afterwards reshapes the
 * frame through applyOrientation.
 */
package com.solrovia.contrast.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.solrovia.contrast.R;
import com.solrovia.contrast.WZApplication;
import com.solrovia.contrast.cropview.CropImageView;
import com.solrovia.contrast.entity.ColorItem;
import com.solrovia.contrast.entity.OptionInfo;
import com.solrovia.contrast.entity.OptionPriceInfo;
import com.solrovia.contrast.entity.OptionValueInfo;
import com.solrovia.contrast.network.GetPropertiesTask;

import java.util.ArrayList;

/**
 * The crop of the one photo picked for a product in UserGalleryForProductActivity (extras "image",
 * "productId", "startPrice"). The frame has the product's ratio (the first "WxH" cropping property
 * of its options' values), upright or lying, at first as the photo lies. The result gives the
 * frame in the photo's pixels ("fromX", "fromY", "width", "height") and the price ("finalPrice").
 */
public class ImageCroppingActivity extends BaseActivity {
    private CropImageView ivCropping;
    private Spinner spinnerOrientation;
    private Button btnDone;
    /** The ratio's smaller and larger part; null while unknown, or when the product has none. */
    private float[] ratio;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_crop, false);
        if (WZApplication.userInfo == null || !WZApplication.userInfo.isLogined()) {
            startOver();
            return;
        }

        ivCropping = findViewById(R.id.cropping_image_view);
        spinnerOrientation = findViewById(R.id.cropping_spinner_options);
        // INVISIBLE rather than GONE keeps the list's space, so the layout doesn't shift when it
        // appears.
        spinnerOrientation.setVisibility(View.INVISIBLE);
        // Entry 0 is the vertical text and entry 1 the horizontal one, matching the positions
        // applyOrientation takes.
        spinnerOrientation.setAdapter(new ArrayAdapter<>(this, R.layout.item_option_spinner_cropping, R.id.tv_title,
                new String[]{WZApplication.userInfo.txtVertical, WZApplication.userInfo.txtHorizontal}));
        spinnerOrientation.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                applyOrientation(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // 0 when the caller passes no price; it goes back unchanged as finalPrice.
        final double startPrice = getIntent().getDoubleExtra("startPrice", 0);
        btnDone = findViewById(R.id.btn_add_to_cart);
        btnDone.setText(WZApplication.photographerInfo.txtAddToCart);
        // Off until the photo is in the view, so the frame is never read from an empty view.
        btnDone.setEnabled(false);
        btnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent data = new Intent();
                data.putExtra("width", ivCropping.getOutputImageWidth());
                data.putExtra("height", ivCropping.getOutputImageHeight());
                data.putExtra("fromX", ivCropping.getStartCroppingX());
                data.putExtra("fromY", ivCropping.getStartCroppingY());
                data.putExtra("finalPrice", startPrice);
                setResult(RESULT_OK, data);
                finish();
            }
        });
        findViewById(R.id.img_btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });

        Glide.with(ivCropping).asBitmap().load(getIntent().getStringExtra("image")).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                showToast("Failed to load image");
                // Leaving here sets no result, which the caller receives as cancelled.
                finish();
            }

            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                ivCropping.setImageBitmap(resource);
                btnDone.setEnabled(true);
                chooseOrientation();
            }
        });
        // Without a "productId" extra, the options are requested for product 0.
        new GetPropertiesTask(this, getIntent().getLongExtra("productId", 0), true, new GetPropertiesTask.OnGetPropertieslistener() {
            @Override
            public void onResponse(ArrayList<OptionInfo> options, ArrayList<OptionPriceInfo> prices, ColorItem colorItem, double price) {
                ratio = firstRatio(options);
                chooseOrientation();
            }
        }).execute();
    }

    private static float[] firstRatio(ArrayList<OptionInfo> options) {
        for (OptionInfo option : options)
            for (OptionValueInfo value : option.values) {
                // Lower-casing lets "20X30" split like "20x30". A value such as "A4" or "30x"
                // gives fewer than two parts, and the search goes on.
                String[] parts = value.croppingProperty == null ? new String[0] : value.croppingProperty.toLowerCase().split("x");
                if (parts.length == 2) {
                    float a = Float.parseFloat(parts[0]), b = Float.parseFloat(parts[1]);
                    // Sorted so the smaller part comes first whatever order was written: "30x20"
                    // and "20x30" both give {20, 30}.
                    return new float[]{Math.min(a, b), Math.max(a, b)};
                }
            }
        return null;
    }

    /** Once both the photo and the ratio are known: upright for an upright photo, else lying. */
    private void chooseOrientation() {
        Bitmap bitmap = ivCropping.getImageBitmap();
        if (ratio == null || bitmap == null)
            return;
        // A square photo counts as lying, since only a width smaller than the height chooses
        // upright.
        int position = bitmap.getWidth() < bitmap.getHeight() ? 0 : 1;
        spinnerOrientation.setVisibility(View.VISIBLE);
        // setSelection may raise no selection event when that position is already chosen, so the
        // frame is applied directly as well.
        spinnerOrientation.setSelection(position);
        applyOrientation(position);
    }

    /** 0 upright, 1 lying. */
    private void applyOrientation(int position) {
        // Position 0 passes (smaller, larger) and 1 passes (larger, smaller): for {20, 30} that is
        // 20, 30 upright and 30, 20 lying. Nothing changes while the ratio is unknown or the
        // product has none.
        if (ratio != null)
            ivCropping.setCustomRatio(ratio[position], ratio[1 - position]);
    }
}
