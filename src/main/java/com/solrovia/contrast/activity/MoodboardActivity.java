/*
 * Builds the list of mood boards from the logged-in user's data in WZApplication.userInfo, one
 * inflated row per board with its cover, name and description. A tap on a row sends that board's
 * id to UpdateDateCoverActivity. Without a logged-in user the screen only starts over, so the list
 * code never reads a null userInfo.
 */
package com.solrovia.contrast.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solrovia.contrast.R;
import com.solrovia.contrast.WZApplication;
import com.solrovia.contrast.entity.MoodboardInfo;
import com.solrovia.contrast.utils.PicassoLoader;
import com.solrovia.contrast.view.TopNavigationBar;

/**
 * The designs (mood boards) the photographer offers for the design album, each with its cover,
 * name and description. Choosing one goes on to the name and date on its cover.
 */
public class MoodboardActivity extends BaseActivity {

    /**
     * Carries no extras, because the boards come from the shared user data and not from the
     * intent.
     */
    public static Intent newIntent(Context context) {
        return new Intent(context, MoodboardActivity.class);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_moodboard);

        // The check comes after setContentView but before any view is filled, and it returns at
        // once because the loop below reads userInfo.moodboards.
        if (WZApplication.userInfo == null || !WZApplication.userInfo.isLogined()) {
            startOver();
            return;
        }

        ((TopNavigationBar) findViewById(R.id.top_nav_bar)).setTitle(getString(R.string.moodboard_title));
        LinearLayout layoutMoodboards = (LinearLayout) findViewById(R.id.layout_moodboards);
        for (final MoodboardInfo moodboard : WZApplication.userInfo.moodboards) {
            // With attachToRoot false the row gets the container's layout params but is not added
            // yet; addView at the end of each pass adds it.
            View item = LayoutInflater.from(this).inflate(R.layout.item_moodboard, layoutMoodboards, false);
            PicassoLoader.loadImage(this, (ImageView) item.findViewById(R.id.iv_cover), moodboard.cover);
            TextView tvName = (TextView) item.findViewById(R.id.tv_name);
            tvName.setText(moodboard.name);
            // GONE rather than INVISIBLE, so a hidden title takes no space in the row.
            tvName.setVisibility(moodboard.isHideTitle() ? View.GONE : View.VISIBLE);
            ((TextView) item.findViewById(R.id.tv_description)).setText(moodboard.description);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // moodboard is final so the anonymous listener captures this row's board, and
                    // each row keeps its own id.
                    startActivity(UpdateDateCoverActivity.newIntent(MoodboardActivity.this, moodboard.id));
                }
            });
            layoutMoodboards.addView(item);
        }
    }
}
