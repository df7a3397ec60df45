/*
 * Lets a logged-in user choose a portrait or landscape crop frame for a selected photo, crop it
 * and hand the result to NewImageCroppingPostActivity. onCreate reads the photo path, the size
 * text ("WxH") and the product and variant extras, then initLayout starts the Glide load and
 * builds the orientation spinner through loadCroppingProperties. Choosing a spinner item sets the
 * CropImageView ratio via cropImage. The add-to-cart button stays disabled until the bitmap
 * arrives; pressing it crops into a cache file, and mSaveCallback forwards that Uri with the crop
 * geometry and the original extras.
 */
package com.solrovia.contrast.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.solrovia.contrast.R;
import com.solrovia.contrast.WZApplication;
import com.solrovia.contrast.cropview.CropImageView;
import com.solrovia.contrast.cropview.callback.CropCallback;
import com.solrovia.contrast.cropview.callback.SaveCallback;
import com.solrovia.contrast.entity.CaroseProduct;
import com.solrovia.contrast.entity.CaroselProductVarient;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

public class NewImageCroppingActivity extends BaseActivity {
    private static final String TAG = NewImageCroppingActivity.class.getSimpleName();
    /**
     * The same four key strings are declared in NewImageCroppingPostActivity, which reads the
     * extras that mSaveCallback forwards under them.
     */
    public static final String EXTRA_IMAGE = "image";
    public static final String EXTRA_CROPPING_PROPERTY = "cropping_property";
    public static final String EXTRA_CAROSE_PRODUCT = "carose_product";
    public static final String EXTRA_CAROSE_PRODUCT_VARIENT = "carose_product_varient";

    private Context context;
    private String selectedPhoto;
    private String croppingProperty;
    /**
     * Holds exactly two {width, height} pairs once parsed: index 0 has first <= second (portrait
     * or square), index 1 is the swapped pair; it stays null if the size text does not split into
     * two parts.
     */
    private float[][] croppingOptions;
    private SimpleTarget<Bitmap> loadingTarget;

    private CropImageView ivCropping;
    private Button btnAddToCart;
    private Spinner croppingSpinnerOptions;
    private ImageButton imgBtnUpLeft, imgBtnUpRight;

    private CaroseProduct mCaroseProduct;
    private CaroselProductVarient mCaroseProductVarient;


    /**
     * The product is read back with getParcelableExtra and the variant with getSerializableExtra,
     * so both types must keep those forms for onCreate to restore them.
     */
    public static Intent newInstance(Context context, String photo, String croppingProperty, CaroseProduct caroseProduct, CaroselProductVarient mCaroseProductVarient) {
        Intent intent = new Intent(context, NewImageCroppingActivity.class);
        intent.putExtra(EXTRA_IMAGE, photo);
        intent.putExtra(EXTRA_CROPPING_PROPERTY, croppingProperty);
        intent.putExtra(EXTRA_CAROSE_PRODUCT, caroseProduct);
        intent.putExtra(EXTRA_CAROSE_PRODUCT_VARIENT, mCaroseProductVarient);
        return intent;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_crop, false);

        // Leaves before any extra is read or any view is wired, so nothing below runs for a user
        // who is not logged in.
        if (WZApplication.userInfo == null || !WZApplication.userInfo.isLogined()) {
            startOver();
            return;
        }

        context = NewImageCroppingActivity.this;
        selectedPhoto = getIntent().getStringExtra(EXTRA_IMAGE);
        croppingProperty = getIntent().getStringExtra(EXTRA_CROPPING_PROPERTY);
        mCaroseProduct = getIntent().getParcelableExtra(EXTRA_CAROSE_PRODUCT);
        mCaroseProductVarient = (CaroselProductVarient) getIntent().getSerializableExtra(EXTRA_CAROSE_PRODUCT_VARIENT);

