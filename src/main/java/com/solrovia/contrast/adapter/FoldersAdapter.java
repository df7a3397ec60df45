/*
 * Lists gallery folders as buttons in a RecyclerView, one per FolderInfo, with the first letter of
 * each title capitalised and a check icon marking the selected folder. Clicks go to
 * UserGalleryActivity, cast from the context, and each button carries its position as a string
 * tag. While setUpWhenProductClicked is true, every folder is drawn unselected whatever
 * mSelectedIndex holds.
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
import com.solrovia.contrast.WZApplication;
import com.solrovia.contrast.activity.UserGalleryActivity;
import com.solrovia.contrast.entity.FolderInfo;
import com.solrovia.contrast.utils.ResolutionSet;

import java.util.ArrayList;

public class FoldersAdapter extends RecyclerView.Adapter<FoldersAdapter.FolderViewHolder> {
    ArrayList<FolderInfo> mFolders;
    Context mContext;
    /**
     * -1 means no folder is selected, so no row matches until setSelectIndex is called.
     */
    int mSelectedIndex = -1;
    private boolean setUpWhenProductClicked;

    public FoldersAdapter(Context context, ArrayList<FolderInfo> folders) {
        mContext = context;
        mFolders = folders;
    }

    @Override
    public int getItemCount() {
        return mFolders.size();
    }

    public void setSelectIndex(int index) {
        mSelectedIndex = index;
    }

    public void setOnSetupWhenClickingOnProduct(boolean setUpWhenProductClicked) {
        this.setUpWhenProductClicked = setUpWhenProductClicked;
    }

    @Override
    public void onBindViewHolder(FolderViewHolder holder, int position) {

        String title = "";

        if (position < mFolders.size()) {
            title = mFolders.get(position).title;
        }
        // Only titles of two or more characters are capitalised, e.g. "weddings" becomes
        // "Weddings"; a one-letter title is left as it is.
        if (title.length() > 1) {
            title = title.substring(0, 1).toUpperCase() + title.substring(1);
        }
        holder.tvFolderButton.setText(title);
        // The normal case shows the check only for the row at mSelectedIndex; the else branch
        // forces every row unchecked.
        if (!setUpWhenProductClicked) {
            if (mSelectedIndex == position) {
                holder.tvFolderButton.setTextColor(Color.BLACK);
                holder.tvFolderButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_folder_check_on, 0, 0, 0);
            } else {
                holder.tvFolderButton.setTextColor(Color.LTGRAY);
                holder.tvFolderButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_folder_check_off, 0, 0, 0);
            }
        } else {
            holder.tvFolderButton.setTextColor(Color.LTGRAY);
            holder.tvFolderButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_folder_check_off, 0, 0, 0);
        }

        String tag = String.format("%d", position);

        // A position past the end of the list gets "-1"; otherwise the tag is the position, e.g.
        // "2".
        holder.tvFolderButton.setTag((position < mFolders.size()) ? tag : "-1");
        holder.tvFolderButton.setOnClickListener((UserGalleryActivity) mContext);
    }

    @Override
    public FolderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_folder, parent, false);
        ResolutionSet._instance.iterateChild(view);
        return new FolderViewHolder(view);
    }

    public static class FolderViewHolder extends RecyclerView.ViewHolder {
        TextView tvFolderButton;

        FolderViewHolder(View itemView) {
            super(itemView);
            tvFolderButton = (TextView) itemView.findViewById(R.id.tv_folder_button);
            // Sets the initial unchecked icon on the left for the English version and on the right
            // otherwise.
            if (WZApplication.photographerInfo.isEnglishVersion()) {
                tvFolderButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_folder_check_off, 0, 0, 0);
            } else {
                tvFolderButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_folder_check_off, 0);
            }
        }
    }
}
