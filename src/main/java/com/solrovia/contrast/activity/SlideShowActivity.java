/*
 * Shows a full-screen pager of photos from the static photosArray, opening at selectedPhoto, with
 * rotation kept per page. Callers must set both static fields before starting this screen; if
 * either is null it closes at once. Each page is an ImageFragment that takes its URL from
 * photosArray by index and its angle from the host's rotateAngles. Rotating replaces the adapter
 * so that the pages are drawn again with the new angle.
 */
package com.solrovia.contrast.activity;

import android.content.Context;
import android.os.Bundle;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.solrovia.contrast.R;
import com.solrovia.contrast.WZApplication;
import com.solrovia.contrast.entity.ImageInfo;
import com.solrovia.contrast.utils.PicassoLoader;

import java.util.ArrayList;

public class SlideShowActivity extends BaseActivity {

    /**
     * Static fields shared with whoever opens this screen; they are read again by every fragment
     * while pages are built.
     */
    public static ArrayList<ImageInfo> photosArray = new ArrayList<>();
    public static ImageInfo selectedPhoto;
    int angle;
    ViewPager viewPager;
    PagerAdapter mAdapter;
    /**
     * Maps a page position to its angle in degrees; a missing position reads as 0.
     */
    SparseIntArray rotateAngles = new SparseIntArray();
    boolean isPhotographer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_slide_show);
        isPhotographer = getIntent().getBooleanExtra("IsPhotographer", false);
        if (photosArray == null || selectedPhoto == null) {
            finish();
            return;
        }
        mAdapter = new PagerAdapter(getSupportFragmentManager());
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        viewPager.setAdapter(mAdapter);
        // indexOf matches with equals, so selectedPhoto must be equal to an element of photosArray
        // to open on its own page.
        viewPager.setCurrentItem(photosArray.indexOf(selectedPhoto));
    }

    /**
     * Each page keeps its own angle, cycling 0, 90, 180, 270, 0. Unset pages start at 0. Each
     * rebuilt page is turned by its own angle in rotateAngles.
     */
    public void onRotate90(View v) {
        int currentItem = viewPager.getCurrentItem();
        angle = rotateAngles.get(currentItem);
        angle = (angle + 90) % 360;
        // The global angle holds only the value of the page rotated last.
        WZApplication.angle = angle;
        rotateAngles.put(currentItem, angle);
        // A new adapter makes the pager drop and re-add its pages, so their views are created
        // again and read the updated angle. A new adapter starts at the first page, which is why
        // setCurrentItem restores the current one.
        viewPager.setAdapter(new PagerAdapter(getSupportFragmentManager()));
        viewPager.setCurrentItem(currentItem);
    }

    public class PagerAdapter extends FragmentPagerAdapter {

        public PagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            ImageFragment fragment = new ImageFragment();
            // The position is set as a public field before the fragment is returned.
            // setRetainInstance(true) keeps that same instance, and its index, across
            // configuration changes.
            fragment.index = position;
            fragment.setRetainInstance(true);
            return fragment;
        }

        @Override
        public int getCount() {
            return photosArray.size();
        }

    }

    public static class ImageFragment extends Fragment {
        public int index;
        public ImageFragment() {
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            ImageView imageView = new ImageView((getActivity()));
            String url = photosArray.get(index).url;
            // The host is cast to SlideShowActivity to read this page's angle, which is 0 for
            // pages never rotated. The angle is passed to PicassoLoader as a float.
            PicassoLoader.loadImage((Context) getActivity(), imageView, url, (float) ((SlideShowActivity) getActivity()).rotateAngles.get(index));
            return imageView;
        }

    }
}
