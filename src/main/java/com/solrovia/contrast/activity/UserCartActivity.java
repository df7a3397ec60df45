/*
 * Shows the logged-in user's cart as rows built from the server's cart items, and reloads
 * everything after each change. onResume calls loadCart, which runs GetCartTask to rebuild the
 * rows and the total, and GetCountCartTask to set the piece count. The minus, plus and delete
 * buttons call UpdateCartNumTask or DeleteCartTask, and both reload the cart when they answer,
 * whatever the result. The views are looked up once in onCreate and reused by every reload.
 */
package com.solrovia.contrast.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solrovia.contrast.R;
import com.solrovia.contrast.WZApplication;
import com.solrovia.contrast.entity.CartItem;
import com.solrovia.contrast.network.DeleteCartTask;
import com.solrovia.contrast.network.GetCartTask;
import com.solrovia.contrast.network.GetCountCartTask;
import com.solrovia.contrast.network.ServerInfo;
import com.solrovia.contrast.network.UpdateCartNumTask;
import com.solrovia.contrast.utils.PicassoLoader;
import com.solrovia.contrast.view.TopNavigationBar;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The cart: its lines with their cropped preview, options, number and price, the number of
 * pieces and the total. A line's number changes by one, down to one; a line is deleted; a line of
 * several photos (a quick album) has a preview of its pages.
 */
public class UserCartActivity extends BaseActivity {
    /**
     * Found once in onCreate; showCart clears and refills it on each load.
     */
    private LinearLayout layoutItems;
    private TextView tvCount, tvTotal;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_cart);
        // Without a logged-in user the screen starts over and returns before any view is looked
        // up.
        if (WZApplication.userInfo == null || !WZApplication.userInfo.isLogined()) {
            startOver();
            return;
        }

        TopNavigationBar topNavigationBar = findViewById(R.id.top_nav_bar);
        topNavigationBar.setTitle(WZApplication.photographerInfo.txtShoppingCart);
        topNavigationBar.setRightImage(R.drawable.back_arrow, WZApplication.photographerInfo.titleFontColor);
        layoutItems = findViewById(R.id.layout_cart_items);
        tvCount = findViewById(R.id.tv_cart_count);
        tvTotal = findViewById(R.id.tv_total);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Loading here rather than in onCreate refreshes the cart each time the screen comes back,
        // for example after the quick album preview closes.
        loadCart();
    }

    @Override
    public void onTopRightClick(View view) {
        finish();
    }

    private void loadCart() {
        // The two tasks run independently. Their answers may come in either order, since each one
        // sets only its own views.
        new GetCartTask(this, true, new GetCartTask.OnGetCartsListner() {
            @Override
            public void OnGetCarts(ArrayList<CartItem> carts) {
                showCart(carts);
            }
        }).execute();
        new GetCountCartTask(this, false, new GetCountCartTask.OnGetCountCartListner() {
            @Override
            public void onGetCountCart(int nCount) {
                tvCount.setText(getString(R.string.store_cart_count, nCount));
            }
        }).execute();
    }

    private void showCart(ArrayList<CartItem> carts) {
        layoutItems.removeAllViews();
        // The total is the sum of each line's totalPrice as given. For example, lines of 12.5 and
        // 30.0 give 42.5.
        double total = 0;
        for (final CartItem item : carts) {
            View row = getLayoutInflater().inflate(R.layout.item_cart, layoutItems, false);
            // The preview is fetched from the server by the line's id through the
            // SHOPPING_CART_PREVIEW_URL format, not from the line's own pictures.
            PicassoLoader.loadImage(this, (ImageView) row.findViewById(R.id.iv_image),
                    String.format(ServerInfo.SHOPPING_CART_PREVIEW_URL, item.id));
            ((TextView) row.findViewById(R.id.tv_name)).setText(item.name);
            ((TextView) row.findViewById(R.id.tv_options)).setText(item.options);
            ((TextView) row.findViewById(R.id.tv_price)).setText(getString(R.string.store_price, item.totalPrice, WZApplication.userInfo.txtCurrencyUser));
            ((TextView) row.findViewById(R.id.tv_count)).setText(String.valueOf(item.count));
            // Minus is disabled at one, so this button never asks for a count below 1; plus has no
            // upper limit here.
            row.findViewById(R.id.btn_minus).setEnabled(item.count > 1);
            row.findViewById(R.id.btn_minus).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // item is final so each row's listeners act on that row's line. The new
                    // absolute count is sent, not a step.
                    updateCount(item, item.count - 1);
                }
            });
            row.findViewById(R.id.btn_plus).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    updateCount(item, item.count + 1);
                }
            });
            row.findViewById(R.id.btn_delete).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    delete(item);
                }
            });
            View preview = row.findViewById(R.id.btn_preview);
            // Only a line with more than one picture, such as a quick album, gets the preview
            // button.
            preview.setVisibility(item.pictures.size() > 1 ? View.VISIBLE : View.GONE);
            preview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(CartPreviewForQuickAlbumActivity.newIntent(getActivity(), item.id));
                }
            });
            layoutItems.addView(row);
            total += item.totalPrice;
        }
        tvTotal.setText(getString(R.string.store_cart_total, total, WZApplication.userInfo.txtCurrencyUser));
    }

    private void updateCount(CartItem item, int count) {
        // The cart reloads whatever result comes back, so the rows show the server's numbers.
        new UpdateCartNumTask(this, item.id, count, true, new UpdateCartNumTask.OnUpdateCartListener() {
            @Override
            public void onResponse(boolean result) {
                loadCart();
            }
        }).execute();
    }

    private void delete(CartItem item) {
        // The JSON carries the user's GUID under "uguid" and the line's id under "id". A
        // JSONException is only logged, and the task still runs with whatever was put.
        JSONObject json = new JSONObject();
        try {
            json.put("uguid", WZApplication.userInfo.GUID);
            json.put("id", item.id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new DeleteCartTask(this, json, true, new DeleteCartTask.OnDeleteCartListner() {
            @Override
            public void onDeleteCart(boolean result) {
                loadCart();
            }
        }).execute();
    }
}
