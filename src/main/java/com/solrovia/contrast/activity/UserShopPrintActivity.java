/*
 * Runs the print store in one of two modes fixed by isQuickAlbum: the ordinary mode fetches
 * groups, then the chosen group's categories, while the quick album mode fetches only the
 * categories that fit the album's photo count. Every category list goes through showCategories,
 * which rebuilds the category bar and loads its first category's products. onClick then uses the
 * adapter position to pick from the same categories list. A product row either opens the photo
 * picker with the product's limits or, in quick album mode, sends the product and the album's
 * files to the cart.
 */
package com.solrovia.contrast.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solrovia.contrast.R;
import com.solrovia.contrast.WZApplication;
import com.solrovia.contrast.adapter.CategoryAdapter;
import com.solrovia.contrast.entity.CategoryInfo;
import com.solrovia.contrast.entity.GroupInfo;
import com.solrovia.contrast.entity.Product;
import com.solrovia.contrast.network.GetProductCategoriesByGroupTask;
import com.solrovia.contrast.network.GetProductCategoriesQuickAlbumTask;
import com.solrovia.contrast.network.GetProductCategroiesTask;
import com.solrovia.contrast.network.GetProductGroupsTask;
import com.solrovia.contrast.network.GetProductsTask;
import com.solrovia.contrast.network.GetProductsWithFilterForQuickAlbumTask;
import com.solrovia.contrast.network.SaveProductAndPicInCartTask;
import com.solrovia.contrast.utils.PicassoLoader;
import com.solrovia.contrast.view.TopNavigationBar;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The print store: the product groups, the chosen group's categories as buttons (CategoryAdapter,
 * whose buttons call onClick with their position as tag) and the chosen category's products. A
 * product takes the client's photos in UserGalleryForProductActivity. For a quick album the store
 * offers the categories and products that take the album's number of photos, and a product goes
 * to the cart at once with the album's photos.
 */
