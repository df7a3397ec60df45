/*
 * Base for the user gallery RecyclerView adapters, built on ListAdapter so that list updates are
 * diffed by image identity. Subclasses supply the view holder and a bind interval. Each bind calls
 * the holder's bind method and then increases a counter that asks UserGalleryActivity for a
 * Facebook review prompt when the counter reaches that interval. Recycled holders are told to
 * unbind.
 */
package com.solrovia.contrast.adapter;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.solrovia.contrast.activity.UserGalleryActivity;
import com.solrovia.contrast.entity.ProductInfo;
import com.solrovia.contrast.utils.Pair;

import java.util.List;

public abstract class UserGalleryRvAdapter extends ListAdapter<UserGalleryRvAdapter.UserGalleryInfo, UserGalleryRvAdapter.UserGalleryViewHolder> {

    private static final DiffUtil.ItemCallback<UserGalleryInfo> DIFF_UTIL = new DiffUtil.ItemCallback<UserGalleryInfo>() {
        @Override
        public boolean areItemsTheSame(@NonNull UserGalleryInfo oldItem, @NonNull UserGalleryInfo newItem) {
            // Items match on the two integers of imageInfo compared by value, so separate Pair
            // objects with equal indices count as the same image.
            return newItem.imageInfo.first.intValue() == oldItem.imageInfo.first.intValue()
                    && newItem.imageInfo.second.intValue() == oldItem.imageInfo.second.intValue();
        }

        @Override
        public boolean areContentsTheSame(@NonNull UserGalleryInfo oldItem, @NonNull UserGalleryInfo newItem) {
            // Contents also depend on the isAdded string; equals is called on the new item's
            // value, so that value must not be null.
            return areItemsTheSame(oldItem, newItem)
                    && newItem.isAdded.equals(oldItem.isAdded);
        }
    };

    /**
     * Counts binds across all holders since the last prompt and is reset to 0 each time it reaches
     * the interval. With an interval of 40, the prompt fires on binds 40, 80, 120 and so on.
     */
    private int viewPassed;
    protected Context context;
    /**
     * Shared with subclasses; the grid scans these products to badge images that belong to a main
     * product.
     */
    protected List<ProductInfo> products;
    protected boolean isPhotographer;

    public UserGalleryRvAdapter(Context context, List<ProductInfo> products, boolean isPhotographer) {
        super(DIFF_UTIL);
        this.context = context;
        this.products = products;
        this.isPhotographer = isPhotographer;
    }

    @Override
    public void onViewRecycled(@NonNull UserGalleryViewHolder holder) {
        super.onViewRecycled(holder);
        holder.unbind();
    }

    @Override
    public void onBindViewHolder(@NonNull UserGalleryViewHolder viewHolder, int i) {
        viewHolder.bind(i);
        // Every bind counts, including rebinds of the same position after scrolling back.
        showFacebookReviewHint();
    }

    private void showFacebookReviewHint() {
        viewPassed++;
        // The check uses equality after incrementing, so an interval of zero or less is never
        // reached. The cast below requires the context to be a UserGalleryActivity.
        if (viewPassed == getMaxViewPassed()) {
            viewPassed = 0;
            ((UserGalleryActivity) context).onFacebookReview();
        }
    }

    protected abstract int getMaxViewPassed();

    abstract class UserGalleryViewHolder extends RecyclerView.ViewHolder {

        UserGalleryViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        abstract void bind(int position);

        abstract void unbind();
    }

    public static class UserGalleryInfo {
        public Pair<Integer, Integer> imageInfo;
        /**
         * Kept as a string: diffing compares it with equals, and the list layout parses it with
         * Boolean.valueOf.
         */
        public String isAdded;

        public UserGalleryInfo(Pair<Integer, Integer> imageInfo, String isAdded) {
            this.imageInfo = imageInfo;
            this.isAdded = isAdded;
        }
    }

}
