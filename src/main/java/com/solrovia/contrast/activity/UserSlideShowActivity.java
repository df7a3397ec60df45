/*
 * Full-screen photo viewer for a client gallery. A ViewPager shows one ImageFragment per entry of
 * the static listImages and opens at selectedPhoto. Each page change redraws the selection,
 * favorite and share controls through onPageChanged. From the current page the user can toggle the
 * photo in the proofing product, the quick album, the main product or several products at once;
 * favorite, download or share it; or open the print screen. Each toggle changes the shared lists
 * in WZApplication.userInfo at once and starts a matching network task, and favorites are rolled
 * back if their task reports failure. Callers must fill listImages and selectedPhoto before
 * starting the activity, and onCreate needs a logged-in userInfo.
 */
package com.solrovia.contrast.activity;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.provider.Settings;
import android.text.Html;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.github.johnpersano.supertoasts.library.Style;
import com.github.johnpersano.supertoasts.library.SuperActivityToast;
import com.github.johnpersano.supertoasts.library.utils.PaletteUtils;
import com.solrovia.contrast.R;
import com.solrovia.contrast.WZApplication;
import com.solrovia.contrast.entity.ProductInfo;
import com.solrovia.contrast.network.AddRemoveProductFromToFavoriteTask;
import com.solrovia.contrast.network.AddRemoveProductTask;
import com.solrovia.contrast.network.GetStackDownloadTask;
import com.solrovia.contrast.network.GetWhatsappShareShopTask;
import com.solrovia.contrast.network.ShareStackTask;
import com.solrovia.contrast.network.putImageTaskWhatsup;
import com.solrovia.contrast.utils.GlobalFunc;
import com.solrovia.contrast.utils.Pair;
import com.solrovia.contrast.utils.ResolutionSet;
import com.solrovia.contrast.utils.SdkVerUtil;
import com.solrovia.contrast.utils.Utils;
import com.solrovia.contrast.utils.WiFiUtils;
import com.solrovia.contrast.view.PhotoActionButton;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import me.github.solrovia.imagezoom.ImageZoom;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as its own page-change listener for the pager, click listener for the toolbar buttons, and
 * item-click listener for the multi-product picker list.
 */
