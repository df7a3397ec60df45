/*
 * List variant of the user gallery: each row is a UserImageItemView. The row receives the item's
 * image pair and the isPhotographer flag, then the item's isAdded string converted to a Boolean
 * together with the row position. When the row is recycled, unbindView is called on that view.
 */
package com.solrovia.contrast.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.solrovia.contrast.R;
import com.solrovia.contrast.entity.ProductInfo;
import com.solrovia.contrast.view.UserImageItemView;

import java.util.List;

import timber.log.Timber;

public class UserGalleryListAdapter extends UserGalleryRvAdapter {

    public UserGalleryListAdapter(Context context, List<ProductInfo> products, boolean isPhotographer) {
        super(context, products, isPhotographer);
    }

    @NonNull
    @Override
    public UserGalleryViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_user_gallery_list_view, viewGroup, false);
        return new ItemListViewHolder(view);
    }

    @Override
    protected int getMaxViewPassed() {
        // The review prompt comes after every 40 binds here, a shorter interval than the grid's
        // 120.
        return 40;
    }

    class ItemListViewHolder extends UserGalleryViewHolder {
        UserImageItemView lvUserImage;

        ItemListViewHolder(@NonNull View itemView) {
            super(itemView);
            lvUserImage = itemView.findViewById(R.id.lv_user_image);
        }

        @Override
        void bind(int position) {
            try {
                // Reads the adapter's current list at bind time. If a refresh has shrunk that
                // list, the index exception is logged and the row keeps whatever it showed before.
                final UserGalleryInfo info = getCurrentList().get(position);
                lvUserImage.setInfo(info.imageInfo, isPhotographer);
                // Boolean.valueOf gives true only for "true" in any letter case; any other string,
                // null included, gives false.
                lvUserImage.setAddedInfo(Boolean.valueOf(info.isAdded), position);
            } catch (IndexOutOfBoundsException e) {
                //the list is going to change when pulling to refresh.
                Timber.e(e, "bind: the list is going to change when pulling to refresh. ");
            }
        }

        @Override
        void unbind() {
            lvUserImage.unbindView();
        }
    }
}
