/*
 * Grid variant of the user gallery: each cell loads one image with Glide as a bitmap and marks it
 * with up to two badges. The URL comes from the item's imageInfo pair, used as an index into the
 * images list and then into that entry's files, taken from either the photographer's or the user's
 * info according to isPhotographer. Badges come from two checks: membership in a main product's
 * images and presence in the user's quick album. Clicks report the pair and adapter position to
 * UserGalleryActivity, and unbind cancels the pending load when the cell is recycled.
 */
package com.solrovia.contrast.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.solrovia.contrast.R;
import com.solrovia.contrast.WZApplication;
import com.solrovia.contrast.activity.UserGalleryActivity;
import com.solrovia.contrast.entity.ProductInfo;
import com.solrovia.contrast.utils.GlobalFunc;
import com.solrovia.contrast.utils.Pair;

import java.util.List;

public class UserGalleryGridAdapter extends UserGalleryRvAdapter {

    public UserGalleryGridAdapter(Context context, List<ProductInfo> products, boolean isPhotographer) {
        super(context, products, isPhotographer);
    }

    @NonNull
    @Override
    public UserGalleryViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_user_gallery_grid_view, viewGroup, false);
        return new ItemGridViewHolder(view);
    }

    @Override
    protected int getMaxViewPassed() {
        // The base class's bind counter asks for the review prompt after every 120 binds in this
        // grid, against 40 in the list layout.
        return 120;
    }

    class ItemGridViewHolder extends UserGalleryViewHolder {
        final ImageView iv;
        final View loadingProgressBar;
        private final ImageView ivButtonBottomLeft;
        private final ImageView ivButtonBottomRight;
        /**
         * Each holder has its own options: fit the bitmap inside the view and cache both the
         * source and the transformed data on disk.
         */
        private final RequestOptions requestOptions = new RequestOptions()
                .fitCenter()
                .diskCacheStrategy(DiskCacheStrategy.ALL);

        /**
         * Kept so that unbind clears exactly the request this holder last started.
         */
        private SimpleTarget<Bitmap> simpleTarget;

        ItemGridViewHolder(@NonNull View itemView) {
            super(itemView);
            iv = itemView.findViewById(R.id.iv_image);
            loadingProgressBar = itemView.findViewById(R.id.progressLoading);
            ivButtonBottomLeft = itemView.findViewById(R.id.btn_bottom_left);
            ivButtonBottomRight = itemView.findViewById(R.id.btn_bottom_right);
        }

        @Override
        void bind(int position) {
            // Badges are reset first because a reused holder may still show the badges of its
            // previous item.
            ivButtonBottomLeft.setVisibility(View.GONE);
            ivButtonBottomRight.setVisibility(View.GONE);

            final Pair<Integer, Integer> info = getCurrentList().get(position).imageInfo;
            final String imageUrl = isPhotographer ?
                    WZApplication.photographerInfo.images.get(info.first).files.get(info.second) :
                    WZApplication.userInfo.images.get(info.first).files.get(info.second);

            // Every main product containing this image sets the same two badges, so several
            // matches end the same as one.
            for (ProductInfo product : products) {
                if (product.images.contains(info) && product.isMainProduct) {
                    ivButtonBottomLeft.setImageResource(R.drawable.ic_red_photo_album);
                    ivButtonBottomLeft.setVisibility(View.VISIBLE);
                    ivButtonBottomRight.setImageResource(R.drawable.ic_green_checked);
                    ivButtonBottomRight.setVisibility(View.VISIBLE);
                }
            }
            // Drops as many leading characters as the encoded base URL has, then decodes and trims
            // the rest. For example, with a 20-character encoded base and a 35-character URL, the
            // last 15 characters are decoded for the quick album check.
            String encodedPath = imageUrl
                    .substring(GlobalFunc.encodeUrl(WZApplication.userInfo.baseUrl).length());
            String decodedPath = GlobalFunc.decodeUrl(encodedPath).trim();
            boolean isPhotoAdded = false;
            // An album entry matches if it contains the decoded path anywhere, and a match shows
            // the check badge even when no main product contains the image.
            for (String s : WZApplication.userInfo.filesInQuickAlbum) {
                if (s.contains(decodedPath)) {
                    isPhotoAdded = true;
                    break;
                }
            }
            if (isPhotoAdded) {
                ivButtonBottomRight.setImageResource(R.drawable.ic_green_checked);
                ivButtonBottomRight.setVisibility(View.VISIBLE);
            }

            // A new target is made on each bind. Clearing the image when loading starts keeps a
            // reused cell from showing its old bitmap while the spinner is visible.
            simpleTarget = new SimpleTarget<Bitmap>() {
                @Override
                public void onLoadStarted(@Nullable Drawable placeholder) {
                    iv.setImageDrawable(null);
                    loadingProgressBar.setVisibility(View.VISIBLE);
                }

                @Override
                public void onLoadFailed(@Nullable Drawable errorDrawable) {
                    // On failure the cell shows a flat gray fill and the spinner is hidden.
                    iv.setImageResource(android.R.color.darker_gray);
                    loadingProgressBar.setVisibility(View.GONE);
                }

                @Override
                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                    loadingProgressBar.setVisibility(View.GONE);
                    iv.setImageBitmap(resource);
                }
            };
            // Glide.with(itemView) ties the request to the lifecycle of whatever hosts the view.
            Glide.with(itemView)
                    .asBitmap()
                    .load(imageUrl)
                    .apply(requestOptions)
                    .into(simpleTarget);

            // The click reads getAdapterPosition when it happens, not the bound position, so it
            // reflects moves made since binding and can be NO_POSITION (-1) during removal. The
            // cast requires the context to be a UserGalleryActivity.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((UserGalleryActivity)context).onItemSelected(info, ItemGridViewHolder.this.getAdapterPosition());
                }
            });
        }

        @Override
        void unbind() {
            // Cancels any in-flight load for this target so a late result cannot land in a cell
            // that now shows another item. The target is not a view target, so the image is
            // cleared by hand next.
            Glide.with(iv).clear(simpleTarget);
            iv.setImageDrawable(null);
        }
    }
}
