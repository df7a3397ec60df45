/*
 * Runs a full-screen intro carousel of the photographer's welcome images, with a row of dot
 * indicators and buttons that lead to login or to the portfolio. onCreate builds both the dots and
 * the pager adapter from the same photographerInfo.welcomImages list, so each has one entry per
 * image. The page-change listener keeps the dot for the selected page black and the rest white.
 * Pressing join stores the has-shown-welcome preference before opening LoginActivity, and either
 * button finishes this activity so Back does not return to it.
 */
package com.solrovia.contrast.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.solrovia.contrast.R;
import com.solrovia.contrast.WZApplication;
import com.solrovia.contrast.utils.PrefManager;
import com.solrovia.contrast.utils.Utils;

public class WelcomeActivity extends BaseActivity {

    private ViewPager viewPager;
    private MyViewPagerAdapter myViewPagerAdapter;
    private LinearLayout dotsLayout;
    private TextView[] dots;
    private Button btnJoinTheGallery;
    ImageView imageView;
    private Button btnGoToPhotographerPortfolio;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window w = getWindow();
        // Lets the layout extend under the status bar; together with the transparent status bar
        // set in changeStatusBarColor, the images reach the top edge of the screen.
        w.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

        setContentView(R.layout.activity_welcome, false);

        viewPager = (ViewPager) findViewById(R.id.view_pager);
        dotsLayout = (LinearLayout) findViewById(R.id.layout_dots);
        btnJoinTheGallery = (Button) findViewById(R.id.btn_join_the_gallery);
        btnJoinTheGallery.setText(WZApplication.photographerInfo.txtJoinTheGallery);
        btnGoToPhotographerPortfolio = (Button) findViewById(R.id.btn_go_to_photographer_portfolio);
        btnGoToPhotographerPortfolio.setText(WZApplication.photographerInfo.txtPhotographerAboutTitle);

        btnJoinTheGallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The preference is saved only on this path; the portfolio button below leaves it
                // unchanged.
                PrefManager.saveHasShowWelcome(WelcomeActivity.this, true);
                startActivity(new Intent(WelcomeActivity.this, LoginActivity.class));
                finish();
            }
        });

        View overlayLayout = findViewById(R.id.overlay_layout);
        // Exact, case-sensitive match: only a lowercase "#ffffff" picks the black overlay, while
        // "#FFFFFF" or a null color takes the other drawable.
        if ("#ffffff".equals(WZApplication.photographerInfo.backgroundColor)) {
            overlayLayout.setBackgroundResource(R.drawable.black_color_welcome_overlay);
        } else {
            overlayLayout.setBackgroundResource(R.drawable.color_welcome_overlay);
        }
        // add bottom dots
        addBottomDots();

        changeStatusBarColor();

        // The adapter and the dots are both sized from welcomImages, and onPageSelected indexes
        // dots by page position, so the two counts must agree.
        myViewPagerAdapter = new MyViewPagerAdapter(this);
        viewPager.setAdapter(myViewPagerAdapter);
        viewPager.addOnPageChangeListener(viewPagerPageChangeListener);


        ImageView logoWatermark = (ImageView) findViewById(R.id.iv_logo);
        // fit() waits until the view is measured, then scales the logo to fit inside its bounds
        // without cropping.
        Picasso.get().load(WZApplication.photographerInfo.logowatermark)
                .fit().centerInside().into(logoWatermark);

        // Only a value of 0 shows the portfolio button; any other value hides it with GONE so it
        // takes no space.
        if (WZApplication.photographerInfo.isbussinessCard == 0) {
            btnGoToPhotographerPortfolio.setVisibility(View.VISIBLE);
            btnGoToPhotographerPortfolio.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(WelcomeActivity.this, MainActivity.class));
                    finish();
                }
            });
        } else {
            btnGoToPhotographerPortfolio.setVisibility(View.GONE);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) logoWatermark.getLayoutParams();
        }
    }


    private void addBottomDots() {
        // One dot per welcome image; removeAllViews clears dots from any earlier call so they are
        // not doubled.
        dots = new TextView[WZApplication.photographerInfo.welcomImages.size()];
        dotsLayout.removeAllViews();
        for (int i = 0; i < dots.length; i++) {
            dots[i] = new TextView(this);
            dots[i].setText("●");
            dots[i].setTextAppearance(this, android.R.style.TextAppearance_Medium);
            dots[i].setTextColor(Color.WHITE);
            dots[i].setPadding(10, 0, 10, 0);
            dotsLayout.addView(dots[i]);
        }

        Log.e("WelcomeActivity", "WelcomeImages size = " + dots.length);
        // With no images there is no dot to mark. Otherwise page 0 starts black to match the
        // pager's initial page.
        if (0 != dots.length) {
            dots[0].setTextColor(Color.BLACK);
        }
    }



    private void changeStatusBarColor() {
        Window window = getWindow();
        // The system-bar-backgrounds flag is needed for setStatusBarColor to take effect. The
        // color is transparent so the content drawn under the bar shows through.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
    }

    ViewPager.OnPageChangeListener viewPagerPageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            // Repaints every dot on each selection, e.g. selecting page 2 of 4 gives white, white,
            // black, white.
            for (int i = 0; i < dots.length; i++) {
                if (i == position) {
                    dots[position].setTextColor(Color.BLACK) ;
                } else {
                    dots[i].setTextColor(Color.WHITE);
                }
            }
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }
    };

    /**
     * View pager adapter
     */
    public class MyViewPagerAdapter extends PagerAdapter {
        private LayoutInflater layoutInflater;
        private final Point realScreenSize;
        private final Context context;

        public MyViewPagerAdapter(Context context) {
            this.context = context;
            layoutInflater = LayoutInflater.from(context);
            // The real screen size is measured once, when the adapter is built, and reused for
            // every slide.
            realScreenSize = Utils.getRealScreenSize(WelcomeActivity.this);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Inflated without attaching and added by hand below, because PagerAdapter expects
            // instantiateItem to add the page to the container itself.
            View view = layoutInflater.inflate(R.layout.layout_welcome_template, container, false);

            final ImageView slideImage = (ImageView) view.findViewById(R.id.iv_slide);
            // Overwritten by each page the pager creates, so it holds the most recently created
            // slide image, which need not be the visible one.
            imageView = slideImage;
            final ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);

            Picasso.get().load(WZApplication.photographerInfo.welcomImages.get(position))
                    .fit()
                    .centerCrop()
                    .into(slideImage, new Callback() {
                        @Override
                        public void onSuccess() {
                            // On load the spinner is hidden and the placeholder background
                            // cleared. The view is then resized to the full real screen size so
                            // the center-cropped image covers the page.
                            progressBar.setVisibility(View.GONE);
                            slideImage.setBackgroundColor(getResources().getColor(android.R.color.transparent));

                            ViewGroup.LayoutParams params = slideImage.getLayoutParams();
                            params.width = realScreenSize.x;
                            params.height = realScreenSize.y;

                            slideImage.setLayoutParams(params);
                        }

                        @Override
                        public void onError(Exception e) {
                            // On failure the spinner is hidden and a gray background marks the
                            // slide whose image did not load.
                            progressBar.setVisibility(View.GONE);
                            slideImage.setBackgroundColor(getResources().getColor(android.R.color.darker_gray));
                        }
                    });

            container.addView(view);

            return view;
        }

        @Override
        public int getCount() {
            return WZApplication.photographerInfo.welcomImages.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object obj) {
            // instantiateItem returns the page view itself as its key, so an identity comparison
            // matches a page to its key.
            return view == obj;
        }


        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The key object is the page view, so it is removed directly from the container that
            // instantiateItem added it to.
            container.removeView((View) object);
        }
    }

}