public class UserShopPrintActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Key of the boolean extra that newIntent writes and onCreate reads; when the extra is
     * missing, the screen opens as the ordinary store.
     */
    private static final String EXTRA_QUICK_ALBUM = "com.solrovia.contrast.activity.UserShopPrintActivity.EXTRA_QUICK_ALBUM";

    /**
     * Set once in onCreate; it picks the category request, the product request and what a product
     * row's click does.
     */
    private boolean isQuickAlbum;
    /**
     * Replaced by each category list; onClick indexes it by adapter position, so it must be the
     * same list that categoryAdapter shows.
     */
    private ArrayList<CategoryInfo> categories = new ArrayList<>();
    /**
     * Stays null until the first category list arrives, and is rebuilt for every list.
     */
    private CategoryAdapter categoryAdapter;
    private RecyclerView rvCategories;
    /**
     * layoutGroups holds one button per group in group order, which lets selectGroup match a child
     * index to a group index; layoutProducts holds the rows of the current category.
     */
    private LinearLayout layoutGroups, layoutProducts;

    /**
     * Builds the intent with the extra key that onCreate reads.
     */
    public static Intent newIntent(Context context, boolean isQuickAlbum) {
        Intent intent = new Intent(context, UserShopPrintActivity.class);
        intent.putExtra(EXTRA_QUICK_ALBUM, isQuickAlbum);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_print);
        // Without a logged-in user the screen calls startOver and returns before reading the extra
        // or fetching anything.
        if (WZApplication.userInfo == null || !WZApplication.userInfo.isLogined()) {
            startOver();
            return;
        }

        isQuickAlbum = getIntent().getBooleanExtra(EXTRA_QUICK_ALBUM, false);
        TopNavigationBar topNavigationBar = findViewById(R.id.top_nav_bar);
        topNavigationBar.setTitle(getString(R.string.store_title));
        topNavigationBar.setRightImage(R.drawable.back_arrow, WZApplication.photographerInfo.titleFontColor);
        layoutGroups = findViewById(R.id.layout_groups);
        layoutProducts = findViewById(R.id.layout_products);
        rvCategories = findViewById(R.id.rv_categories);
        // Category buttons scroll in a single horizontal row.
        rvCategories.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));

        // Quick album mode skips groups entirely and asks for categories by
        // numberOfImagesQuickAlbum.
        if (isQuickAlbum) {
            new GetProductCategoriesQuickAlbumTask(this, true, WZApplication.userInfo.numberOfImagesQuickAlbum, new GetProductCategoriesQuickAlbumTask.OnGetProductCategoriesListener() {
                @Override
                public void onResponse(ArrayList<CategoryInfo> list) {
                    showCategories(list);
                }
            }).execute();
            // Returning here keeps the group request from also running.
            return;
        }
        new GetProductGroupsTask(this, true, new GetProductGroupsTask.OnGetProductGroupsListener() {
            @Override
            public void onResponse(ArrayList<GroupInfo> groups) {
                showGroups(groups);
            }
        }).execute();
    }

    @Override
    public void onTopRightClick(View view) {
        finish();
    }

    /** A button per group, the first one chosen; without groups, every category. */
    private void showGroups(final ArrayList<GroupInfo> groups) {
        // In this case layoutGroups stays empty and selectGroup is never called.
        if (groups.isEmpty()) {
            new GetProductCategroiesTask(this, true, false, new GetProductCategroiesTask.OnGetProductCategoriesListener() {
                @Override
                public void onResponse(ArrayList<CategoryInfo> list) {
                    showCategories(list);
                }
            }).execute();
            return;
        }
        for (int i = 0; i < groups.size(); i++) {
            TextView button = (TextView) getLayoutInflater().inflate(R.layout.item_shop_category, layoutGroups, false);
            button.setText(groups.get(i).name);
            // A per-button copy of i, so the third button, for example, calls selectGroup with
            // index 2.
            final int index = i;
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectGroup(groups.get(index), index);
                }
            });
            layoutGroups.addView(button);
        }
        // The first group's categories load without a tap.
        selectGroup(groups.get(0), 0);
    }

    private void selectGroup(GroupInfo group, int index) {
        // Restyles every button: only the one at index gets the pink background and white text, so
        // a second tap on the same group keeps its look and fetches its categories again.
        for (int i = 0; i < layoutGroups.getChildCount(); i++) {
            TextView button = (TextView) layoutGroups.getChildAt(i);
            button.setBackgroundResource(i == index ? R.drawable.round_rectangle_pink_color : R.drawable.round_rectangle_black_stroke);
            button.setTextColor(i == index ? Color.WHITE : Color.BLACK);
        }
        new GetProductCategoriesByGroupTask(this, true, group.id, new GetProductCategoriesByGroupTask.OnGetProductCategoriesListener() {
            @Override
            public void onResponse(ArrayList<CategoryInfo> list) {
                showCategories(list);
            }
        }).execute();
    }

    private void showCategories(ArrayList<CategoryInfo> list) {
        // From here on, this is the list that the adapter shows and that onClick reads.
        categories = list;
        categoryAdapter = new CategoryAdapter(this, categories);
        rvCategories.setAdapter(categoryAdapter);
        // Old product rows are cleared even when the new list is empty, so an empty category list
        // shows no products.
        layoutProducts.removeAllViews();
        // The first category's products load at once.
        if (!categories.isEmpty())
            loadProducts(categories.get(0));
    }

    /** A category button: its tag is its position. */
    @Override
    public void onClick(View v) {
        // The tag must be a String holding the position; a negative value marks no category and is
        // ignored.
        int index = Integer.parseInt((String) v.getTag());
        if (index < 0)
            return;
        // Marks the chosen button, then redraws the whole bar so the one chosen before loses its
        // mark.
        categoryAdapter.setSelectIndex(index);
        categoryAdapter.notifyDataSetChanged();
        loadProducts(categories.get(index));
    }

    private void loadProducts(CategoryInfo category) {
        // In quick album mode, products are filtered by the album's photo count as well as by
        // category.
        if (isQuickAlbum) {
            new GetProductsWithFilterForQuickAlbumTask(this, true, WZApplication.userInfo.numberOfImagesQuickAlbum, category.id, new GetProductsWithFilterForQuickAlbumTask.OnGetProductsListener() {
                @Override
                public void onResponse(ArrayList<Product> products) {
                    showProducts(products);
                }
            }).execute();
        } else {
            new GetProductsTask(this, category.id, true, false, new GetProductsTask.OnGetProductsListner() {
                @Override
                public void onResponse(ArrayList<Product> products) {
                    showProducts(products);
                }
            }).execute();
        }
    }

    private void showProducts(ArrayList<Product> products) {
        // Clearing before adding makes each response replace the rows instead of appending to
        // them.
        layoutProducts.removeAllViews();
        for (final Product product : products) {
            View row = getLayoutInflater().inflate(R.layout.item_shop_product, layoutProducts, false);
            ((TextView) row.findViewById(R.id.tv_name)).setText(product.name);
            ((TextView) row.findViewById(R.id.tv_description)).setText(product.description);
            ((TextView) row.findViewById(R.id.tv_price)).setText(getString(R.string.store_price, product.price, WZApplication.userInfo.txtCurrencyUser));
            // The picture is the first gallery image, or the category image when the gallery is
            // empty; imageGallery must not be null.
            PicassoLoader.loadImage(this, (ImageView) row.findViewById(R.id.iv_image),
                    product.imageGallery.isEmpty() ? product.categoryImageURL : product.imageGallery.get(0));
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // isQuickAlbum is read at click time, and it never changes after onCreate.
                    if (isQuickAlbum)
                        addQuickAlbumToCart(product);
                    else
                        startActivity(productIntent(product));
                }
            });
            layoutProducts.addView(row);
        }
    }

    /** The client picks the product's photos, between its minimum and maximum, and crops when it asks for it. */
    private Intent productIntent(Product product) {
        Intent intent = new Intent(this, UserGalleryForProductActivity.class);
        intent.putExtra(UserGalleryForProductActivity.EXTRA_PRODUCT_ID, product.id);
        intent.putExtra(UserGalleryForProductActivity.EXTRA_MIN_VAL, product.getMinSelectedImage());
        intent.putExtra(UserGalleryForProductActivity.EXTRA_MAX_VAL, product.getMaxSelectedImage());
        intent.putExtra(UserGalleryForProductActivity.EXTRA_TOTAL_PRICE, product.price);
        // A croppingProperty of 0 turns cropping off; any other value turns it on and is sent
        // along as well.
        intent.putExtra(UserGalleryForProductActivity.EXTRA_NEED_CROPPING, product.croppingProperty != 0);
        intent.putExtra(UserGalleryForProductActivity.EXTRA_CROPPING_PROPERTIES, product.croppingProperty);
        return intent;
    }

    /**
     * Builds the cart request: one copy of the product at its price, with every file listed in the
     * user's quick album as its pictures.
     */
    private void addQuickAlbumToCart(final Product product) {
        JSONObject json = new JSONObject();
        try {
            json.put("uguid", WZApplication.userInfo.GUID);
            // The product id goes as a string, while count and totalPrice go as numbers.
            json.put("productID", String.valueOf(product.id));
            json.put("count", 1);
            json.put("totalPrice", product.price);
            json.put("pictures", new JSONArray(WZApplication.userInfo.filesInQuickAlbum));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A true result opens the cart; a false one leaves the client on the store.
        new SaveProductAndPicInCartTask(this, json, true, new SaveProductAndPicInCartTask.OnSaveProductInCartListener() {
            @Override
            public void OnSaveProductInCart(boolean result) {
                if (result)
                    startActivity(new Intent(getActivity(), UserCartActivity.class));
            }
        }).execute();
    }
}