public class UserSlideShowActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Shared by the download and share permission requests. onRequestPermissionsResult treats a
     * grant under this code as a download request, whichever button asked.
     */
    private static final int REQUEST_READ_EXTERNAL = 2020;
    /**
     * Each pair is (index into images, index into that entry's files), for the photographer or the
     * user depending on isPhotographer. It is static so the static ImageFragment can read it; its
     * contents outlive any one instance.
     */
    public static ArrayList<Pair<Integer, Integer>> listImages = new ArrayList<>();
    public boolean isHideShare = false;
    /**
     * Page to open on. initLayout finds it with indexOf, so it must be equal to an element of
     * listImages.
     */
    public static Pair<Integer, Integer> selectedPhoto;
    /**
     * Request code for the chooser-launched share intents; onActivityResult forwards every result
     * to the Facebook callback manager whatever its code.
     */
    static final int SHARE_INTENT_CODE = 5000;

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(final int position) {
        // Position is an index into listImages, because the adapter's getCount is that list's
        // size.
        onPageChanged(listImages.get(position));
    }

    /**
     * Recomputes every per-photo control for pair p: main product button, quick album button,
     * share visibility, favorite icon, proofing checkbox and counter text. Called from
     * onPageSelected and once at the end of initLayout, so it must only read views that initLayout
     * has already found.
     */
    private void onPageChanged(Pair<Integer, Integer> p) {
        updateProductInfo(p);
        updateQuickAlbumLayout(p);

        // Share is shown per photo only when userInfo.isShowImage accepts this photo's file name;
        // disableShare then overrides it below.
        String url = Utils.urlToFileName(Utils.getUrl(WZApplication.userInfo, p));


        if (WZApplication.userInfo.isShowImage(url)) {
            btnShare.setVisibility(View.VISIBLE);
        } else {
            btnShare.setVisibility(View.GONE);

        }

        // Checked after the per-photo rule so that a global disable always wins.
        if (WZApplication.userInfo.disableShare) {
            btnShare.setVisibility(View.GONE);
        }

        if (WZApplication.userInfo.favouriteImages.contains(p)) {
            btnFavorite.setImageResource(R.drawable.ic_favorite_fill_slide_show);
        } else {
            btnFavorite.setImageResource(R.drawable.ic_favorite_not_fill_slide_show);
        }


        // The proofing counter fills a server template. For a template such as "{x} of {y}", 3
        // chosen images and a limit of 10 give "3 of 10", followed by a newline and the product
        // name.
        if (productInfo != null) {
            txtForProductImagesCount = WZApplication.userInfo.txtSelectedXOfY.replace("{x}", String.valueOf(productInfo.images.size()));
            txtForProductImagesLimit = txtForProductImagesCount.replace("{y}", String.valueOf(productInfo.limit));
            txtSelectedXOfY.setText(txtForProductImagesLimit + "\n" + productInfo.name);

            // Membership uses Pair equality on the product's image list, the same test
            // selectedProofingImages uses to choose between add and remove.
            if (productInfo.images.contains(p)) {
                proofing_selector.setChecked(true);
                xTremePushTag("added_wishlist", "");
                txtPhotoSelected.setText(WZApplication.userInfo.txtPhotoSelected);

            } else {
                proofing_selector.setChecked(false);
                txtPhotoSelected.setText(WZApplication.userInfo.txtSelectThePhoto);
            }


            // With quick album on, tapping the row goes to the Proofing_But case of onClick and
            // the check toggle forwards to it. Otherwise the row toggles proofing selection for
            // this page's pair, which the listener captures.
            if (WZApplication.userInfo.isFeatureQuickAlbumEnable()) {
                Proofing_But.setOnClickListener(this);
                imageButtonCheck.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Proofing_But.performClick();
                    }
                });
                txtQuickAlbum.setVisibility(View.VISIBLE);
                txtSelectedXOfY.setVisibility(View.GONE);
                proofing_selector.setVisibility(View.GONE);
            } else {
                txtQuickAlbum.setVisibility(View.GONE);
                // showProofingSelectionUI is checked after isProofing, so it can hide the counter
                // even during proofing.
                if (WZApplication.userInfo.isProofing()) {
                    txtSelectedXOfY.setVisibility(View.VISIBLE);
                }
                if (!WZApplication.userInfo.showProofingSelectionUI()) {
                    txtSelectedXOfY.setVisibility(View.GONE);
                }
                Proofing_But.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        selectedProofingImages(p);

                    }
                });
            }

            txtQuickAlbum.setText(WZApplication.userInfo.numberOfImagesQuickAlbum + "/" + WZApplication.userInfo.quickAlbumButtonMin);

            // Builds the photo's path relative to the gallery: it drops as many leading characters
            // as the encoded baseUrl has, then URL-decodes and trims. This requires the file URL
            // to begin with the encoded baseUrl; a shorter string makes substring throw.
            String fileNameTemp = WZApplication.userInfo.images.get(p.first).files.get(p.second);
            fileNameTemp = fileNameTemp.substring(GlobalFunc.encodeUrl(WZApplication.userInfo.baseUrl).length());
            fileNameTemp = GlobalFunc.decodeUrl(fileNameTemp);
            fileNameTemp = fileNameTemp.trim();
            boolean isSelected = false;
            // Matching is a substring test, so a stored entry that holds a longer path ending in
            // this relative path still counts as selected.
            for (String url1 : WZApplication.userInfo.filesInQuickAlbum) {
                if (url1.contains(fileNameTemp)) {
                    isSelected = true;
                    break;
                }
            }


            // buttonQuickAlbum and imageButtonCheck exist only after updateQuickAlbumLayout has
            // inflated them, and that happens only when quick album is enabled.
            if (buttonQuickAlbum != null && imageButtonCheck != null) {
                if (isSelected) {
                    buttonQuickAlbum.setSelected(true);
                    txtPhotoSelected.setText(WZApplication.userInfo.txtPhotoSelected);
                    imageButtonCheck.setChecked(true);
                } else {
                    txtPhotoSelected.setText(WZApplication.userInfo.txtSelectThePhoto);
                    buttonQuickAlbum.setSelected(false);
                    imageButtonCheck.setChecked(false);
                }
            }

        } else {
            // Without a proofing product the selection row, caption and checkbox are hidden for
            // every page.
            if (viewDivider != null) {
                viewDivider.setVisibility(View.GONE);
            }
            Proofing_But.setVisibility(View.GONE);
            txtPhotoSelected.setVisibility(View.GONE);
            proofing_selector.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * One page of the pager. It loads the photo at listImages[index] with Glide and shows a
     * spinner, a Wi-Fi hint or a failure icon while it does.
     */
    public static class ImageFragment extends Fragment {
        /**
         * Set by PagerAdapter.getItem before the fragment is attached; onViewCreated uses it as an
         * index into the static listImages.
         */
        public int index;
        /**
         * Holds the Glide target returned by into(), so the request's callbacks stay reachable
         * from the fragment.
         */
        private SimpleTarget<Bitmap> loadingTarget;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.fragment_user_slide_show_image, container, false);
            ResolutionSet._instance.iterateChild(view);
            return view;
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            Log.e(TAG, "onViewCreated() ImageFragment");
            final ImageZoom imageView = (ImageZoom) view.findViewById(R.id.image_view);
            TextView tvUseWifiHint = (TextView) view.findViewById(R.id.tv_use_wifi_hint);
            tvUseWifiHint.setText(WZApplication.photographerInfo.txtWifiFastConnection);
            final View progressLoading = view.findViewById(R.id.progressLoading);
            final View failedToLoadIv = view.findViewById(R.id.failed_to_load_image_view);
            Pair<Integer, Integer> p = listImages.get(index);

            String url;
            // isPhotographer is static on the activity, which lets this static class choose
            // between the photographer's and the user's image lists.
            if (isPhotographer) {
                url = WZApplication.photographerInfo.images.get(p.first).files.get(p.second);
            } else {
                url = WZApplication.userInfo.images.get(p.first).files.get(p.second);
            }

            progressLoading.setVisibility(View.VISIBLE);
            // The hint shows only when Wi-Fi is off, and onResourceReady hides it again after a
            // successful load.
            if(!WiFiUtils.isWiFiConnected(getActivity())){
                tvUseWifiHint.setVisibility(View.VISIBLE);
            }
            // Loads a full Bitmap with disk caching of both source and result, and draws it in the
            // callbacks instead of letting Glide set the view.
            loadingTarget = Glide.with(imageView).asBitmap()
                    .load(url)
                    .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL))
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onLoadStarted(@Nullable Drawable placeholder) {

                        }

                        @Override
                        public void onLoadFailed(@Nullable Drawable errorDrawable) {
                            imageView.setImageResource(android.R.color.darker_gray);
                            progressLoading.setVisibility(View.GONE);
                            failedToLoadIv.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                            progressLoading.setVisibility(View.GONE);
                            failedToLoadIv.setVisibility(View.GONE);
                            tvUseWifiHint.setVisibility(View.GONE);
                            try {
                                // In landscape a portrait-shaped bitmap gets WRAP_CONTENT bounds,
                                // centered horizontally and scaled with FIT_CENTER. Any other
                                // shape keeps the layout's own params.
                                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE &&
                                        resource.getWidth() < resource.getHeight()) {
                                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                                            RelativeLayout.LayoutParams.WRAP_CONTENT);
                                    params.removeRule(RelativeLayout.ALIGN_PARENT_LEFT);
                                    params.removeRule(RelativeLayout.ALIGN_PARENT_START);
                                    params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                                    imageView.setLayoutParams(params);
                                    imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                                }
                                imageView.setImageBitmap(resource);
                            } catch (Exception e) {
                                imageView.setImageResource(android.R.color.darker_gray);
                                e.printStackTrace();
                            }
                        }
                    });

            Log.d(TAG, "Request " + url);
        }
    }

    /**
     * Inner, non-static adapter over the static listImages, one ImageFragment per position.
     */
    public class PagerAdapter extends FragmentPagerAdapter {

        public PagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls getItem only when no fragment exists yet for a position,
            // so index is written once per new fragment.
            ImageFragment f = new ImageFragment();
            f.index = position;
            // Retained fragments keep their index field across configuration changes instead of
            // being rebuilt from a Bundle.
            f.setRetainInstance(true);

            return f;
        }

        @Override
        public int getCount() {
            return listImages.size();
        }
    }


    private static final String TAG = "UserSlideShowActivity";
    private ImageView btnFavorite;
    ViewPager viewPager;
    PagerAdapter mAdapter;
    ToggleButton proofing_selector;
    RelativeLayout Proofing_But;
    TextView txtSelectedXOfY, txtQuickAlbum;
    TextView txtPhotoSelected;
    String txtForProductImagesCount, txtForProductImagesLimit, albumName;
    /**
     * Set from the IsPhotographer intent extra in onCreate. It is static because ImageFragment and
     * onClick both read it to choose photographerInfo over userInfo.
     */
    static boolean isPhotographer;
    TextView txtYouReachedTheMaxNumberSelected, txtSorry, txtForchangingYourPreferredPhoto;
    private AlertDialog alert;
    private ListView buttonList;
    private PhotoActionButton mainProductButton;
    private ImageView btnMoreProducts;
    private LinearLayout rvAddProduct;
    private TextView titleAddProduct;
    private LinearLayout layoutButtonQuickAlbum;
    private RelativeLayout rvMainPanel;
    LinearLayout top_toolbar;
    private ImageView btn_cart;
    TextView tvBuyPhoto;

    private ImageView btnShare;
    /**
     * Index the delayed pager moves and setupAutoPager advance to; the posted runnables read it
     * when they run, not when they are posted.
     */
    private int currentPage = 0;
    Timer timer;
    Button txtGotIT;
    /**
     * Local paths or URLs from the last download, which ShareIntent and shareImageByFaceBook turn
     * into shared files.
     */
    List<String> shareImageUrls = new ArrayList<>();

    private View viewDivider;
    LoginButton btnFbLogin;

    /**
     * Posts loginWithRequestPublishPermission onto the main looper, so the publish login starts
     * after the current Facebook callback has returned.
     */
    public Handler loginWithPublishProc = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            loginWithRequestPublishPermission();
        }
    };

    private CallbackManager callbackManager;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_slide_show);
        xTremePushTag("gallery_slide_show", "");

        // The Facebook SDK is initialised before the CallbackManager is made; both must exist
        // before initLayout registers the login button.
        FacebookSdk.sdkInitialize(getApplicationContext());
        callbackManager = CallbackManager.Factory.create();

        this.context = this;


        // Without a logged-in user, startOver is called and nothing else in onCreate runs.
        if (WZApplication.userInfo == null || !WZApplication.userInfo.isLogined()) {
            startOver();
            return;
        }

        isPhotographer = getIntent().getBooleanExtra("IsPhotographer", false);


        // listImages starts as an empty list, so this check stops only when the static selection
        // was never set.
        if (listImages == null || selectedPhoto == null) {
            finish();
            return;
        }

        isHideShare = getIntent().getBooleanExtra("isHideShare", false);
        initLayout();

        // Runs after initLayout because it changes the visibility of views that initLayout found
        // and configured.
        updateAlbFolder();
    }


    public void initLayout() {
        Log.e(TAG, "UserSlideShowActivity initLayout() method is called");
        mAdapter = new PagerAdapter(getSupportFragmentManager());
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        btnShare = (ImageView) findViewById(R.id.btn_share);
        btn_cart = (ImageView) findViewById(R.id.btn_cart);
        layoutButtonQuickAlbum = (LinearLayout) findViewById(R.id.layout_buttons_quick_album);

        mainProductButton = (PhotoActionButton) findViewById(R.id.main_product_action_button);

        rvAddProduct = (LinearLayout) findViewById(R.id.rv_add_product);
        titleAddProduct = (TextView) findViewById(R.id.tv_add_product_txt);

        buttonList = (ListView) findViewById(R.id.button_list);
        // The gallery margin is scaled by ResolutionSet.fPro and rounded: 10 px at fPro 1.27 gives
        // 12.7 + 0.5 = 13.2, cast to 13.
        int divider = getResources().getDimensionPixelSize(R.dimen.gallery_margin);
        divider = (int) (divider * ResolutionSet.fPro + 0.5);
        buttonList.setDividerHeight(divider);

        // The picker list reads tempProducts, so rows are only valid after btn_more_products has
        // filled that list.
        buttonsAdapter = new ButtonsAdapter(this);
        buttonList.setAdapter(buttonsAdapter);
        buttonList.setOnItemClickListener(this);
        btnFavorite = (ImageView) findViewById(R.id.btn_favorite);
        btnMoreProducts = (ImageView) findViewById(R.id.btn_more_products);


        rvMainPanel = (RelativeLayout) findViewById(R.id.layout_bottom_panel);
        tvBuyPhoto = (TextView) findViewById(R.id.tv_buy_photo);
        tvBuyPhoto.setText(WZApplication.photographerInfo.txtBuyPhoto);
        viewDivider = findViewById(R.id.view_divider);
        tvBuyPhoto.setOnClickListener(this);
        ImageView btnPrintMe = (ImageView) findViewById(R.id.btn_print_me);
        top_toolbar = (LinearLayout) findViewById(R.id.top_toolbar);
        txtSelectedXOfY = (TextView) findViewById(R.id.txtSelectedXOfY);
        txtQuickAlbum = (TextView) findViewById(R.id.txtQuickAlbum);
        txtPhotoSelected = (TextView) findViewById(R.id.txtPhotoSelected);
        proofing_selector = (ToggleButton) findViewById(R.id.btn_star_me);
        Proofing_But = (RelativeLayout) findViewById(R.id.Proofing_But);
        layoutBuyPhoto = findViewById(R.id.layout_buy_photo);

        // productInfo stays null when no proofing product exists, and onPageChanged then takes its
        // hiding branch for every page.
        productInfo = WZApplication.userInfo.ProofingProduct();
        if (productInfo == null) {
            Proofing_But.setVisibility(View.GONE);
            if (viewDivider != null)
                viewDivider.setVisibility(View.GONE);

        }

        // Proofing UI hides the top toolbar. In the older UI, a single non-main product or more
        // than one product switches from the main product button to the more-products icon.
        if (WZApplication.userInfo.showProofingSelectionUI()) {
            Proofing_But.setVisibility(View.VISIBLE);
            top_toolbar.setVisibility(View.GONE);
        } else if (WZApplication.userInfo.showOldSelectionUI()) {
            Proofing_But.setVisibility(View.GONE);
            if (WZApplication.userInfo.products.size() == 1) {
                if (!WZApplication.userInfo.products.get(0).isMainProduct) {
                    btnMoreProducts.setVisibility(View.VISIBLE);
                    mainProductButton.setVisibility(View.GONE);
                }
            } else if (WZApplication.userInfo.products.size() > 1) {
                btnMoreProducts.setVisibility(View.VISIBLE);
                mainProductButton.setVisibility(View.GONE);
            }
        }


        // The listener is set before setCurrentItem, so a move to a page other than 0 fires
        // onPageSelected. If selectedPhoto is missing, indexOf returns -1 and the ViewPager clamps
        // it to page 0.
        viewPager.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
        viewPager.setOnPageChangeListener(this);
        viewPager.setCurrentItem(listImages.indexOf(selectedPhoto));

        btnShare.setOnClickListener(this);
        findViewById(R.id.btn_download_image).setOnClickListener(this);

        final View btnClose = findViewById(R.id.btn_close);

        btnClose.setOnClickListener(this);

        // Share is hidden by the intent extra or by the user-level flag; onPageChanged repeats the
        // flag check on every page.
        if (isHideShare)
            btnShare.setVisibility(View.GONE);

        if (WZApplication.userInfo.disableShare) {
            btnShare.setVisibility(View.GONE);
        }

        btnFbLogin = (LoginButton) findViewById(R.id.btn_login_facebook);
        // The button asks for read permission only. Its success handler goes on to the publish
        // permission through loginWithPublishProc.
        btnFbLogin.setReadPermissions("user_photos");
        btnFbLogin.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {

                loginWithPublishProc.sendEmptyMessage(0);

            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onError(FacebookException exception) {
            }
        });

        btnFavorite.setOnClickListener(this);

        btnPrintMe.setOnClickListener(this);

        // Both branches hide the favorite button, so it starts hidden; onPageChanged only swaps
        // its icon.
        if (WZApplication.userInfo.hasFinishedSelection()) {
            btnFavorite.setVisibility(View.GONE);
        } else {

            btnFavorite.setVisibility(View.GONE);
        }


        // Repeats the product-count rule for users still selecting, and wires the more-products
        // icon only in that case.
        if (WZApplication.userInfo.products != null && !WZApplication.userInfo.hasFinishedSelection()) {
            if (WZApplication.userInfo.products.size() == 1) {
                if (!WZApplication.userInfo.products.get(0).isMainProduct) {
                    btnMoreProducts.setVisibility(View.VISIBLE);
                    mainProductButton.setVisibility(View.GONE);
                }
            } else if (WZApplication.userInfo.products.size() > 1) {
                btnMoreProducts.setVisibility(View.VISIBLE);
                mainProductButton.setVisibility(View.GONE);
            }
            btnMoreProducts.setOnClickListener(this);
        }
        // The main product button is set up only when the more-products icon did not take its
        // place.
        if (btnMoreProducts.getVisibility() != View.VISIBLE) {
            addMainProductLayout();
        }


        // Every matching iteration sets the checkbox from selectedPhoto alone, and the
        // onPageChanged call below rewrites it for the current page anyway.
        if (productInfo != null) {
            for (int i = 0; i < listImages.size(); i++) {
                Pair<Integer, Integer> p = listImages.get(i);

                if (productInfo.images.contains(p)) {
                    if (productInfo.images.contains(selectedPhoto)) {
                        proofing_selector.setChecked(true);
                        xTremePushTag("added_wishlist", "");
                        txtPhotoSelected.setText(WZApplication.userInfo.txtPhotoSelected);

                    } else {
                        proofing_selector.setChecked(false);
                        txtPhotoSelected.setText(WZApplication.userInfo.txtSelectThePhoto);
                    }
                }
            }
        }
        // Draws the first page's state directly, without relying on a page-change callback from
        // setCurrentItem.
        onPageChanged(listImages.get(viewPager.getCurrentItem()));


    }

    /**
     * Sets the bottom and top bars. The legacy layout check picks between selection texts and the
     * top toolbar, showStore and the proofing flags decide the buy link, and orientation decides
     * the cart icon. Later rules override earlier ones, so their order matters.
     */
    private void updateAlbFolder() {
        if (shouldHideLegacyBottomLayout()){
            txtQuickAlbum.setVisibility(View.VISIBLE);
            // Outside quick-album mode, proofing users see the checkbox and the X of Y counter;
            // every other user sees the quick album count.
            if(!WZApplication.userInfo.isFeatureQuickAlbumEnable() && WZApplication.userInfo.isProofing()){
                proofing_selector.setVisibility(View.VISIBLE);
                txtSelectedXOfY.setVisibility(View.VISIBLE);
                txtQuickAlbum.setVisibility(View.GONE);
            } else {
                txtSelectedXOfY.setVisibility(View.GONE);
                txtQuickAlbum.setVisibility(View.VISIBLE);
            }

            txtPhotoSelected.setVisibility(View.VISIBLE);
            top_toolbar.setVisibility(View.GONE);
            tvBuyPhoto.setVisibility(View.GONE);
            if (viewDivider != null)
                viewDivider.setVisibility(View.GONE);
        } else {
            txtSelectedXOfY.setVisibility(View.GONE);
            txtQuickAlbum.setVisibility(View.GONE);
            proofing_selector.setVisibility(View.GONE);
            txtPhotoSelected.setVisibility(View.GONE);
            top_toolbar.setVisibility(View.VISIBLE);

        }
        // With the store on, the buy link appears only for non-proofing users. Proofing users with
        // the store disabled lose it. Proofing users without that flag keep whatever visibility
        // they had.
        if (WZApplication.userInfo.showStore == 1) {
            if (WZApplication.userInfo.isProofing() && WZApplication.userInfo.disableShowStoreProofing) {
                tvBuyPhoto.setVisibility(View.GONE);
                if (viewDivider != null)
                    viewDivider.setVisibility(View.GONE);
            } else if (!WZApplication.userInfo.isProofing()) {
                tvBuyPhoto.setVisibility(View.VISIBLE);
                if (viewDivider != null)
                    viewDivider.setVisibility(View.VISIBLE);
            }
        } else {
            tvBuyPhoto.setVisibility(View.GONE);
            if (viewDivider != null)
                viewDivider.setVisibility(View.GONE);
        }

        // Applied again whatever showStore holds, so a proofing user with the store disabled never
        // sees the buy link.
        if (WZApplication.userInfo.isProofing() && WZApplication.userInfo.disableShowStoreProofing) {
            tvBuyPhoto.setVisibility(View.GONE);
            if (viewDivider != null)
                viewDivider.setVisibility(View.GONE);
        }

        // Without the proofing selection UI the toolbar returns and the proofing row, buy layout
        // and counter are hidden, overriding the legacy branch above.
        if (!WZApplication.userInfo.showProofingSelectionUI()) {
            top_toolbar.setVisibility(View.VISIBLE);
            Proofing_But.setVisibility(View.GONE);
            if(layoutBuyPhoto != null){
                layoutBuyPhoto.setVisibility(View.GONE);
            }
            txtSelectedXOfY.setVisibility(View.GONE);
        }


        // The cart is INVISIBLE rather than GONE in portrait, so it keeps its space. In landscape
        // it appears for proofing or store-disabled users when showStore is 1, or when the quick
        // album count is visible; the last check hides it again for proofing users with the store
        // disabled.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            btn_cart.setVisibility(View.INVISIBLE);
        } else {
            if (WZApplication.userInfo.isProofing() || WZApplication.userInfo.disableShowStoreProofing) {
                if (WZApplication.userInfo.showStore == 1) {
                    btn_cart.setVisibility(View.VISIBLE);
                } else {
                    btn_cart.setVisibility(View.INVISIBLE);
                }
            } else if (txtQuickAlbum.getVisibility() == View.VISIBLE) {
                btn_cart.setVisibility(View.VISIBLE);
            }
            if (WZApplication.userInfo.isProofing() && WZApplication.userInfo.disableShowStoreProofing) {
                btn_cart.setVisibility(View.INVISIBLE);
            }

        }
        // The cart only forwards to the buy link's click, so it opens the same print screen even
        // when the buy link itself is hidden.
        btn_cart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                tvBuyPhoto.performClick();
            }
        });

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Any exception from the framework's state saving is logged instead of crashing the
        // activity.
        try {
            super.onSaveInstanceState(outState);
        } catch (Exception ex) {
            Log.e(TAG, "onSaveInstanceState: ", ex);
        }
    }

    /**
     * Toggles pair p in the proofing product. When adding and userInfo.isLimited(), a full product
     * shows the limit dialog and stops. Otherwise the server task starts, the local image list and
     * counter change at once, and the pager moves one page on after a second. Reaching the limit
     * exactly while proofing opens ProofingActivity and closes this screen.
     */
    public void selectedProofingImages(final Pair<Integer, Integer> p) {

        // Requires a proofing product; it is only reached through the listener that onPageChanged
        // sets when productInfo is non-null.
        final ProductInfo productInfo = WZApplication.userInfo.ProofingProduct();
        final long albumKey = productInfo.id;
        boolean isAdd = !productInfo.images.contains(p);

        if (isAdd && WZApplication.userInfo.isLimited()) {
            final int limit = productInfo.limit;
            albumName = productInfo.name;
            // Uses >= so a product already over its limit is refused too. With limit 5 and 5
            // images, adding a sixth shows the dialog and changes nothing.
            if (productInfo.images.size() >= limit) {
                String limitText = WZApplication.photographerInfo.txtIsLimitedToXPhotos;
                proofing_selector.setChecked(false);
                showLimitReachedDialog();
                return;
            }
        }

        String url = Utils.urlToFileName(Utils.getUrl(WZApplication.userInfo, p));


        // Starts the server change before the local list is updated and does not wait for the
        // reply.
        new AddRemoveProductTask(getActivity(), isAdd, url, albumKey, false, null).execute();


        if (isAdd) {
            productInfo.images.add(p);

            txtForProductImagesCount = WZApplication.userInfo.txtSelectedXOfY.replace("{x}", String.valueOf(productInfo.images.size()));
            txtForProductImagesLimit = txtForProductImagesCount.replace("{y}", String.valueOf(productInfo.limit));
            txtSelectedXOfY.setText(txtForProductImagesLimit + "\n" + productInfo.name);
        } else {
            productInfo.images.remove(p);
            txtForProductImagesCount = WZApplication.userInfo.txtSelectedXOfY.replace("{x}", String.valueOf(productInfo.images.size()));
            txtForProductImagesLimit = txtForProductImagesCount.replace("{y}", String.valueOf(productInfo.limit));
            txtSelectedXOfY.setText(txtForProductImagesLimit + "\n" + productInfo.name);
        }

        isMenuRefresh = true;
        if (isAdd) {
            proofing_selector.setChecked(true);
            xTremePushTag("added_wishlist", "");
            txtPhotoSelected.setText(WZApplication.userInfo.txtPhotoSelected);
            // code for next page
            currentPage = viewPager.getCurrentItem();

            // getCurrentItem returns an index below listImages.size(), so the else branch runs and
            // the pager is sent to the next index. On the last page the ViewPager clamps that
            // index, so the page stays put.
            if (currentPage == listImages.size()) {
                currentPage = 0;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        viewPager.setCurrentItem(currentPage, true);
                    }
                }, 1000);
            } else {
                currentPage++;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        viewPager.setCurrentItem(currentPage, true);
                    }
                }, 1000);
            }

        } else {
            proofing_selector.setChecked(false);
            txtPhotoSelected.setText(WZApplication.userInfo.txtSelectThePhoto);

            // code for next page
            currentPage = viewPager.getCurrentItem();

            if (currentPage == listImages.size()) {
                currentPage = 0;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        viewPager.setCurrentItem(currentPage, true);
                    }
                }, 1000);
            } else {
                currentPage++;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        viewPager.setCurrentItem(currentPage, true);
                    }
                }, 1000);
            }

        }
        // Only an exact match counts, so a count above the limit does not open the proofing
        // screen.
        if (productInfo.images.size() == productInfo.limit && WZApplication.userInfo.isProofing()) {
            startActivity(makeProofingIntent(productInfo));
            finish();
        }

        // The reminder fires at the limit and at every remindImageCount step from it. With limit
        // 10 and remindImageCount 5, counts 0, 5, 10 and 15 qualify, because Java's % of a
        // negative multiple is 0. Only the mood board check can show a dialog here.
        int count = productInfo.images.size();
        int limit = productInfo.limit;
        if (count == limit || (count - limit) % WZApplication.userInfo.remindImageCount == 0) {
            if (WZApplication.userInfo.isFeatureNormalSelectionEnable()) {
                final boolean canPerform = WZApplication.userInfo.isAbleToFinishSelection();
            }
            if (WZApplication.userInfo.isFeatureMoodBoardEnable()) {
                final boolean canPerform = WZApplication.userInfo.isAbleToGoToDesignAlbumScreen();
                if (canPerform) {
                    showMoodboardFinishSelectionConfirmationDlg();
                }
            }
        }
    }


    /**
     * Every product value is sent as a String extra, including size, limit and album key.
     */
    private Intent makeProofingIntent(ProductInfo p) {
        Intent i = new Intent(getActivity(), ProofingActivity.class);
        i.putExtra("product_name", p.name);
        i.putExtra("product_img_size", String.valueOf(p.images.size()));
        i.putExtra("product_limit", String.valueOf(p.limit));
        i.putExtra("product_alb_key", String.valueOf(p.id));
        Log.d("AlbKey", String.valueOf(p.id));

        return i;
    }

    /**
     * Full-screen notice that the proofing product is full; only its button dismisses it.
     */
    public void showLimitReachedDialog() {
        final Dialog dialog = new Dialog(UserSlideShowActivity.this, R.style.DialogTheme);
        dialog.setContentView(R.layout.activity_sorry);
        WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        // The window size is copied from the default display's size at show time, so the dialog
        // covers the whole screen.
        int width = display.getWidth();
        int height = display.getHeight();
        WindowManager.LayoutParams wmlp = new WindowManager.LayoutParams();
        wmlp.copyFrom(dialog.getWindow().getAttributes());
        wmlp.width = width;
        wmlp.height = height;
        dialog.getWindow().setAttributes(wmlp);
        txtGotIT = (Button) dialog.findViewById(R.id.txtGotIT);
        txtGotIT.setText(WZApplication.userInfo.txtGotIT);
        txtYouReachedTheMaxNumberSelected = (TextView) dialog.findViewById(R.id.txtYouReachedTheMaxNumberSelected);
        txtSorry = (TextView) dialog.findViewById(R.id.txtSorry);
        txtForchangingYourPreferredPhoto = (TextView) dialog.findViewById(R.id.txtForchangingYourPreferredPhoto);

        txtYouReachedTheMaxNumberSelected.setText(WZApplication.userInfo.txtYouReachedTheMaxNumberSelected);
        txtSorry.setText(WZApplication.userInfo.txtSorry);
        // The last paragraph is parsed as HTML, so markup in that server string is rendered rather
        // than shown as text.
        txtForchangingYourPreferredPhoto.setText(Html.fromHtml(WZApplication.userInfo.txtForchangingYourPreferredPhoto));

        txtGotIT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Remembers the first product marked as main and prepares its button with name, colour and
     * click handler. The button is left GONE here, and nothing is set up if there is no main
     * product or selection has finished.
     */
    private void addMainProductLayout() {
        if (WZApplication.userInfo.products == null) return;

        for (ProductInfo p : WZApplication.userInfo.products) {
            if (p.isMainProduct) {
                mainProduct = p;
                break;
            }
        }

        if (mainProduct == null) return;

        if (WZApplication.userInfo.hasFinishedSelection()) return;

        mainProductButton.setVisibility(View.GONE);
        mainProductButton.setProductName(mainProduct.name);
        mainProductButton.setTextColor(WZApplication.photographerInfo.scrollGalleryFont);
        mainProductButton.setIsMainProduct();
        mainProductButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current page is read at click time, so the button always acts on the photo
                // being shown.
                onMainProductClick(mainProduct, listImages.get(viewPager.getCurrentItem()));
            }
        });
    }


    @Override
    protected void onPause() {
        // Cancelling calls the set's cancel listener, which restores the heart's scale and alpha
        // before the activity pauses.
        if (favoriteRunningAnimatorSet != null) {
            favoriteRunningAnimatorSet.cancel();
            favoriteRunningAnimatorSet = null;
        }
        super.onPause();
    }

    /**
     * Opens a chooser of every app that accepts ACTION_SEND_MULTIPLE images. The list passed in
     * becomes shareImageUrls, which ShareIntent reads when a row is tapped.
     */
    public void shareImage(List<String> listPhoto) {
        shareImageUrls = listPhoto;

        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        intent.setType("image/*");

        List<ResolveInfo> resInfo = getPackageManager().queryIntentActivities(intent, 0);
        final ShareIntentListAdapter adapter = new ShareIntentListAdapter(this, resInfo.toArray());


        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Share with ... ");
        // Clicks are handled by the row views in ShareIntentListAdapter, so the dialog's own item
        // listener does nothing.
        builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {

            }
        });
        alert = builder.create();
        alert.show();
    }

    @Override
    public void onClick(View view) {


        // Every button acts on the current page's pair and its full file URL, which is taken from
        // photographerInfo or userInfo by isPhotographer.
        int pos = viewPager.getCurrentItem();
        final Pair<Integer, Integer> p = listImages.get(pos);
        String url = isPhotographer ? WZApplication.photographerInfo.images.get(p.first).files.get(p.second)
                : WZApplication.userInfo.images.get(p.first).files.get(p.second);

        switch (view.getId()) {
            case R.id.btn_close:
                // Tells local broadcast receivers that the viewer closed, so they can refresh,
                // before finishing.
                Intent progressChangeIntent = new Intent("ProgressChange");
                progressChangeIntent.putExtra("ProgressChange", "Clicked");
                LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(progressChangeIntent);
                finish();
                return;
            case R.id.btn_download_image:
                // Only WRITE_EXTERNAL_STORAGE is checked, but both read and write are requested;
                // the grant then reaches downloadImage through onRequestPermissionsResult.
                if (ContextCompat.checkSelfPermission(this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_READ_EXTERNAL);
                } else {
                    downloadImage(url);
                }
                return;
            // Quick album toggle for the current photo. Its relative path is built as in
            // onPageChanged, the album list is searched for it, and the opposite action is sent to
            // the server with album key 1 and the quick album flag set. The local list and
            // controls change at once.
            case R.id.Proofing_But:
                String fileNameTemp = WZApplication.userInfo.images.get(p.first).files.get(p.second);
                fileNameTemp = fileNameTemp.substring(GlobalFunc.encodeUrl(WZApplication.userInfo.baseUrl).length());
                fileNameTemp = GlobalFunc.decodeUrl(fileNameTemp);
                fileNameTemp = fileNameTemp.trim();

                boolean isSelected = false;
                int count = WZApplication.userInfo.filesInQuickAlbum.size();
                int f = 0;
                // f is declared outside the loop so it keeps the matched index after break; it is
                // only used to remove when a match was found.
                for (f = 0; f < count; f++) {
                    String url1 = WZApplication.userInfo.filesInQuickAlbum.get(f);
                    if (url1.contains(fileNameTemp)) {
                        isSelected = true;
                        break;
                    }
                }
                boolean isAdd = !isSelected;
                // The server reply carries the new album size, which replaces the local count and
                // the label. Until then the label keeps the old count.
                new AddRemoveProductTask(getActivity(), isAdd, fileNameTemp, 1, true, new AddRemoveProductTask.OnRequestListener() {
                    @Override
                    public void onResponse(int nSize) {
                        WZApplication.userInfo.numberOfImagesQuickAlbum = nSize;
                        txtQuickAlbum.setText(WZApplication.userInfo.numberOfImagesQuickAlbum + "/" + WZApplication.userInfo.quickAlbumButtonMin);

                    }
                }).execute();
                if (isAdd) {
                    imageButtonCheck.setChecked(true);
                    txtQuickAlbum.setText(WZApplication.userInfo.numberOfImagesQuickAlbum + "/" + WZApplication.userInfo.quickAlbumButtonMin);
                    txtPhotoSelected.setText(WZApplication.userInfo.txtPhotoSelected);
                    // Adds the relative path itself, so the next substring search finds this
                    // photo.
                    WZApplication.userInfo.filesInQuickAlbum.add(fileNameTemp);
                } else {
                    imageButtonCheck.setChecked(false);
                    txtPhotoSelected.setText(WZApplication.userInfo.txtSelectThePhoto);
                    txtQuickAlbum.setText(WZApplication.userInfo.numberOfImagesQuickAlbum + "/" + WZApplication.userInfo.quickAlbumButtonMin);
                    WZApplication.userInfo.filesInQuickAlbum.remove(f);
                }
                buttonQuickAlbum.setSelected(isAdd);
                if (isAdd) {
                    txtQuickAlbum.setText(WZApplication.userInfo.numberOfImagesQuickAlbum + "/" + WZApplication.userInfo.quickAlbumButtonMin);
                    txtPhotoSelected.setText(WZApplication.userInfo.txtPhotoSelected);
                    imageButtonCheck.setChecked(true);
                } else {
                    txtPhotoSelected.setText(WZApplication.userInfo.txtSelectThePhoto);
                    txtQuickAlbum.setText(WZApplication.userInfo.numberOfImagesQuickAlbum + "/" + WZApplication.userInfo.quickAlbumButtonMin);
                    imageButtonCheck.setChecked(false);
                }
                if (WZApplication.userInfo.isFeatureQuickAlbumEnable()) {
                    txtQuickAlbum.setText(WZApplication.userInfo.numberOfImagesQuickAlbum + "/" + WZApplication.userInfo.quickAlbumButtonMin);
                }
                txtQuickAlbum.setText(WZApplication.userInfo.numberOfImagesQuickAlbum + "/" + WZApplication.userInfo.quickAlbumButtonMin);
                return;
            // Opens the multi-product picker for the current photo. It builds a fresh ProductInfo
            // from each product into tempProducts, so taps there change these working objects and
            // leave userInfo.products as it is until onConfirmAdding.
            case R.id.btn_more_products:
                String photoName = Utils.urlToFileName(url);
                titleAddProduct.setText(photoName);
                tempProducts = new ArrayList<>();
                for (int i = 0; i < WZApplication.userInfo.products.size(); i++)
                    tempProducts.add(new ProductInfo(WZApplication.userInfo.products.get(i)));
                buttonsAdapter.notifyDataSetChanged();
                rvMainPanel.setVisibility(View.GONE);
                rvAddProduct.setVisibility(View.VISIBLE);
                return;
            case R.id.btn_print_me:
                Intent intentPrintme = new Intent(getActivity(), CaroselActivity.class);

                intentPrintme.putExtra("image", url);
                // The picture name is the text after the last slash: ".../album/IMG_1.jpg" gives
                // "IMG_1.jpg". A URL without a slash gives the whole string.
                String pictureName = url.substring(url.lastIndexOf('/') + 1);
                intentPrintme.putExtra("pictureName", pictureName);

                startActivity(intentPrintme);
                finish();
                return;
            case R.id.tv_buy_photo:
                Intent intent1 = new Intent(getActivity(), CaroselActivity.class);

                intent1.putExtra("image", url);
                String pictureName1 = url.substring(url.lastIndexOf('/') + 1);
                intent1.putExtra("pictureName", pictureName1);

                startActivity(intent1);
                finish();
                return;
            case R.id.btn_share:
                // When SdkVerUtil.is33plus is set, the storage permission check is skipped;
                // otherwise a missing write permission starts a request instead of the share.
                if (SdkVerUtil.is33plus) shareImage(url);
                else { //Check permission
                    if (ContextCompat.checkSelfPermission(this,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            != PackageManager.PERMISSION_GRANTED) {
                        //We don't have WRITE_EXTERNAL_STORAGE permission yet
                        //Ask for permission
                        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_READ_EXTERNAL);
                    } else shareImage(url); //We already has WRITE_EXTERNAL_STORAGE permission
                }
                return;
            case R.id.btn_favorite:
                // Favorites change locally first, so the icon responds at once; the server
                // callback below reverses the change if it fails.
                final boolean finalIsAdd = !WZApplication.userInfo.favouriteImages.contains(p);

                if (finalIsAdd) {
                    WZApplication.userInfo.favouriteImages.add(p);
                    btnFavorite.setImageResource(R.drawable.ic_favorite_fill_slide_show);
                } else {
                    WZApplication.userInfo.favouriteImages.remove(p);
                    btnFavorite.setImageResource(R.drawable.ic_favorite_not_fill_slide_show);
                }

                // Any earlier heart animation is cancelled first, and its cancel listener resets
                // the button, so two sets never animate the same view.
                if (favoriteRunningAnimatorSet != null) {
                    favoriteRunningAnimatorSet.cancel();
                    favoriteRunningAnimatorSet = null;
                }

                // Only adding animates: scale falls to 0.1 and alpha to 0 over 150 ms, then the
                // end listener snaps both back to 1.
                if (finalIsAdd) {
                    // ** Do hart animation
                    favoriteRunningAnimatorSet = new AnimatorSet();
                    ObjectAnimator oaX = ObjectAnimator.ofFloat(btnFavorite, "scaleX", 0.1f);
                    ObjectAnimator oaY = ObjectAnimator.ofFloat(btnFavorite, "scaleY", 0.1f);
                    ObjectAnimator oaAl = ObjectAnimator.ofFloat(btnFavorite, "alpha", 0f);

                    favoriteRunningAnimatorSet.playTogether(oaX, oaY, oaAl);
                    favoriteRunningAnimatorSet.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationCancel(Animator animation) {
                            // The identity check makes a callback from a replaced set do nothing,
                            // so it cannot reset the button under a newer animation or clear the
                            // field that refers to it.
                            if (favoriteRunningAnimatorSet != null && favoriteRunningAnimatorSet.equals(animation)) {
                                btnFavorite.setScaleX(1f);
                                btnFavorite.setScaleY(1f);
                                btnFavorite.setAlpha(1f);
                                favoriteRunningAnimatorSet = null;
                            }
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            if (favoriteRunningAnimatorSet != null && favoriteRunningAnimatorSet.equals(animation)) {
                                btnFavorite.setScaleX(1f);
                                btnFavorite.setScaleY(1f);
                                btnFavorite.setAlpha(1f);
                                favoriteRunningAnimatorSet = null;
                            }
                        }
                    });
                    favoriteRunningAnimatorSet.setDuration(150);
                    favoriteRunningAnimatorSet.start();
                }

                final String favoriteFilename = Utils.urlToFileName(Utils.getUrl(WZApplication.userInfo, p));
                new AddRemoveProductFromToFavoriteTask(getActivity(), finalIsAdd, favoriteFilename, new AddRemoveProductFromToFavoriteTask.OnRequestListener() {
                    @Override
                    public void onResponse(boolean isOK, int numOfFavorite) {
                        // On failure the local change is reversed: a failed add removes p and a
                        // failed remove puts it back, with the matching icon.
                        if (!isOK) {
                            Log.e(TAG, "Add to favorite failed - " + favoriteFilename);
                            if (finalIsAdd) {
                                WZApplication.userInfo.favouriteImages.remove(p);
                                btnFavorite.setImageResource(R.drawable.ic_favorite_not_fill_slide_show);
                            } else {
                                WZApplication.userInfo.favouriteImages.add(p);
                                btnFavorite.setImageResource(R.drawable.ic_favorite_fill_slide_show);
                            }
                        }
                    }
                }).execute();
        }
    }

    /**
     * Same permission gate as the share button in onClick, taking an image URL directly.
     */
    private void checkAndRequestSharePermissions(final String image) {
        if (SdkVerUtil.is33plus) {
            shareImage(image);
        } else {
            if (ContextCompat.checkSelfPermission(UserSlideShowActivity.this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                //We don't have WRITE_EXTERNAL_STORAGE permission yet
                //Ask for permission
                ActivityCompat.requestPermissions(UserSlideShowActivity.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_READ_EXTERNAL);
            } else shareImage(image); //We already has WRITE_EXTERNAL_STORAGE permission
        }
    }

    private void launchSettings(String toastText) {
        // A toast with a button that opens this app's system settings page, so the user can grant
        // the permission that was denied.
        SuperActivityToast superActivityToast = SuperActivityToast.create(getActivity(), new Style(), 0);
        superActivityToast.setButtonText("Open settings");
        superActivityToast.setOnButtonClickListener("open_settings", null, new SuperActivityToast.OnButtonClickListener() {
            @Override
            public void onClick(View view, Parcelable token) {
                Intent i = new Intent();
                i.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                i.setData(Uri.fromParts("package", getPackageName(), null));
                startActivity(i);
            }
        });
        superActivityToast.setText(toastText);
        superActivityToast.setFrame(0);
        superActivityToast.setColor(PaletteUtils.getSolidColor(0xFF7E57C2));
        superActivityToast.setAnimations(0);
        superActivityToast.show();
    }

    private void shareImage(String url) {
        // Downloads the one image first and shares the downloaded parts. A partial failure still
        // shares whatever did download, and nothing is shared if no part came back.
        new GetStackDownloadTask(this, true, Arrays.asList(url), new GetStackDownloadTask.OnGetStackDownloadListner() {
            @Override
            public void onComplete(List<String> fileParts, String fileName, String path, int nFailed) {
                if (nFailed > 0) {
                    showToast(String.format("%d images is failed to download!", nFailed));

                }
                if (fileParts.size() > 0) {
                    shareImage(fileParts);
                }
            }
        }).execute();
    }

    private void downloadImage(String url) {
        Log.d(TAG, "perform downloading image " + url);
        // Downloads the image and reports failure or the target path. addFileToGallery runs on
        // either result, so the gallery scan is requested even after a failed download.
        new GetStackDownloadTask(this, true, Collections.singletonList(url), new GetStackDownloadTask.OnGetStackDownloadListner() {
            @Override
            public void onComplete(List<String> fileParts, String fileName, String path, int nFailed) {
                if (nFailed > 0) {
                    showToast(WZApplication.userInfo.txtFailedDownload);
                } else {
                    showToast(String.format("Image downloaded to %s!", path));
                }

                addFileToGallery(fileName);
            }
        }).execute();
    }

    /**
     * Chooser rows built from ResolveInfo objects. Tapping a row or its label calls ShareIntent
     * with that app's label and info.
     */
    public class ShareIntentListAdapter extends ArrayAdapter {
        private final Context context;
        Object[] items;

        public ShareIntentListAdapter(Context context, Object[] list) {
            super(context, R.layout.social_share, list);
            this.context = context;
            this.items = list;
        }

        /**
         * A new row is inflated on every call and rowView is not reused. The label and icon come
         * from the application that owns the resolved activity.
         */
        public View getView(final int position, View rowView, ViewGroup parent) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rowView = inflater.inflate(R.layout.social_share, null, true);
            final TextView shareName = (TextView) rowView.findViewById(R.id.shareName);
            ImageView shareIcon = (ImageView) rowView.findViewById(R.id.shareImage);
            shareName.setText(((ResolveInfo) items[position]).activityInfo.applicationInfo.loadLabel(context.getPackageManager()).toString());
            shareIcon.setImageDrawable(((ResolveInfo) items[position]).activityInfo.applicationInfo.loadIcon(context.getPackageManager()));

            rowView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ShareIntent(shareName.getText(), (ResolveInfo) items[position]);
                }
            });
            shareName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ShareIntent(shareName.getText(), (ResolveInfo) items[position]);
                }
            });

            return rowView;
        }
    }

    private void setupAutoPager() {
        // The Timer fires on its own thread, and each tick is posted to a Handler made on the
        // calling thread, so the pager is only touched there. The first tick comes after 500 ms
        // and then one every 2500 ms.
        final Handler handler = new Handler();
        final Runnable advancePage = new Runnable() {
            public void run() {
                // The page is set first and the index advanced after, so each tick shows
                // currentPage and then readies the next one.
                viewPager.setCurrentItem(currentPage, true);
                if (currentPage == listImages.size()) {
                    currentPage = 0;
                } else {
                    currentPage++;
                }
            }
        };
        timer = new Timer(); // This will create a new Thread
        timer.schedule(new TimerTask() { // task to be scheduled

            @Override
            public void run() {
                handler.post(advancePage);
            }
        }, 500, 2500);


    }

    /**
     * Same chooser as shareImage(List), for callers that hold an ArrayList.
     */
    public void onShare(ArrayList<String> listPhoto) {
        shareImageUrls = listPhoto;

        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        intent.setType("image/*");

        List<ResolveInfo> resInfo = getPackageManager().queryIntentActivities(intent, 0);
        final ShareIntentListAdapter adapter = new ShareIntentListAdapter(this, resInfo.toArray());


        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Share with ... ");
        builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {

            }
        });
        alert = builder.create();
        alert.show();
    }

    /**
     * Sends the images to the chosen app. It dismisses the chooser and starts putImageTaskWhatsup
     * with the app's label. If the store link is on, it first gets a share URL from the server and
     * adds it to the text; otherwise it shares the files at once with the photographer's share
     * text.
     */
    protected void ShareIntent(CharSequence title, ResolveInfo info) {
        alert.dismiss();

        new putImageTaskWhatsup(this, title.toString()).execute();

        if (WZApplication.userInfo.addStoreToWhatsapp.equalsIgnoreCase("1")) {

            JSONArray fileArray = new JSONArray();
            JSONObject fileObject = new JSONObject();

            for (int i = 0; i < shareImageUrls.size(); i++) {
                String fileName = shareImageUrls.get(i);
                // Each entry loses the encoded baseUrl prefix and gets "/gallery" in front unless
                // it already starts with "/gallery/": a remainder "/a/b.jpg" becomes
                // "/gallery/a/b.jpg". A remainder of exactly "/gallery" becomes
                // "/gallery/gallery".
                String fileNameWithoutBaseUrl = fileName.substring(GlobalFunc.encodeUrl(WZApplication.userInfo.baseUrl).length());
                if (!fileNameWithoutBaseUrl.startsWith("/gallery/")) {
                    fileNameWithoutBaseUrl = "/gallery" + fileNameWithoutBaseUrl;
                }

                fileArray.put(fileNameWithoutBaseUrl);
            }

            JSONObject json = new JSONObject();
            try {
                // JSONObject.put throws only for invalid names or values, so the empty catch
                // leaves json without pic_names only in that case.
                json.put("pic_names", fileArray);
            } catch (Exception e) {
            }


            new GetWhatsappShareShopTask(this, json, info.activityInfo.packageName, true, new GetWhatsappShareShopTask.OnAddShareShopListner() {
                @Override
                public void OnAddShareShopListner(String shareUrl, String packageName) {
                    ArrayList<Uri> uris = new ArrayList<>();
                    for (int i = 0; i < shareImageUrls.size(); i++) {
                        String url = shareImageUrls.get(i);

                        String filePath = GlobalFunc.getDownloadFilePath(url);
                        // Each file is shared through a FileProvider content URI. The authority
                        // string must match the provider declared in the manifest, or
                        // getUriForFile throws.
                        Uri u = FileProvider.getUriForFile(UserSlideShowActivity.this, "com.solrovia.contrast.fileprovider", new File(filePath));
                        uris.add(u);
                    }

                    Intent share = new Intent(Intent.ACTION_SEND_MULTIPLE);
                    share.setPackage(packageName);
                    share.setType("image/*");
                    share.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
                    share.putExtra(Intent.EXTRA_SUBJECT, WZApplication.userInfo.txtShareSubject);
                    // The text joins the share text, the print phone text, the print base path and
                    // the server's share URL, each separated by a space.
                    share.putExtra(Intent.EXTRA_TEXT, WZApplication.userInfo.shareText + " " + WZApplication.photographerInfo.txtToPrintPhone + " " + WZApplication.photographerInfo.basePathPrint + shareUrl);
                    startActivityForResult(share, SHARE_INTENT_CODE);
                }
            }).execute();

        } else {
            // Without the store link the intent goes straight to the chosen package and is not
            // tied to any server reply.
            Intent share = new Intent(Intent.ACTION_SEND_MULTIPLE);
            share.setPackage(info.activityInfo.packageName);
            share.setType("image/*");
            ArrayList<Uri> uris = new ArrayList<>();

            for (int i = 0; i < shareImageUrls.size(); i++) {
                String url = shareImageUrls.get(i);

                String filePath = GlobalFunc.getDownloadFilePath(url);
                Uri u = FileProvider.getUriForFile(UserSlideShowActivity.this, "com.solrovia.contrast.fileprovider", new File(filePath));
                uris.add(u);
            }

            share.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);

            share.putExtra(Intent.EXTRA_SUBJECT, WZApplication.photographerInfo.shareText);
            share.putExtra(Intent.EXTRA_TEXT, WZApplication.photographerInfo.shareText);
            startActivityForResult(share, SHARE_INTENT_CODE);
        }
    }


    /**
     * Posts shareImageUrls with the current Facebook token. Needs a logged-in token;
     * getCurrentAccessToken returns null otherwise, and getToken would then throw.
     */
    public void shareImageByFaceBook() {
        AccessToken faceBookToken = AccessToken.getCurrentAccessToken();
        String accessToken = faceBookToken.getToken();
        Log.d("facebookPermission:", faceBookToken.toString());

        new ShareStackTask(this, accessToken, true, shareImageUrls, new ShareStackTask.OnShareStackListner() {
            @Override
            public void onShareStackListner(String result) {
                // A reply mentioning an error, the token or a permission logs out and clicks the
                // login button again, restarting the read-then-publish login. A successful share
                // clears the pending list.
                if (result.contains("error") || result.contains("access token") || result.contains("permission")) {
                    LoginManager.getInstance().logOut();
                    btnFbLogin.performClick();
                } else {
                    shareImageUrls.clear();
                }
            }
        }).execute();
    }

    /**
     * Registers a callback on the shared LoginManager and asks for publish_actions. Success with
     * that permission goes on to the share; success without it asks again through
     * loginWithPublishProc.
     */
    public void loginWithRequestPublishPermission() {
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                if (AccessToken.getCurrentAccessToken().getPermissions().contains("publish_actions")) {
                    shareImageByFaceBook();
                    return;
                }

                loginWithPublishProc.sendEmptyMessage(0);
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onError(FacebookException e) {
            }
        });

        LoginManager.getInstance().logInWithPublishPermissions(UserSlideShowActivity.this, Arrays.asList("publish_actions"));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The CallbackManager only delivers Facebook login results when every activity result is
        // passed to it.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case REQUEST_READ_EXTERNAL: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    // The current page is read again because the pager may have moved while the
                    // permission dialog was open.
                    int pos = viewPager.getCurrentItem();
                    final Pair<Integer, Integer> p = listImages.get(pos);
                    String url = isPhotographer ? WZApplication.photographerInfo.images.get(p.first).files.get(p.second)
                            : WZApplication.userInfo.images.get(p.first).files.get(p.second);
                    downloadImage(url);
                } else {
                    // permission denied
                    launchSettings("We need 'Files and Media' permission in order to share images");
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // finish runs before super.onBackPressed, so the activity closes even if the superclass
        // handles back in another way.
        finish();
        super.onBackPressed();
    }


    /**
     * Syncs the main product button with the page: selected state and count badge follow whether
     * the product holds p, and the count is the product's image total. Skipped without a main
     * product or once doneGallery is 1.
     */
    private void updateProductInfo(Pair<Integer, Integer> p) {
        if (mainProduct == null) return;
        if (WZApplication.userInfo.doneGallery == 1) return;

        mainProductButton.setSelected(mainProduct.images.contains(p));
        if (mainProduct.images.contains(p)) {
            mainProductButton.setVisibleCount(true);
        } else {
            mainProductButton.setVisibleCount(false);
        }
        mainProductButton.setProductCount(mainProduct.images.size());
    }

    /**
     * Rebuilds the quick album button for pair p on every page change. It clears the container,
     * inflates the LTR or RTL layout, sets the check from the album list and rewires both click
     * paths to the Proofing_But case of onClick. Does nothing when quick album is off or the
     * container is absent.
     */
    private void updateQuickAlbumLayout(Pair<Integer, Integer> p) {

        if (WZApplication.userInfo.quickAlbumEnable == false) {
            return;
        }

        if (layoutButtonQuickAlbum == null) {
            return;
        }

        //QuickAlbum
        txtQuickAlbum.setVisibility(View.VISIBLE);
        txtSelectedXOfY.setVisibility(View.GONE);
        layoutButtonQuickAlbum.setVisibility(View.VISIBLE);

        // Clearing first keeps exactly one inflated button in the container after each page
        // change.
        layoutButtonQuickAlbum.removeAllViews();

        // The layout follows the photographer's language setting, the same switch ButtonsAdapter
        // uses for its rows.
        int layoutRes = WZApplication.photographerInfo.isEnglishVersion() ? R.layout.view_layout_quick_album : R.layout.view_layout_quick_album_rtl;

        buttonQuickAlbum = LayoutInflater.from(getActivity()).inflate(layoutRes, null);
        ResolutionSet._instance.iterateChild(buttonQuickAlbum);
        LinearLayout.LayoutParams layParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        buttonQuickAlbum.setLayoutParams(layParam);
        imageButtonCheck = (ToggleButton) buttonQuickAlbum.findViewById(R.id.image_button_check);

        txtQuickAlbum.setText(WZApplication.userInfo.numberOfImagesQuickAlbum + "/" + WZApplication.userInfo.quickAlbumButtonMin);

        String fileNameTemp = WZApplication.userInfo.images.get(p.first).files.get(p.second);
        fileNameTemp = fileNameTemp.substring(GlobalFunc.encodeUrl(WZApplication.userInfo.baseUrl).length());
        fileNameTemp = GlobalFunc.decodeUrl(fileNameTemp);
        fileNameTemp = fileNameTemp.trim();
        boolean isSelected = false;
        for (String url1 : WZApplication.userInfo.filesInQuickAlbum) {
            if (url1.contains(fileNameTemp)) {
                isSelected = true;
                break;
            }
        }

        if (buttonQuickAlbum != null && imageButtonCheck != null) {
            if (isSelected) {
                buttonQuickAlbum.setSelected(true);
                txtPhotoSelected.setText(WZApplication.userInfo.txtPhotoSelected);
                imageButtonCheck.setChecked(true);
            } else {
                txtPhotoSelected.setText(WZApplication.userInfo.txtSelectThePhoto);
                buttonQuickAlbum.setSelected(false);
                imageButtonCheck.setChecked(false);
            }
        }


        // A second test matches by the file name from Utils.urlToFileName. Its result is applied
        // last, so it decides the button and check state over the relative-path test above.
        String url = Utils.urlToFileName(Utils.getUrl(WZApplication.userInfo, p));

        int fileExistCount = WZApplication.userInfo.filesInQuickAlbum.size();
        boolean bBelongsToQuickAlbum = false;

        for (int i = 0; i < fileExistCount; i++) {
            String albumUrl = WZApplication.userInfo.filesInQuickAlbum.get(i);
            if (albumUrl.contains(url)) {
                bBelongsToQuickAlbum = true;
                break;
            }
        }
        buttonQuickAlbum.setSelected(bBelongsToQuickAlbum);

        if (bBelongsToQuickAlbum) {
            imageButtonCheck.setChecked(true);
            txtPhotoSelected.setText(WZApplication.userInfo.txtPhotoSelected);
        } else {
            imageButtonCheck.setChecked(false);
            txtPhotoSelected.setText(WZApplication.userInfo.txtSelectThePhoto);
        }

        Proofing_But.setOnClickListener(this);
        imageButtonCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Proofing_But.performClick();
            }
        });


        layoutButtonQuickAlbum.addView(buttonQuickAlbum);


        // In both branches the label ends as the album count over quickAlbumButtonMin, e.g.
        // "4/20".
        if (WZApplication.userInfo.isFeatureQuickAlbumEnable()) {
            txtQuickAlbum.setText(WZApplication.userInfo.numberOfImagesQuickAlbum + "/" + WZApplication.userInfo.quickAlbumButtonMin);
        } else {
            if (WZApplication.userInfo.quickAlbumButtonMin > 0 && WZApplication.userInfo.quickAlbumButtonMax > 0) {
                String minText = WZApplication.photographerInfo.txtmin + ":" + "%d";
                minText = String.format(minText, WZApplication.userInfo.quickAlbumButtonMin);

                String maxText = WZApplication.photographerInfo.txtmax + ":" + "%d";
                maxText = String.format(maxText, WZApplication.userInfo.quickAlbumButtonMax);

                txtQuickAlbum.setText(WZApplication.userInfo.numberOfImagesQuickAlbum + "/" + WZApplication.userInfo.quickAlbumButtonMin);

            }
        }

    }

    /**
     * Toggles image in product p the way selectedProofingImages does, but shows a toast instead of
     * a dialog at the limit, does not move the pager, and updates the main product button's
     * selected state and count.
     */
    private void onMainProductClick(ProductInfo p, Pair<Integer, Integer> image) {
        final long albumKey = p.id;
        boolean isAdd = !p.images.contains(image);

        if (isAdd && WZApplication.userInfo.isLimited()) {
            final int limit = p.limit;
            String productName = p.name;
            if (p.images.size() >= limit) {
                Toast.makeText(context, productName + " is limited to " + limit + " photos", Toast.LENGTH_LONG).show();
                return;
            }
        }

        String url = Utils.urlToFileName(Utils.getUrl(WZApplication.userInfo, image));
        // Uses the activity's context field, which onCreate set before any button could be
        // clicked.
        new AddRemoveProductTask(context, isAdd, url, albumKey, false, null).execute();
        if (isAdd) {
            p.images.add(image);
        } else {
            p.images.remove(image);
        }

        if (mainProductButton != null) {
            mainProductButton.setSelected(isAdd);
            if (isAdd) {
                mainProductButton.setVisibleCount(true);
            } else {
                mainProductButton.setVisibleCount(false);
            }
            mainProductButton.setProductCount(p.images.size());
            shouldAutoShowConfirmDialog(p);
        }
    }


    /**
     * Same reminder rule as at the end of selectedProofingImages: with limit 8 and
     * remindImageCount 4, counts 0, 4, 8 and 12 pass. Only the mood board check can open a dialog.
     */
    private void shouldAutoShowConfirmDialog(ProductInfo p) {
        int count = p.images.size();
        int limit = p.limit;
        if (!(count == limit || (count - limit) % WZApplication.userInfo.remindImageCount == 0)) return;

        if (WZApplication.userInfo.isFeatureNormalSelectionEnable()) {
            final boolean canPerform = WZApplication.userInfo.isAbleToFinishSelection();
        }
        if (WZApplication.userInfo.isFeatureMoodBoardEnable()) {
            final boolean canPerform = WZApplication.userInfo.isAbleToGoToDesignAlbumScreen();
            if (canPerform) {
                showMoodboardFinishSelectionConfirmationDlg();
            }
        }
    }

    /**
     * Compares both components with equals, so the result does not depend on how Pair defines
     * equality.
     */
    public boolean isContained(ArrayList<Pair<Integer, Integer>> array, Pair<Integer, Integer> p) {
        for (int i = 0; i < array.size(); i++) {
            Pair<Integer, Integer> temp = array.get(i);
            if (temp.first.equals(p.first) && temp.second.equals(p.second)) return true;
        }
        return false;
    }

    /**
     * Toggles the current photo in one product of the picker. Only the tempProducts entry and its
     * row mark change now; the server action is recorded in addRemoveList and sent by
     * onConfirmAdding.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        final long albumKey = tempProducts.get(position).id;

        final int pos = viewPager.getCurrentItem();
        Pair<Integer, Integer> p = listImages.get(pos);

        boolean isAdd = !isContained(tempProducts.get(position).images, p);

        ImageView selectView = (ImageView) v.findViewById(R.id.iv_selected);

        if (isAdd) {

            if (WZApplication.userInfo.isLimited()) {
                final int limit = tempProducts.get(position).limit;
                String productName = tempProducts.get(position).name;
                // Uses >=, so a product already at or over its limit is refused with a toast and
                // no pending entry is recorded.
                if (tempProducts.get(position).images.size() >= limit) {
                    Toast.makeText(this, productName + " is limited to " + limit + " photos", Toast.LENGTH_LONG).show();
                    return;
                }
            }

            selectView.setBackgroundResource(R.drawable.ic_red_selected);
            tempProducts.get(position).images.add(p);
            final Pair<Integer, Boolean> arrayPair = Pair.create(position, false);

            // Each position keeps at most one pending action: an opposite entry is flipped in
            // place, or a new one is appended. Tapping product 2 on then off gives (2,true), then
            // (2,false). Finding the entry relies on Pair equality.
            if (addRemoveList.contains(arrayPair)) {
                addRemoveList.set(addRemoveList.indexOf(arrayPair), Pair.create(position, true));
                Log.d("add remove list:", "replaced - true");
            } else {
                addRemoveList.add(Pair.create(position, true));
                Log.d("add remove list:", "added - true");
            }


        } else {
            selectView.setBackgroundResource(R.drawable.ic_red_unselected);
            tempProducts.get(position).images.remove(p);
            final Pair<Integer, Boolean> arrayPair = Pair.create(position, true);

            if (addRemoveList.contains(arrayPair)) {
                addRemoveList.set(addRemoveList.indexOf(arrayPair), Pair.create(position, false));
                Log.d("add remove list:", "replaced - false");
            } else {
                addRemoveList.add(Pair.create(position, false));
                Log.d("add remove list:", "removed - false");
            }

        }
    }

    /**
     * Pending server actions from the picker, one per tapped product position. Each pair is
     * (position in tempProducts, true to add).
     */
    ArrayList<Pair<Integer, Boolean>> addRemoveList = new ArrayList<>();

    /**
     * Sends each pending action for the current page's photo, updates the product's image list and
     * checks the reminder dialog, then clears the queue. The position indexes userInfo.products,
     * which onConfirmAdding has just replaced with tempProducts, so the two indexes agree.
     */
    public void addRemoveProducts() {
        for (int i = 0; i < addRemoveList.size(); i++) {
            ProductInfo p = WZApplication.userInfo.products.get(addRemoveList.get(i).first);
            final long albumKey = p.id;

            final int pos = viewPager.getCurrentItem();
            Pair<Integer, Integer> image = listImages.get(pos);

            final boolean isAdd = addRemoveList.get(i).second;
            // Sends the decoded relative path after the encoded baseUrl prefix is stripped, not
            // the urlToFileName form the other product toggles send.
            String url = WZApplication.userInfo.images.get(image.first).files.get(image.second);
            url = url.substring(GlobalFunc.encodeUrl(WZApplication.userInfo.baseUrl).length());
            url = GlobalFunc.decodeUrl(url);
            new AddRemoveProductTask(getActivity(), isAdd, url, albumKey, false, null).execute();
            // The picker's copies, now the products, may already hold the photo.
            if (isAdd) {
                if (!isContained(p.images, image))
                    p.images.add(image);
            } else {
                p.images.remove(image);
            }

            isMenuRefresh = true;
            shouldAutoShowConfirmDialog(p);
        }
        addRemoveList.clear();


    }

    /**
     * Working product objects for the picker. btn_more_products fills it and onCancelAdding
     * empties it.
     */
    ArrayList<ProductInfo> tempProducts = new ArrayList<>();


    /**
     * Order matters: products must be replaced before addRemoveProducts, which reads positions
     * from userInfo.products.
     */
    public void onConfirmAdding(View v) {
        WZApplication.userInfo.products = tempProducts;
        addRemoveProducts();
        // FragmentPagerAdapter keeps existing fragments on notifyDataSetChanged, because
        // getItemPosition is not overridden, so visible pages are not reloaded.
        mAdapter.notifyDataSetChanged();
        rvMainPanel.setVisibility(View.VISIBLE);
        rvAddProduct.setVisibility(View.GONE);

    }

    /**
     * Drops the copies and the pending picks; userInfo.products was never changed.
     */
    public void onCancelAdding(View v) {
        tempProducts.clear();
        addRemoveList.clear();
        rvMainPanel.setVisibility(View.VISIBLE);
        rvAddProduct.setVisibility(View.GONE);
    }

    /**
     * Rows of the product picker. The row count comes from userInfo.products while each row reads
     * tempProducts at the same position, so both lists must have the same size while the picker is
     * shown.
     */
    class ButtonsAdapter extends BaseAdapter {
        Context mContext;
        private LayoutInflater inflater = null;

        public ButtonsAdapter(Context context) {
            this.mContext = context;
            inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        public int getCount() {
            return WZApplication.userInfo.products != null ? WZApplication.userInfo.products.size() : 0;
        }

        public Object getItem(int position) {
            return null;
        }

        public long getItemId(int position) {
            return 0;
        }

        /**
         * Reuses convertView when given and inflates only otherwise. The mark and name are reset
         * on every call, so a recycled row never shows another product's state.
         */
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view = convertView;

            if (view == null) {
                int layoutRes;
                if (WZApplication.photographerInfo.isEnglishVersion()) {
                    layoutRes = R.layout.item_add_product_ltr;
                } else {
                    layoutRes = R.layout.item_add_product_rtl;
                }
                view = inflater.inflate(layoutRes, null);
                ResolutionSet._instance.iterateChild(view);

            }


            // The mark reflects the photo on the current page, because the picker always edits
            // that photo.
            int pos = viewPager.getCurrentItem();
            Pair<Integer, Integer> p = listImages.get(pos);
            ImageView selectView = (ImageView) view.findViewById(R.id.iv_selected);

            if (isContained(tempProducts.get(position).images, p)) {
                selectView.setBackgroundResource(R.drawable.ic_red_selected);
            } else {
                selectView.setBackgroundResource(R.drawable.ic_red_unselected);
            }

            TextView textView = (TextView) view.findViewById(R.id.tv_item_text);
            textView.setText(tempProducts.get(position).name);

            return view;
        }
    }

    ButtonsAdapter buttonsAdapter;
    /**
     * Set to this activity in onCreate and used for the main product's toast and server task.
     */
    private Context context;
    /**
     * First product with isMainProduct, found by addMainProductLayout; while it is null,
     * updateProductInfo does nothing.
     */
    private ProductInfo mainProduct;


    View layoutBuyPhoto;
    /**
     * Current quick album button, replaced on each page change by updateQuickAlbumLayout and null
     * until then.
     */
    View buttonQuickAlbum;
    ToggleButton imageButtonCheck;


    /**
     * Proofing product found in initLayout; null means no proofing selection on any page.
     */
    ProductInfo productInfo;
    /**
     * The heart animation now running, or null. Cleared by its own listener, by a new click and by
     * onPause.
     */
    private AnimatorSet favoriteRunningAnimatorSet;



}
