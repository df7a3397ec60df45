/*
 * Shows the main product's images in a three-column grid where the user toggles favorites. A
 * "design album" row, which opens `MoodboardActivity`, is enabled only while
 * `userInfo.isAbleToCreateDesignAlbum()` holds. The adapter works directly on
 * `WZApplication.userInfo.favouriteImages`, the same list object, so each toggle changes app-wide
 * state. Each toggle first updates the list and the UI, then sends
 * `AddRemoveProductFromToFavoriteTask`, and undoes the change if the request fails.
 * `onFavoriteAddedRemoved` refreshes the design-album row: `initLayout` calls it once, and every
 * toggle or rollback calls it again.
 */
package com.solrovia.contrast.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.solrovia.contrast.R;
import com.solrovia.contrast.WZApplication;
import com.solrovia.contrast.entity.ProductInfo;
import com.solrovia.contrast.network.AddRemoveProductFromToFavoriteTask;
import com.solrovia.contrast.utils.GlobalFunc;
import com.solrovia.contrast.utils.MyLog;
import com.solrovia.contrast.utils.Pair;
import com.solrovia.contrast.utils.ResolutionSet;
import com.solrovia.contrast.utils.Utils;
import com.solrovia.contrast.view.TopNavigationBar;

import java.util.ArrayList;

