/*
 * Runs the print order for one photo in steps that each wait on the server. At start the products
 * arrive and each becomes a button, with none marked. A tap on one disables printing, fetches that
 * product's options, and rebuilds one list per shown option plus the colour list. Every change on
 * any of these lists recalculates the price shown. The print button passes the photo, the first
 * cropping property among the chosen values, the product and the chosen variant on to the crop.
 */
package com.solrovia.contrast.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.solrovia.contrast.R;
import com.solrovia.contrast.WZApplication;
import com.solrovia.contrast.adapter.ColorAdapter;
import com.solrovia.contrast.adapter.OptionAdapter;
import com.solrovia.contrast.entity.CaroseProduct;
import com.solrovia.contrast.entity.CaroselProductVarient;
import com.solrovia.contrast.entity.ColorItem;
import com.solrovia.contrast.entity.OptionInfo;
import com.solrovia.contrast.entity.OptionPriceInfo;
import com.solrovia.contrast.entity.OptionValueInfo;
import com.solrovia.contrast.network.GetCaroseProductsTask;
import com.solrovia.contrast.network.GetPropertiesTask;
import com.solrovia.contrast.utils.Pair;
import com.solrovia.contrast.utils.PicassoLoader;
import com.solrovia.contrast.view.TopNavigationBar;

import java.util.ArrayList;

/**
 * A photo's print: the photo (extra "image") under its name (extra "pictureName"), the products
 * it can be printed on, and the chosen product's options and colours with the price they make.
 * The crop comes next, in NewImageCroppingActivity.
 */
public class CaroselActivity extends BaseActivity {
    private String image;
    private ArrayList<CaroseProduct> products = new ArrayList<>();
    private CaroseProduct product;
    private double productPrice;
    /**
     * Parallel to optionSpinners: entry i of each belongs to the same option, and chosenValue
     * reads the two together by that index.
     */
    private final ArrayList<OptionInfo> shownOptions = new ArrayList<>();
    private final ArrayList<Spinner> optionSpinners = new ArrayList<>();
    private ArrayList<OptionPriceInfo> optionPrices = new ArrayList<>();
    private ColorItem colors;

    private LinearLayout layoutProducts, layoutOptions;
    private Spinner spinnerColor;
    private TextView tvPrice;
    private Button btnPrint;

