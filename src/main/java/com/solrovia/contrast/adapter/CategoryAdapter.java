/*
 * Shows a row of category buttons in a RecyclerView, one per CategoryInfo. The selected index is
 * drawn white on a pink background, and the others black on an outlined background. Each button is
 * tagged with its position as a decimal string, and clicks go to UserShopPrintActivity, so the
 * context passed in must be that activity or the cast fails. setSelectIndex only stores the index,
 * so the adapter must be refreshed for the colors to change.
 */
package com.solrovia.contrast.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solrovia.contrast.R;
import com.solrovia.contrast.activity.UserShopPrintActivity;
import com.solrovia.contrast.entity.CategoryInfo;
import com.solrovia.contrast.utils.ResolutionSet;

import java.util.ArrayList;

public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder> {
    ArrayList<CategoryInfo> mCategories;
    Context mContext;
    /**
     * Starts at 0, so the first category is highlighted before any selection is made.
     */
    int mSelectedIndex;

    public CategoryAdapter(Context context, ArrayList<CategoryInfo> categories) {
        mContext = context;
        mCategories = categories;
        mSelectedIndex = 0;
    }

    @Override
    public int getItemCount() {
        return mCategories.size();
    }

    public void setSelectIndex(int index) {
        mSelectedIndex = index;
    }

    @Override
    public void onBindViewHolder(CategoryViewHolder holder, int position) {

        String title = "";

        // For a position past the end of the list, the title stays empty and the tag below becomes
        // "-1".
        if (position < mCategories.size()) {
            title = mCategories.get(position).name;
        }

        if (position != mSelectedIndex) {
            holder.tvCategoryButton.setText(title);
            holder.tvCategoryButton.setTextColor(Color.BLACK);
            holder.tvCategoryButton.setBackgroundResource(R.drawable.round_rectangle_black_stroke);
            // The tag is the position as a decimal string, e.g. position 3 gives "3".
            String tag = String.format("%d", position);

            holder.tvCategoryButton.setTag((position < mCategories.size()) ? tag : "-1");
            // Both branches set the same listener and tag; they differ only in text color and
            // background.
            holder.tvCategoryButton.setOnClickListener((UserShopPrintActivity) mContext);
        } else {
            holder.tvCategoryButton.setText(title);
            holder.tvCategoryButton.setTextColor(Color.WHITE);
            holder.tvCategoryButton.setBackgroundResource(R.drawable.round_rectangle_pink_color);
            String tag = String.format("%d", position);

            holder.tvCategoryButton.setTag((position < mCategories.size()) ? tag : "-1");
            holder.tvCategoryButton.setOnClickListener((UserShopPrintActivity) mContext);
        }
    }

    @Override
    public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_shop_category, parent, false);
        ResolutionSet._instance.iterateChild(view);
        return new CategoryViewHolder(view);
    }

    public static class CategoryViewHolder extends RecyclerView.ViewHolder {
        TextView tvCategoryButton;

        CategoryViewHolder(View itemView) {
            super(itemView);
            tvCategoryButton = (TextView) itemView.findViewById(R.id.tv_folder_button);
            // Starts with the unselected outline; onBindViewHolder sets the real background on
            // every bind.
            tvCategoryButton.setBackgroundResource(R.drawable.round_rectangle_black_stroke);
        }
    }
}