public class CreateDesignAlbumActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = CreateDesignAlbumActivity.class.getSimpleName();
    private TopNavigationBar topNavigationBar;
    private RecyclerView mProductsRecyclerView;
    private TextView tvDescription;
    private View lvDesignAlbum;
    private TextView tvDesignAlbumDes;
    private View ivArrowIcon, ivAlbumIcon;

    public static Intent newIntent(Context context) {
        return new Intent(context, CreateDesignAlbumActivity.class);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_design_album);

        // This check runs after `setContentView` but before any view lookup; `initLayout` reads
        // `userInfo.products` and `favouriteImages`, so it must not run without a logged-in user.
        if (WZApplication.userInfo == null || !WZApplication.userInfo.isLogined()) {
            startOver();
            return;
        }

        topNavigationBar = (TopNavigationBar) findViewById(R.id.top_nav_bar);
        mProductsRecyclerView = findViewById(R.id.recycler_view);
        tvDescription = findViewById(R.id.tv_description);
        lvDesignAlbum = findViewById(R.id.lv_design_album);
        tvDesignAlbumDes = findViewById(R.id.tv1);
        ivArrowIcon = findViewById(R.id.iv1);
        ivAlbumIcon = findViewById(R.id.iv2);

        initLayout();
    }

    public void initLayout() {
        // The image placement flips with language, but `onTopRightClick` finishes the activity
        // whichever image sits on the right.
        if (WZApplication.photographerInfo.isEnglishVersion()) {
            topNavigationBar.setLeftImage(R.drawable.back_arrow, WZApplication.photographerInfo.titleFontColor);
            topNavigationBar.setRightImage(R.drawable.ic_button_drawer, WZApplication.photographerInfo.titleFontColor);
        } else {
            topNavigationBar.setLeftImage(R.drawable.ic_button_drawer, WZApplication.photographerInfo.titleFontColor);
            topNavigationBar.setRightImage(R.drawable.back_arrow, WZApplication.photographerInfo.titleFontColor);
        }

        topNavigationBar.setTitle(WZApplication.photographerInfo.txtFavoritePhotos);

        tvDescription.setText(WZApplication.photographerInfo.txtFavoritesPhotoDesc);

        lvDesignAlbum.setOnClickListener(this);

        mProductsRecyclerView.setHasFixedSize(true);
        mProductsRecyclerView.setLayoutManager(new GridLayoutManager(this, 3, RecyclerView.VERTICAL, false));

        // Sets the design-album row's first state from the current favorite count, before any
        // toggle happens.
        onFavoriteAddedRemoved(WZApplication.userInfo.favouriteImages.size());

        // Starts empty, so the grid shows nothing when no product is flagged main; if several are
        // flagged, the last one in the loop wins.
        ArrayList<Pair<Integer, Integer>> productImages = new ArrayList<>();
        for (ProductInfo product: WZApplication.userInfo.products) {
            if (product.isMainProduct) {
                productImages = product.images;
            }
        }

        // The favorites argument is `userInfo`'s own list, not a copy, so the adapter's add and
        // remove calls change it directly.
        mProductsRecyclerView.setAdapter(new ProductsRecyclerViewAdapter(getActivity(), productImages, WZApplication.userInfo.favouriteImages));
    }

    @Override
    public void onTopRightClick(View view) {
        finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        application.handleScreenTrackingAnalytics(TAG);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Whether the row is enabled comes from `isAbleToCreateDesignAlbum()`, not from
     * `favoriteCount`; the count only feeds the "remaining" text. For example, `favoriteToSelect`
     * 10 and `favoriteCount` 7 replace "{n}" with "3".
     */
    public void onFavoriteAddedRemoved(int favoriteCount) {
        if (WZApplication.userInfo.isAbleToCreateDesignAlbum()) {
            tvDesignAlbumDes.setText(WZApplication.photographerInfo.txtYesGoDesignAndFav);
            ivAlbumIcon.setVisibility(View.VISIBLE);
            ivArrowIcon.setVisibility(View.VISIBLE);

            lvDesignAlbum.setEnabled(true);
        } else {
            tvDesignAlbumDes.setText(WZApplication.photographerInfo.txtSelectYMoreFavorites.replace("{n}", "" + (WZApplication.userInfo.favoriteToSelect - favoriteCount)));
            ivAlbumIcon.setVisibility(View.GONE);
            ivArrowIcon.setVisibility(View.GONE);

            lvDesignAlbum.setEnabled(false);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the design-album row has this activity registered as its click listener.
        switch (v.getId()) {
            case R.id.lv_design_album:
                startActivity(MoodboardActivity.newIntent(CreateDesignAlbumActivity.this));
                break;
        }
    }

    private final class ProductsRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final Context context;
        private final ArrayList<Pair<Integer, Integer>> productImages;
        private ArrayList<Pair<Integer, Integer>> favoriteImages;

        ProductsRecyclerViewAdapter(Context context, ArrayList<Pair<Integer, Integer>> productImages, ArrayList<Pair<Integer, Integer>> favoriteImages) {
            this.context = context;
            this.productImages = productImages;
            this.favoriteImages = favoriteImages;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.item_user_gallery_grid_view, parent, false);
            // Each item view passes through `ResolutionSet._instance.iterateChild` once, when it
            // is inflated, not on each rebind.
            ResolutionSet._instance.iterateChild(itemView);
            return new ViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder baseHolder, final int position) {
            ViewHolder viewHolder = (ViewHolder) baseHolder;
            viewHolder.bind(productImages.get(position));
        }

        @Override
        public int getItemCount() {
            return productImages == null ? 0 : productImages.size();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Holds one grid cell: the thumbnail and the bottom-left favorite toggle.
         */
        final class ViewHolder extends RecyclerView.ViewHolder {
            private final View view;
            private final ImageView ivImage;
            private final ImageView ivButtonBottomLeft;

            public ViewHolder(View itemView) {
                super(itemView);

                view = itemView;
                ivImage = itemView.findViewById(R.id.iv_image);
                ivButtonBottomLeft = itemView.findViewById(R.id.btn_bottom_left);
                // The bottom-left button is made visible in every cell because it serves as the
                // favorite toggle here.
                ivButtonBottomLeft.setVisibility(View.VISIBLE);
            }

            /**
             * `info.first` indexes `userInfo.images` and `info.second` indexes that image's
             * `files`, as the click handlers below show. `isAdd` is fixed at bind time, and stays
             * current only because every toggle calls `notifyDataSetChanged`, which rebinds all
             * cells.
             */
            public void bind (final Pair<Integer, Integer> info) {
                String url = Utils.getUrl(WZApplication.userInfo, info);

                MyLog.d("Image = %s", url);

                Picasso.get().load(Utils.getSmallImageUrl(url)).placeholder(android.R.color.darker_gray).fit().centerCrop().into(ivImage);

                final boolean isAdd;
                // `contains` compares with `Pair.equals`, so a favorite matches by its pair of
                // indexes, not by object identity.
                if (favoriteImages.contains(info)) {
                    isAdd = false;
                    ivButtonBottomLeft.setImageResource(R.drawable.ic_favorite_selected);
                } else {
                    isAdd = true;
                    ivButtonBottomLeft.setImageResource(R.drawable.ic_favorite_not_selected);
                }

                ivButtonBottomLeft.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The server file name is the stored file URL with the length of the
                        // encoded base URL cut from its front, then decoded.
                        final String file = GlobalFunc.decodeUrl(WZApplication.userInfo.images.get(info.first).files.get(info.second).substring(GlobalFunc.encodeUrl(WZApplication.userInfo.baseUrl).length()));
                        addOrRemoveToFromFavorite(info, isAdd, file);
                    }
                });

                // Tapping anywhere in the cell does the same toggle as the button.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        final String file = GlobalFunc.decodeUrl(WZApplication.userInfo.images.get(info.first).files.get(info.second).substring(GlobalFunc.encodeUrl(WZApplication.userInfo.baseUrl).length()));
                        addOrRemoveToFromFavorite(info, isAdd, file);
                    }
                });
            }

            /**
             * Optimistic update: the list and UI change before the request is sent, so the grid
             * responds at once and the request result only matters on failure.
             */
            private void addOrRemoveToFromFavorite(final Pair<Integer, Integer> info, final boolean isAdd, final String file) {
                if (isAdd) {
                    favoriteImages.add(info);
                } else {
                    favoriteImages.remove(info);
                }
                // Rebinding every cell refreshes the heart icons and each cell's captured `isAdd`
                // to match the changed list.
                notifyDataSetChanged();
                onFavoriteAddedRemoved(favoriteImages.size());

                new AddRemoveProductFromToFavoriteTask(context, isAdd, file, new AddRemoveProductFromToFavoriteTask.OnRequestListener() {
                    @Override
                    public void onResponse(boolean success, int statusCode) {
                        // A successful response leaves the optimistic state in place; only a
                        // failure reverses it.
                        if (!success) {
                            Log.e(TAG, "Add to favorite failed - " + file);

                            // Roll back the optimistic change
                            if (isAdd) {
                                // Reverses the earlier step: an add that failed is removed, and a
                                // removal that failed is added back, then the grid and
                                // design-album row are refreshed.
                                favoriteImages.remove(info);
                            } else {
                                favoriteImages.add(info);
                            }
                            notifyDataSetChanged();
                            onFavoriteAddedRemoved(favoriteImages.size());
                        }
                    }
                }).execute();
            }
        }
    }
}
