/*
 * Lets a logged-in user pick photos from their gallery folders for a product and add that product
 * to the cart. onCreate reads the product id, selection bounds, options JSON and price from the
 * intent or saved state, and onResume rebuilds a flat list of folder/file index pairs from the
 * global user images and binds it to a two-column grid. The grid's checkboxes fill a shared set of
 * selected positions, which onAddToCart checks against the bounds. A single image that needs
 * cropping first goes to ImageCroppingActivity, whose result comes back through onActivityResult.
 * addToCart runs GetPropertiesTask, then builds and saves the cart JSON in its callback and opens
 * the cart screen on success.
 */
package com.solrovia.contrast.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.solrovia.contrast.R;
import com.solrovia.contrast.WZApplication;
import com.solrovia.contrast.entity.ColorItem;
import com.solrovia.contrast.entity.OptionInfo;
import com.solrovia.contrast.entity.OptionPriceInfo;
import com.solrovia.contrast.network.GetPropertiesTask;
import com.solrovia.contrast.network.SaveProductInCartTask;
import com.solrovia.contrast.utils.MyLog;
import com.solrovia.contrast.utils.Pair;
import com.solrovia.contrast.view.TopNavigationBar;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserGalleryForProductActivity extends BaseActivity {

    public static final String EXTRA_PRODUCT_ID   = "com.solrovia.contrast.activity.UserGalleryForProductActivity.EXTRA_PRODUCT_ID";
    public static final String EXTRA_MIN_VAL      = "com.solrovia.contrast.activity.UserGalleryForProductActivity.EXTRA_MIN_VAL";
    public static final String EXTRA_MAX_VAL      = "com.solrovia.contrast.activity.UserGalleryForProductActivity.EXTRA_MAX_VAL";
    public static final String EXTRA_JSON_OPTIONS = "com.solrovia.contrast.activity.UserGalleryForProductActivity.EXTRA_JSON_OPTIONS";
    public static final String EXTRA_TOTAL_PRICE  = "com.solrovia.contrast.activity.UserGalleryForProductActivity.EXTRA_TOTAL_PRICE";

    public static final String EXTRA_CROPPING_PROPERTIES  = "com.solrovia.contrast.activity.UserGalleryForProductActivity.EXTRA_CROPPING_PROPERTIES";
    public static final String EXTRA_NEED_CROPPING  = "com.solrovia.contrast.activity.UserGalleryForProductActivity.EXTRA_NEED_CROPPING";
    /**
     * Read only from the intent on each create, never from saved state; when true and exactly one
     * image is selected, adding to the cart goes through the cropping screen first.
     */
    private boolean mNeedCropping;

    private long mProductId;
    private int mMinValue;
    /**
     * Zero means no upper bound was given: refreshGallery replaces it with the total number of
     * images.
     */
    private int mMaxValue;
    /**
     * Passed unchanged to the cropping screen as "croppingProperty".
     */
    private int mCroppingProperties;
    /**
     * JSON text parsed into the "options" object of the cart request; when null the key is left
     * out.
     */
    private String mOptions;
    private double mTotalPrice;
    /**
     * Same sentence as mSelectedDescription but with the bounds wrapped in bold tags, for the
     * header; the plain version is used for toasts.
     */
    private String mSelectedDescriptionHtmlFormat;
    private String mSelectedDescription;
    /**
     * Template whose %s is filled with the current selected count.
     */
    private String mSelectedText;

    TopNavigationBar topNavigationBar;
    private TextView textSelectDescription;
    private TextView textSelectedValue;

    /**
     * Each pair is (folder index, file index) into WZApplication.userInfo.images, and a grid
     * position is the index in this list; folders with 2 and 3 files give positions 0..4 as
     * (0,0),(0,1),(1,0),(1,1),(1,2).
     */
    private List<Pair<Integer, Integer>> listImages;

    private RecyclerView mImagesRecyclerView;
    private Spinner      spinnerFolder;
    private Button       btnSelectAll;

    /**
     * Grid positions of selected images, shared by the adapter, onAddToCart and addToCart;
     * refreshGallery does not clear it, so selections persist across onResume.
     */
    private Set<Integer> checkedPositions = new HashSet<>();
    private static final int REQUEST_CROPPING_IMAGE = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (WZApplication.photographerInfo.isEnglishVersion()) {
            setContentView(R.layout.activity_gallery_for_product);
        } else {
            setContentView(R.layout.activity_gallery_for_product_rtl);
        }


        // Checked before any intent data is read; startOver and return skip the rest of setup.
        if (WZApplication.userInfo == null || !WZApplication.userInfo.isLogined()) {
            startOver();
            return;
        }

        // A recreated activity takes its values from onSaveInstanceState instead of the intent.
        if (savedInstanceState == null) {
            mProductId = getIntent().getLongExtra(EXTRA_PRODUCT_ID, -1);
            mMinValue = getIntent().getIntExtra(EXTRA_MIN_VAL, 0);
            mMaxValue = getIntent().getIntExtra(EXTRA_MAX_VAL, 0);
            mOptions = getIntent().getStringExtra(EXTRA_JSON_OPTIONS);
            mTotalPrice = getIntent().getDoubleExtra(EXTRA_TOTAL_PRICE, 0);
        } else {
            mProductId = savedInstanceState.getLong(EXTRA_PRODUCT_ID);
            mMinValue = savedInstanceState.getInt(EXTRA_MIN_VAL);
            mMaxValue = savedInstanceState.getInt(EXTRA_MAX_VAL);
            mOptions = savedInstanceState.getString(EXTRA_JSON_OPTIONS);
            mTotalPrice = savedInstanceState.getDouble(EXTRA_TOTAL_PRICE, 0);
        }


        mNeedCropping = getIntent().getBooleanExtra(EXTRA_NEED_CROPPING, false);
        mCroppingProperties = getIntent().getIntExtra(EXTRA_CROPPING_PROPERTIES, 0);
        // -1 is the default when the extra is missing; finish() only schedules closing, so the
        // remaining setup still runs.
        if (mProductId == -1) {
            finish();
        }

        // "%s" stays in the string so String.format can insert the count later.
        mSelectedText = "<b>" + WZApplication.photographerInfo.txtSelected + ":</b> %s";

        topNavigationBar = (TopNavigationBar) findViewById(R.id.top_nav_bar);
        textSelectDescription = (TextView) findViewById(R.id.text_select_description);
        textSelectedValue = (TextView) findViewById(R.id.text_selected_value);
        mImagesRecyclerView = (RecyclerView) findViewById(R.id.folder_grid);
        btnSelectAll = (Button) findViewById(R.id.button_select_all);
        btnSelectAll.setText(WZApplication.photographerInfo.txtAll);
        btnSelectAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The adapter is null until the first onResume calls refreshGallery.
                RecyclerView.Adapter adapter = mImagesRecyclerView.getAdapter();
                if (null != adapter)
                    ((GalleryRecyclerViewAdapter) adapter).selectAll();
            }
        });

        spinnerFolder = (Spinner) findViewById(R.id.spinner_folder);

        ((Button) findViewById(R.id.btn_add_cart)).setText(WZApplication.photographerInfo.txtAddToCart);

        mImagesRecyclerView.setLayoutManager(new GridLayoutManager(this, 2, GridLayoutManager.VERTICAL, false));

        // Only sets up the navigation bar and the folder spinner; the grid content is filled in
        // onResume.
        initLayout();

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Only these five values are saved; the cropping flag and properties are read from the
        // intent again on every create.
        outState.putLong(EXTRA_PRODUCT_ID, mProductId);
        outState.putInt(EXTRA_MIN_VAL, mMinValue);
        outState.putInt(EXTRA_MAX_VAL, mMaxValue);
        outState.putString(EXTRA_JSON_OPTIONS, mOptions);
        outState.putDouble(EXTRA_TOTAL_PRICE, mTotalPrice);

    }

    /**
     * Rebuilds the flat image list, fills in the upper bound and the header texts, and attaches a
     * fresh adapter; runs on every onResume so changes to the user's images show up.
     */
    private void refreshGallery() {

        listImages = new ArrayList<>();
        for (int folder = 0; folder < WZApplication.userInfo.images.size(); folder++) {
            for (int file = 0; file < WZApplication.userInfo.images.get(folder).files.size(); file++) {
                listImages.add(Pair.create(folder, file));
            }
        }

        // For example, with 5 images in total and no bound given, the maximum becomes 5; the new
        // value is also what onSaveInstanceState stores.
        if (mMaxValue == 0) {
            mMaxValue = listImages.size();
        }

        // The {min} and {max} placeholders are filled with the bounds; with min 1 and max 5 the
        // placeholders become "1" and "5", and the HTML version gets "<b>1</b>" and "<b>5</b>".
        mSelectedDescription = WZApplication.photographerInfo.txtselectUpFrom.replace("{min}", "" + mMinValue).replace("{max}", "" + mMaxValue);
        mSelectedDescriptionHtmlFormat = WZApplication.photographerInfo.txtselectUpFrom.replace("{min}", "<b>" + mMinValue + "</b>").replace("{max}", "<b>" + mMaxValue + "</b>");

        textSelectDescription.setText(Html.fromHtml(mSelectedDescriptionHtmlFormat));
        // The counter text starts at 0 here and is updated afterwards by the checkbox change
        // listener.
        textSelectedValue.setText(Html.fromHtml(String.format(mSelectedText, 0)));

        mImagesRecyclerView.setAdapter(new GalleryRecyclerViewAdapter(getActivity(), listImages));

    }

    public void initLayout() {

        topNavigationBar = (TopNavigationBar) findViewById(R.id.top_nav_bar);

        // Back and drawer icons swap sides between the two language layouts.
        if (WZApplication.photographerInfo.isEnglishVersion()) {
            topNavigationBar.setLeftImage(R.drawable.back_arrow, WZApplication.photographerInfo.titleFontColor);
            topNavigationBar.setRightImage(R.drawable.ic_button_drawer, WZApplication.photographerInfo.titleFontColor);
        } else {
            topNavigationBar.setLeftImage(R.drawable.ic_button_drawer, WZApplication.photographerInfo.titleFontColor);
            topNavigationBar.setRightImage(R.drawable.back_arrow, WZApplication.photographerInfo.titleFontColor);
        }
        topNavigationBar.setTitle(WZApplication.photographerInfo.txtShoppingCart);

        // The spinner holds a single fixed prompt entry.
        spinnerFolder.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, new String[]{"Select folder..."}));
    }

    @Override
    public void onTopRightClick(View view) {
        finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every return to the screen, including after the cropping screen closes.
        application.handleScreenTrackingAnalytics("UserGalleryForProductActivity");
        refreshGallery();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful crop result is handled; cancelling the crop leaves the user on this
        // screen with the selection unchanged.
        if (resultCode == RESULT_OK && requestCode == REQUEST_CROPPING_IMAGE) {
            // Missing extras fall back to 0.
            int width = data.getIntExtra("width", 0);
            int height = data.getIntExtra("height", 0);
            int fromX = data.getIntExtra("fromX", 0);
            int fromY = data.getIntExtra("fromY", 0);
            // The price from the cropping screen replaces mTotalPrice for this cart entry.
            double finalPrice = data.getDoubleExtra("finalPrice", 0);

            // The crop rectangle is sent as x, y, width and height under "croppingData".
            JSONObject croppingData = new JSONObject();
            try {
                croppingData.put("x", fromX);
                croppingData.put("y", fromY);
                croppingData.put("width", width);
                croppingData.put("height", height);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            addToCart(croppingData, finalPrice);
        }

    }

    /**
     * Bound to the add-to-cart button; both bounds are inclusive, so with min 1 and max 3,
     * selecting 2 images passes and 4 shows the description toast.
     */
    public void onAddToCart(View v) {

        int size = checkedPositions.size();
        if (size >= mMinValue && size <= mMaxValue) {

            // Cropping only applies to a single selection; with more images, or without cropping,
            // the product is added directly with mTotalPrice and no crop data.
            if (mNeedCropping && size == 1) {
                String strImage = "";

                // A set of size one yields its single position here, mapped through listImages to
                // the file path.
                Iterator<Integer> iterator = checkedPositions.iterator();
                if (iterator.hasNext()) {
                    int position = iterator.next();
                    Pair<Integer, Integer> pair = listImages.get(position);
                    strImage = WZApplication.userInfo.images.get(pair.first).files.get(pair.second);
                }

                Intent intent = new Intent(this, ImageCroppingActivity.class);
                intent.putExtra("image", strImage);
                intent.putExtra("croppingProperty", mCroppingProperties);
                intent.putExtra("productId", mProductId);
                // The starting price lets the cropping screen return a finalPrice.
                intent.putExtra("positionProduct", 0);
                intent.putExtra("startPrice", mTotalPrice);
                startActivityForResult(intent, REQUEST_CROPPING_IMAGE);
            } else {
                addToCart(null, mTotalPrice);
            }
        } else {
            Toast.makeText(getActivity(), mSelectedDescription, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The cart request is only built inside the response of GetPropertiesTask; the properties it
     * returns are not used, so that task only gates when the save happens.
     */
    private void addToCart(final JSONObject croppingData, final double finalPrice) {

        // The count is taken now, while the pictures are read from checkedPositions later in the
        // asynchronous callback.
        final int checkedSize = checkedPositions.size();

        new GetPropertiesTask(getActivity(), mProductId, true, new GetPropertiesTask.OnGetPropertieslistener() {
            @Override
            public void onResponse(ArrayList<OptionInfo> optionsInfos, ArrayList<OptionPriceInfo> optionsPricesInfos, ColorItem colorItem, double totalPrice) {

                JSONObject jsonObject = new JSONObject();

                try {
                    jsonObject.put("uguid", WZApplication.userInfo.GUID);
                    // The product id is sent as a decimal string, not a number.
                    jsonObject.put("productID", String.format("%d", mProductId));

                    jsonObject.put("count", 1);
                    jsonObject.put("totalPrice", finalPrice);
                    // "variant" is the two-character string "{}", not a JSON object.
                    jsonObject.put("variant", "{}");

                    if (mOptions != null) {
                        jsonObject.put("options", new JSONObject(mOptions));
                    }

                    // One image goes under "picture" as a plain path; any other count, including
                    // zero when the minimum allows it, goes under "pictures".
                    if (checkedSize == 1) {

                        Iterator<Integer> iterator = checkedPositions.iterator();
                        if (iterator.hasNext()) {
                            int position = iterator.next();
                            Pair<Integer, Integer> pair = listImages.get(position);
                            jsonObject.put("picture", WZApplication.userInfo.images.get(pair.first).files.get(pair.second));
                        }
                    } else {

                        JSONArray jsonArray = new JSONArray();
                        for (Integer position : checkedPositions) {
                            Pair<Integer, Integer> pair = listImages.get(position);
                            jsonArray.put(WZApplication.userInfo.images.get(pair.first).files.get(pair.second));
                        }

                        // The array text is wrapped in braces and stored as a string, so two
                        // images give {["a.jpg","b.jpg"]} and none gives {[]}.
                        jsonObject.put("pictures", "{" + jsonArray.toString() + "}");

                    }

                    if (croppingData != null) {
                        jsonObject.put("croppingData", croppingData);
                    }

                } catch (JSONException e) {
                    // On a JSON error the request is still sent with whatever keys were added
                    // before the error.
                    e.printStackTrace();
                }

                new SaveProductInCartTask(getActivity(), jsonObject, true, new SaveProductInCartTask.OnSaveProductInCartListner() {

                    @Override
                    public void OnSaveProductInCart(boolean status) {
                        // A failed save keeps this screen open.
                        if (!status)
                            return;
                        // Logs the id and price with two decimals, for example "ProductID: 42
                        // Price:12.50".
                        application.handleEventTrackingAnalytics("UserProduct","Add Product To Cart",String.format("ProductID: %s Price:%.2f",""+mProductId,finalPrice));

                        // Finishing before opening the cart keeps this screen out of the back
                        // stack.
                        finish();
                        Intent intent = new Intent(getActivity(), UserCartActivity.class);
                        startActivity(intent);
                    }
                }).execute();
            }


        }).execute();

    }


    /**
     * Shows one grid cell per (folder, file) pair and writes selections into the activity's
     * checkedPositions.
     */
    private class GalleryRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final Context                context;
        private final List<Pair<Integer, Integer>> listImages;

        public GalleryRecyclerViewAdapter(Context context, List<Pair<Integer, Integer>> listImages) {
            this.context = context;
            this.listImages = listImages;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_product_gallery, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((ViewHolder) holder).bind(listImages.get(position));
        }

        @Override
        public int getItemCount() {
            // Returns 0 for a null list.
            return listImages == null ? 0 : listImages.size();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        class ViewHolder extends RecyclerView.ViewHolder {

            private final ImageView ivImage;
            private final CheckBox  checkBox;
            private final View      layoutContainer;

            public ViewHolder(View itemView) {
                super(itemView);

                ivImage = (ImageView) itemView.findViewById(R.id.image_view);
                checkBox = (CheckBox) itemView.findViewById(R.id.checkbox);
                layoutContainer = itemView.findViewById(R.id.layout_container);
                // Tapping the image toggles the checkbox, which fires onCheckedChanged but not the
                // checkbox's click listener; when the image is unchecked and the maximum is
                // already reached, the tap only shows the bounds toast.
                ivImage.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (!checkBox.isChecked() && checkedPositions.size() >= mMaxValue) {
                            Toast.makeText(getActivity(), mSelectedDescription, Toast.LENGTH_SHORT).show();
                            return;
                        }

                        checkBox.setChecked(!checkBox.isChecked());

                    }
                });

                // A direct tap on the checkbox toggles it and fires onCheckedChanged before this
                // listener runs, so the position is already in the set; with max 2 and 2 selected,
                // a third tap makes the size 3, which exceeds 2 and is undone by unchecking, and
                // that uncheck removes the position again.
                checkBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (checkBox.isChecked() && checkedPositions.size() > mMaxValue) {
                            Toast.makeText(getActivity(), mSelectedDescription, Toast.LENGTH_SHORT).show();
                            checkBox.setChecked(false);
                        }
                    }
                });

                // Keeps checkedPositions, the green border and the counter text in step with the
                // checkbox; it also fires when bind sets the checkbox, so a recycled cell has its
                // border reset to match its new position.
                checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked) {
                            checkedPositions.add(getAdapterPosition());
                            layoutContainer.setBackgroundResource(R.drawable.green_border_rectangle_selected_images);
                        } else {
                            checkedPositions.remove(getAdapterPosition());
                            layoutContainer.setBackgroundColor(getResources().getColor(android.R.color.transparent));
                        }
                        textSelectedValue.setText(Html.fromHtml(String.format(mSelectedText, checkedPositions.size())));
                    }
                });

            }

            public void bind(Pair<Integer, Integer> pair) {
                // The path is looked up in the global user images again on each bind, not stored
                // in the list.
                String path = WZApplication.userInfo.images.get(pair.first).files.get(pair.second);
                int index = path.lastIndexOf(".");
                String pathNew = path.substring(0, index) + path.substring(index);

                MyLog.d("Image = %s", pathNew);

                // The pair is stored as the cell's tag.
                itemView.setTag(pair);
                Picasso.get()
                        .load(pathNew)
                        .placeholder(android.R.color.transparent)
                        .into(ivImage);


                // Restores the checkbox from the shared set, since the same view is reused for
                // other positions as it scrolls.
                if (checkedPositions.contains(getAdapterPosition())) {
                    checkBox.setChecked(true);
                } else {
                    checkBox.setChecked(false);
                }
            }
        }

        /**
         * Bound to the "All" button; when the total exceeds the maximum nothing is selected, and
         * otherwise one press selects every position and the next press, once all are selected,
         * clears them.
         */
        public void selectAll() {
            if (listImages.size() > mMaxValue) {
                Toast.makeText(getActivity(), mSelectedDescription, Toast.LENGTH_SHORT).show();
                return;
            }

            if (checkedPositions.size() == listImages.size()) {
                checkedPositions.clear();
            } else {
                // With 4 images and a maximum of 5, positions 0 to 3 are added; positions already
                // in the set stay as they are.
                for (int i = 0, len = listImages.size(); i < len; i++) {
                    checkedPositions.add(i);
                }
            }

            // Rebinding every visible cell runs bind, whose setChecked calls update the borders
            // and the counter text.
            notifyDataSetChanged();
        }
    }

}