        initLayout();
    }

    private void initLayout() {
        ivCropping = findViewById(R.id.cropping_image_view);
        btnAddToCart = findViewById(R.id.btn_add_to_cart);

        // Enabled only in onResourceReady, so a crop cannot start before CropImageView holds a
        // bitmap.
        btnAddToCart.setEnabled(false);
        btnAddToCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showProgressDialog();

                // The task runs once on the Timer's own thread 1000 ms later; cancelling the timer
                // inside the task ends that thread, since nothing else is scheduled on it.
                final Timer timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        hideProgressDialog();
                        // Each press writes to a new cache file; the result arrives in
                        // mSaveCallback, not here.
                        ivCropping.startCrop(createSaveUri(), mCropCallback, mSaveCallback);
                        timer.cancel();
                    }
                }, 1000);
            }
        });
        btnAddToCart.setText(WZApplication.photographerInfo.txtAddToCart);

        findViewById(R.id.img_btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing reports RESULT_CANCELED, so a caller that started this for a result can
                // tell it apart from a finished crop.
                setResult(RESULT_CANCELED);
                finish();
            }
        });

        croppingSpinnerOptions = findViewById(R.id.cropping_spinner_options);
        imgBtnUpRight = findViewById(R.id.img_btn_up_right);
        imgBtnUpLeft = findViewById(R.id.img_btn_up_left);
        imgBtnUpRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both arrow buttons only open the spinner; just one of them is made visible
                // below, chosen by language direction.
                croppingSpinnerOptions.performClick();
            }
        });
        imgBtnUpLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                croppingSpinnerOptions.performClick();
            }
        });

        // Skips the load when the view already has a bitmap, and the Add to cart button then stays
        // disabled.
        if (ivCropping.getImageBitmap() == null) {
            loadingTarget = Glide.with(ivCropping)
                    .asBitmap()
                    .load(selectedPhoto)
                    .apply(new RequestOptions()
                            .diskCacheStrategy(DiskCacheStrategy.ALL))
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onLoadStarted(Drawable placeholder) {
                            showProgressDialog();
                        }

                        @Override
                        public void onLoadFailed(Drawable errorDrawable) {
                            // A failed load closes the screen, because without a bitmap there is
                            // nothing to crop.
                            Toast.makeText(context, "Failed to load image", Toast.LENGTH_LONG).show();
                            finish();
                        }

                        @Override
                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                            hideProgressDialog();
                            btnAddToCart.setEnabled(true);
                            ivCropping.setImageBitmap(resource);
                        }
                    });
        }

        if (WZApplication.photographerInfo.isEnglishVersion()) {
            imgBtnUpRight.setVisibility(View.VISIBLE);
        } else {
            imgBtnUpLeft.setVisibility(View.VISIBLE);
        }

        // Runs right after the Glide request is started, so the bitmap it checks for the default
        // orientation may not be set yet.
        loadCroppingProperties(croppingProperty);
    }


    /**
     * startCrop needs a crop callback as well as a save callback; this one does nothing, and the
     * move to the next screen is driven only by mSaveCallback.
     */
    private final CropCallback mCropCallback = new CropCallback() {
        @Override
        public void onSuccess(Bitmap cropped) {
        }

        @Override
        public void onError() {

        }
    };

    private final SaveCallback mSaveCallback = new SaveCallback() {
        @Override
        public void onSuccess(Uri outputUri) {
            // Everything the post screen needs is forwarded, since this activity finishes right
            // after starting it.
            Intent intent = new Intent(context, NewImageCroppingPostActivity.class);
            intent.putExtra("cropping_outputUri", outputUri);
            intent.putExtra(EXTRA_CAROSE_PRODUCT, mCaroseProduct);
            intent.putExtra(EXTRA_CAROSE_PRODUCT_VARIENT, mCaroseProductVarient);
            intent.putExtra(EXTRA_IMAGE, selectedPhoto);
            intent.putExtra(EXTRA_CROPPING_PROPERTY, croppingProperty);

            // Output size and crop origin come from the view at save time; the post screen reads
            // them with a default of 0 and sends them as croppingData.
            intent.putExtra("width", ivCropping.getOutputImageWidth());
            intent.putExtra("height", ivCropping.getOutputImageHeight());
            intent.putExtra("fromX", ivCropping.getStartCroppingX());
            intent.putExtra("fromY", ivCropping.getStartCroppingY());

            startActivity(intent);
            finish();
        }

        @Override
        public void onError() {
            Toast.makeText(NewImageCroppingActivity.this.context, "Failed to crop image", Toast.LENGTH_SHORT).show();
            finish();
        }
    };

    /**
     * Parses text such as "30x20" or "30X20" into the two options, fills the spinner and picks the
     * default orientation from the bitmap shape; the selection then reaches cropImage through the
     * listener.
     */
    protected void loadCroppingProperties(String croppingProperty) {
        String[] croppingDimensions = null;
        // A lowercase x wins when present; text with neither letter splits into one part and hits
        // the early return below.
        if (croppingProperty.contains("x")) {
            croppingDimensions = croppingProperty.split("x");
        } else {
            croppingDimensions = croppingProperty.split("X");
        }
        // Any result other than exactly two parts leaves croppingOptions null and the spinner
        // without an adapter; non-numeric parts make parseFloat throw NumberFormatException.
        if (croppingDimensions.length != 2) {
            return;
        }

        Log.d("Size", "loadCropppingProperties: " + croppingDimensions[1]);
        float width = Float.parseFloat(croppingDimensions[0]);
        float height = Float.parseFloat(croppingDimensions[1]);
        // Either branch yields portrait first: "20x30" and "30x20" both give {{20,30},{30,20}},
        // and "10x10" gives two identical {10,10} entries.
        if (width < height) {
            croppingOptions = new float[][]{{width, height}, {height, width}};
        } else {
            croppingOptions = new float[][]{{height, width}, {width, height}};
        }

        if (WZApplication.photographerInfo.isEnglishVersion()) {
            croppingSpinnerOptions.setAdapter(new OptionAdapter(this, R.layout.item_option_spinner_cropping, croppingOptions));
        } else {
            croppingSpinnerOptions.setAdapter(new OptionAdapter(this, R.layout.item_option_spinner_rtl, croppingOptions));
        }
        // Disables the spinner and hides its arrow background when the adapter reports a single
        // option.
        if (croppingSpinnerOptions.getAdapter().getCount() == 1) {
            croppingSpinnerOptions.setEnabled(false);
            croppingSpinnerOptions.setBackground(null);
        }
        croppingSpinnerOptions.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // Each selection, including the programmatic one below, applies that pair as the
                // crop ratio.
                cropImage(((OptionAdapter) croppingSpinnerOptions.getAdapter()).getCroppingProperty(position));
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // Fallback portrait size when no bitmap is loaded yet
        int bitmapWidth = 8;
        int bitmapHeight = 12;
        // If reading the bitmap throws, for example because none is set yet, the 8 by 12 fallback
        // stays and so picks the portrait option.
        try {

            Log.d("TAG", "loadCropppingProperties: "+ivCropping.getImageBitmap().getWidth());
            bitmapWidth = ivCropping.getImageBitmap().getWidth();
            bitmapHeight = ivCropping.getImageBitmap().getHeight();
        } catch (Exception e) {
            System.out.println("Error>>>" + e.getMessage());
        }

        // Index 0 is the portrait pair and index 1 the landscape pair, so a square bitmap (equal
        // sides) gets landscape; for a square size text both indexes hold the same pair.
        if (bitmapWidth < bitmapHeight)
            croppingSpinnerOptions.setSelection(0);
        else
            croppingSpinnerOptions.setSelection(1);
    }

    /**
     * A zero in either part skips the call, so the view keeps its previous ratio instead of
     * receiving a degenerate one.
     */
    private void cropImage(float[] format) {
      float widthRatio = format[0];
      float heightRatio = format[1];
      if (widthRatio != 0 && heightRatio != 0)
          ivCropping.setCustomRatio(widthRatio, heightRatio);
    }


    // Returns the Uri to save the cropped image into.
    private Uri createSaveUri() {
        // The file is named by the current time in milliseconds inside the app cache directory,
        // giving each crop its own file.
        return Uri.fromFile(new File(getCacheDir(), "cropped-" + System.currentTimeMillis()));
    }


    /**
     * Passes no items to ArrayAdapter and overrides getCount, so the float pairs are the only data
     * and both the closed view and the dropdown rows come from getCustomView.
     */
    private class OptionAdapter extends ArrayAdapter<String> {
        private float[][] croppingProperties;

        public OptionAdapter(Context context, int resource, float[][] croppingProperties) {
            super(context, resource);
            this.croppingProperties = croppingProperties;
        }

        @Override
        public int getCount() {
            return croppingProperties.length;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return getCustomView(position, convertView, parent);
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            return getCustomView(position, convertView, parent);
        }

        private View getCustomView(int position, View convertView, ViewGroup parent) {
            // A recycled row is reused as is; only a new row is inflated, picking the RTL layout
            // when the app is not in the English version.
            if (convertView == null) {
                if (WZApplication.photographerInfo.isEnglishVersion()) {
                    convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_option_spinner_cropping, parent, false);
                } else {
                    convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_option_spinner_cropping_rtl, parent, false);
                }
            }

            TextView tvTitle = convertView.findViewById(R.id.tv_title);

            float[] croppingProperty = getCroppingProperty(position);
            // Only a strictly wider pair is labelled horizontal, so a square pair such as {10,10}
            // is shown as vertical.
            boolean isHorizontal = (croppingProperty[0] > croppingProperty[1]);
            if (isHorizontal) {
                tvTitle.setText(WZApplication.userInfo.txtHorizontal);
            } else {
                tvTitle.setText(WZApplication.userInfo.txtVertical);
            }
            return convertView;
        }

        /**
         * Takes a float but truncates it to an int index; the spinner always passes whole
         * positions.
         */
        float[] getCroppingProperty(float position) {
            return croppingProperties[(int) position];
        }
    }
}