    /**
     * Shared by the colour list and every option list, so any selection recomputes the whole price
     * from scratch.
     */
    private final AdapterView.OnItemSelectedListener priceListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            showPrice();
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_carosel);
        // Without a logged-in user the app restarts from the splash screen and nothing below runs,
        // since showPrice reads the user's currency.
        if (WZApplication.userInfo == null || !WZApplication.userInfo.isLogined()) {
            startOver();
            return;
        }

        image = getIntent().getStringExtra("image");
        TopNavigationBar topNavigationBar = findViewById(R.id.top_nav_bar);
        topNavigationBar.setTitle(getIntent().getStringExtra("pictureName"));
        topNavigationBar.setRightImage(R.drawable.back_arrow, WZApplication.photographerInfo.titleFontColor);
        PicassoLoader.loadImage(this, (ImageView) findViewById(R.id.iv_photo), image);

        layoutProducts = findViewById(R.id.layout_products);
        layoutOptions = findViewById(R.id.layout_options);
        spinnerColor = findViewById(R.id.spinner_color);
        spinnerColor.setOnItemSelectedListener(priceListener);
        tvPrice = findViewById(R.id.tv_product_price);
        btnPrint = findViewById(R.id.btn_print);
        btnPrint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Keeps the first non-empty cropping property among the chosen values, in the
                // order of the lists: with Size giving "20x30" and Paper giving none, "20x30" goes
                // on; with none at all, an empty string does.
                String croppingProperty = "";
                for (int i = 0; i < shownOptions.size(); i++) {
                    String cropping = chosenValue(i).croppingProperty;
                    if (croppingProperty.isEmpty() && cropping != null)
                        croppingProperty = cropping;
                }
                startActivity(NewImageCroppingActivity.newInstance(getActivity(), image, croppingProperty, product, chosenVarient()));
            }
        });

        new GetCaroseProductsTask(this, true, false, new GetCaroseProductsTask.OnGetProductsListner() {
            @Override
            public void onResponse(ArrayList<CaroseProduct> list) {
                products = list;
                // One button per product; the index is copied to a final local so each click
                // listener selects its own product.
                for (int i = 0; i < products.size(); i++) {
                    TextView button = (TextView) getLayoutInflater().inflate(R.layout.item_shop_category, layoutProducts, false);
                    button.setText(products.get(i).name);
                    final int index = i;
                    button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            selectProduct(index);
                        }
                    });
                    layoutProducts.addView(button);
                }
                // -1 matches no button, so every product starts unmarked.
                markSelected(-1);
            }
        }).execute();
    }

    /**
     * The top bar's right button is a back arrow here, so it closes the screen; the left one still
     * opens the inherited menu.
     */
    @Override
    public void onTopRightClick(View view) {
        finish();
    }

    /** Shows the chosen product's buttons as chosen, and asks the server for its options. */
    private void selectProduct(int index) {
        product = products.get(index);
        markSelected(index);
        // Disabled until this product's options arrive, so a tap in between can't send the new
        // product with the previous product's lists and prices.
        btnPrint.setEnabled(false);
        new GetPropertiesTask(this, product.id, true, new GetPropertiesTask.OnGetPropertieslistener() {
            @Override
            public void onResponse(ArrayList<OptionInfo> options, ArrayList<OptionPriceInfo> prices, ColorItem colorItem, double price) {
                showOptions(options, prices, colorItem, price);
            }
        }).execute();
    }

    private void markSelected(int index) {
        for (int i = 0; i < layoutProducts.getChildCount(); i++) {
            TextView button = (TextView) layoutProducts.getChildAt(i);
            // The chosen button is filled pink with white text, the rest are outlined black with
            // black text.
            button.setBackgroundResource(i == index ? R.drawable.round_rectangle_pink_color : R.drawable.round_rectangle_black_stroke);
            button.setTextColor(i == index ? Color.WHITE : Color.BLACK);
        }
    }

    /** One list per option that the client chooses (hidden ones go to the cart as they are). */
    private void showOptions(ArrayList<OptionInfo> options, ArrayList<OptionPriceInfo> prices, ColorItem colorItem, double price) {
        // Clears the previous product's lists; both parallel lists are rebuilt together so their
        // indexes keep matching.
        layoutOptions.removeAllViews();
        shownOptions.clear();
        optionSpinners.clear();
        for (OptionInfo option : options) {
            // Hidden options and options without values get no list, so they take no part in the
            // price or the accepted fields.
            if ("hidden".equals(option.type) || option.values.isEmpty())
                continue;
            TextView title = new TextView(this);
            title.setText(option.name);
            layoutOptions.addView(title);
            Spinner spinner = new Spinner(this);
            spinner.setAdapter(new OptionAdapter(this, R.layout.item_option_spinner, option));
            spinner.setOnItemSelectedListener(priceListener);
            layoutOptions.addView(spinner);
            shownOptions.add(option);
            optionSpinners.add(spinner);
        }
        // colors is set before the colour list gets its adapter, because selections on that list
        // call showPrice, which reads colors.
        colors = colorItem;
        spinnerColor.setAdapter(new ColorAdapter(this, R.layout.item_option_spinner, colorItem));
        // The colour list hides when the product has no colours, and chosenVarient then adds no
        // colour field.
        spinnerColor.setVisibility(colorItem.values.isEmpty() ? View.GONE : View.VISIBLE);
        optionPrices = prices;
        productPrice = price;
        // The price is shown at once for the first entry of each list, without waiting for a
        // selection event.
        showPrice();
        btnPrint.setEnabled(true);
    }

    /**
     * Reads the spinner's position as the index into that option's values.
     */
    private OptionValueInfo chosenValue(int option) {
        return shownOptions.get(option).values.get(optionSpinners.get(option).getSelectedItemPosition());
    }

    /**
     * The chosen options and colour; the price is that of the server's price line for these
     * options, else the product's price plus the options' fixed prices.
     */
    private CaroselProductVarient chosenVarient() {
        // For product price 20, Size "30x40" with fixed price 5 and Frame "Wood" with fixed price
        // 3, the sum is 28. A price line whose only pair is (Size, 30x40) at 35 matches by
        // containsAll and sets 35. When several lines match, the last in the list wins, and a line
        // with no pairs never applies.
        CaroselProductVarient varient = new CaroselProductVarient();
        varient.price = productPrice;
        for (int i = 0; i < shownOptions.size(); i++) {
            OptionValueInfo value = chosenValue(i);
            varient.acceptedFields.add(Pair.create(shownOptions.get(i).name, value.title));
            varient.price += value.fixedPrice;
        }
        for (OptionPriceInfo priceInfo : optionPrices)
            if (!priceInfo.combinedInfos.isEmpty() && varient.acceptedFields.containsAll(priceInfo.combinedInfos))
                varient.price = priceInfo.price;
        // The colour goes in after the price lines are checked, so it never decides which line
        // matches.
        if (!colors.values.isEmpty())
            varient.acceptedFields.add(Pair.create("color", colors.values.get(spinnerColor.getSelectedItemPosition()).name));
        return varient;
    }

    private void showPrice() {
        // Formats the price with the user's currency through the store_price string.
        tvPrice.setText(getString(R.string.store_price, chosenVarient().price, WZApplication.userInfo.txtCurrencyUser));
    }
}
