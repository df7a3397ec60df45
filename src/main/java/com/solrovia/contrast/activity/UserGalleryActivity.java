/*
 * Shows the logged-in client's folders from WZApplication.userInfo.images as a horizontal strip,
 * and the chosen folder's photos through a grid adapter and a list adapter. Both adapters get the
 * same item list, so switching between them keeps the content. Each photo is a Pair of folder
 * index and file index; showFolder rebuilds these pairs and marks a photo as added when any
 * product's images contain it. The local broadcasts "AddIntent" and "ProgressChange" redraw the
 * folder, and the receiver is registered in onCreate and unregistered in onDestroy. Sharing first
 * downloads the chosen photos, then sendImages builds FileProvider URIs from
 * GlobalFunc.getDownloadFilePath for each URL.
 */
package com.solrovia.contrast.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.solrovia.contrast.R;
import com.solrovia.contrast.WZApplication;
import com.solrovia.contrast.adapter.FoldersAdapter;
import com.solrovia.contrast.adapter.UserGalleryGridAdapter;
import com.solrovia.contrast.adapter.UserGalleryListAdapter;
import com.solrovia.contrast.adapter.UserGalleryRvAdapter;
import com.solrovia.contrast.entity.FolderInfo;
import com.solrovia.contrast.entity.ProductInfo;
import com.solrovia.contrast.network.DownloadImageApi33Plus;
import com.solrovia.contrast.network.GetStackDownloadTask;
import com.solrovia.contrast.network.GetWhatsappShareShopTask;
import com.solrovia.contrast.network.QuickAlbumSlideshowTask;
import com.solrovia.contrast.network.putImageTaskWhatsup;
import com.solrovia.contrast.utils.PrefManager;
import com.solrovia.contrast.utils.GlobalFunc;
import com.solrovia.contrast.utils.Pair;
import com.solrovia.contrast.utils.SdkVerUtil;
import com.solrovia.contrast.utils.Utils;
import com.solrovia.contrast.view.TopNavigationBar;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The client's gallery: a button per folder, the chosen folder's photos in a grid or a list, a
 * tap opens a photo full screen. Photos chosen for sharing are shared together from the bar at
 * the bottom.
 */
public class UserGalleryActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request code for the storage permission asked for before a download;
     * onRequestPermissionsResult acts only on this code.
     */
    private static final int REQUEST_STORAGE_FOR_DOWNLOAD = 2021;

    /** The title of the folder on screen. */
    public String title = "";
    /** The photos, in the grid or the list; the top bar's right button switches between them. */
    public RecyclerView rvImages;

    TopNavigationBar topNavigationBar;
    FoldersAdapter foldersAdapter;
    UserGalleryGridAdapter gridAdapter;
    UserGalleryListAdapter listAdapter;
    /**
     * Every photo of the shown folder as (folder index, file index), in file order.
     * onImageSelected hands this list to the full-screen screen, so it must match the folder on
     * screen.
     */
    ArrayList<Pair<Integer, Integer>> folderImages = new ArrayList<>();
    LinearLayout layoutPreviewImages;
    TextView tvAlbumCount;
    View layoutSharing;
    TextView tvSharingCount;
    /**
     * Holds the URL between the permission request and its answer, because the answer's callback
     * carries no URL.
     */
    String pendingDownloadUrl;
    /**
     * Index of the folder on screen, so the receiver redraws the same folder.
     */
    int folderIndex;

    /**
     * A photo was selected or unselected in a row or on the full-screen photo ("AddIntent",
     * "ProgressChange"): the folder's photos show the new marks; when the full-screen photo closes,
     * the quick album's bar too.
     */
    BroadcastReceiver selectionChanged = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Redrawing the whole folder recomputes every photo's added mark from the products.
            showFolder(folderIndex);
            // Only ProgressChange refreshes the bottom strip, and only when the quick album
            // feature is on; AddIntent only redraws the marks.
            if ("ProgressChange".equals(intent.getAction()) && WZApplication.userInfo.isFeatureQuickAlbumEnable())
                showQuickAlbum();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_gallery);

        // Returns before any view is set up, so no folder, adapter or receiver code runs without a
        // logged-in user.
        if (WZApplication.userInfo == null || !WZApplication.userInfo.isLogined()) {
            startOver();
            return;
        }

        topNavigationBar = (TopNavigationBar) findViewById(R.id.top_nav_bar);
        topNavigationBar.setRightImage(R.drawable.ic_list, WZApplication.photographerInfo.titleFontColor);

        RecyclerView rvFolders = (RecyclerView) findViewById(R.id.rv_folders);
        rvFolders.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        foldersAdapter = new FoldersAdapter(this, WZApplication.userInfo.images);
        rvFolders.setAdapter(foldersAdapter);

        List<ProductInfo> products = WZApplication.userInfo.products;
        // Both adapters share the products list and later get the same items from showFolder, so
        // either one can be swapped in without reloading.
        gridAdapter = new UserGalleryGridAdapter(this, products, false);
        listAdapter = new UserGalleryListAdapter(this, products, false);
        rvImages = (RecyclerView) findViewById(R.id.rv_images);
        // Three columns for the grid. onTopRightClick swaps this layout manager together with the
        // adapter.
        rvImages.setLayoutManager(new GridLayoutManager(this, 3));
        rvImages.setAdapter(gridAdapter);

        // The album strip's visibility is the value returned by shouldHideLegacyBottomLayout.
        setVisibleView(R.id.layout_album_preview, shouldHideLegacyBottomLayout());
        layoutPreviewImages = (LinearLayout) findViewById(R.id.layout_preview_images);
        tvAlbumCount = (TextView) findViewById(R.id.tv_album_count);
        layoutSharing = findViewById(R.id.layout_sharing);
        tvSharingCount = (TextView) findViewById(R.id.tv_sharing_count);
        findViewById(R.id.btn_share_selected).setOnClickListener(this);

        // With no folders nothing is shown, since showFolder(0) would throw on an empty list.
        if (!WZApplication.userInfo.images.isEmpty())
            showFolder(0);
        // Shows or hides the sharing bar based on the sharing selection already held in userInfo.
        setupSharingLayout();
        IntentFilter filter = new IntentFilter("AddIntent");
        filter.addAction("ProgressChange");
        // One receiver listens for both actions.
        LocalBroadcastManager.getInstance(this).registerReceiver(selectionChanged, filter);

        // The proofing welcome screen opens on top of this one when the selection UI applies and
        // the flag says it has not been shown yet.
        if (WZApplication.userInfo.showProofingSelectionUI() && !WZApplication.userInfo.alreadyShownWelcomeProofingScreen)
            startActivity(new Intent(this, WelComeProofingActivity.class));
        if (WZApplication.userInfo.isFeatureQuickAlbumEnable())
            showQuickAlbum();
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(selectionChanged);
        super.onDestroy();
    }

    /**
     * The quick album's photos in the strip at the bottom, its count against the minimum; a tap
     * on the strip opens the quick album's page.
     */
    void showQuickAlbum() {
        // The server's list of quick album photo URLs replaces the strip's contents and sets the
        // count. For example, 7 photos against a minimum of 20 read "7/20".
        new QuickAlbumSlideshowTask(this, new QuickAlbumSlideshowTask.OnRequestListener() {
            @Override
            public void onResponse(List<String> urls) {
                layoutPreviewImages.removeAllViews();
                for (String url : urls)
                    updateScrollableImagePreview(url, true);
                tvAlbumCount.setText(urls.size() + "/" + WZApplication.userInfo.quickAlbumButtonMin);
            }
        }).execute();
        // The click listener is set again on each call, and the new one replaces the old one.
        findViewById(R.id.layout_album_preview).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(QuickAlbumSlideShowActivity.newIntent(UserGalleryActivity.this));
            }
        });
    }

    /** Shows the folder's photos and marks its button. */
    void showFolder(int index) {
        // index must lie within the folder list, or get throws.
        FolderInfo folder = WZApplication.userInfo.images.get(index);
        folderIndex = index;
        title = folder.title;
        topNavigationBar.setTitle(title);
        // The whole folder strip is redrawn, so the old folder's mark is cleared too.
        foldersAdapter.setSelectIndex(index);
        foldersAdapter.notifyDataSetChanged();

        // A new list is created instead of clearing the old one in place, so a slideshow already
        // given the old list keeps it intact.
        folderImages = new ArrayList<>();
        ArrayList<UserGalleryRvAdapter.UserGalleryInfo> items = new ArrayList<>();
        for (int file = 0; file < folder.files.size(); file++) {
            Pair<Integer, Integer> photo = Pair.create(index, file);
            folderImages.add(photo);
            boolean isAdded = false;
            // A photo counts as added when any product's images contain its pair, found through
            // equals by contains. For example, (2, 5) in a product's images marks file 5 of folder
            // 2.
            for (ProductInfo product : WZApplication.userInfo.products)
                isAdded |= product.images.contains(photo);
            // The mark reaches the adapters as the text "true" or "false".
            items.add(new UserGalleryRvAdapter.UserGalleryInfo(photo, String.valueOf(isAdded)));
        }
        // Both adapters get the same list, so the view not on screen is already current when
        // switched to.
        gridAdapter.submitList(items);
        listAdapter.submitList(items);
    }

    /** A folder's button, its index in the tag. */
    @Override
    public void onClick(View view) {
        // The share button and the folder buttons share this listener. The share button is told
        // apart by its id, and the folders by their tag.
        if (view.getId() == R.id.btn_share_selected) {
            shareSelectedImages();
            return;
        }
        // The tag must be a String holding a whole number, or parseInt throws; a negative index is
        // ignored.
        int index = Integer.parseInt((String) view.getTag());
        if (index >= 0)
            showFolder(index);
    }

    /** Switches between the grid and the list; the icon shows the view a tap switches to. */
    @Override
    public void onTopRightClick(View view) {
        // The adapter in use tells which view is on screen, so no separate flag is kept.
        boolean toList = rvImages.getAdapter() == gridAdapter;
        rvImages.setLayoutManager(toList ? new LinearLayoutManager(this) : new GridLayoutManager(this, 3));
        rvImages.setAdapter(toList ? listAdapter : gridAdapter);
        topNavigationBar.setRightImage(toList ? R.drawable.ic_grid : R.drawable.ic_list, WZApplication.photographerInfo.titleFontColor);
    }

    /** A photo of the grid: opens it full screen. */
    public void onItemSelected(Pair<Integer, Integer> info, int position) {
        onImageSelected(info);
    }

    /** Opens the photo full screen, among the photos of its folder. */
    public void onImageSelected(Pair<Integer, Integer> info) {
        // The slideshow reads these static fields, so they are set before it starts. It gets the
        // folder's whole list plus the tapped pair.
        UserSlideShowActivity.listImages = folderImages;
        UserSlideShowActivity.selectedPhoto = info;
        startActivity(new Intent(this, UserSlideShowActivity.class));
    }

    /**
     * Called after every so many photos seen, to invite a review of the photographer.
     */
    public void onFacebookReview() {
        // Once the "showFacebookReview" pref is true, the rating screen no longer opens; this
        // method does not set that pref.
        if (!PrefManager.readPrefBoolean(this, "showFacebookReview"))
            startActivity(new Intent(this, RatingActivity.class));
    }

    public void onQuickAlbumAddedRemoved(boolean isAdd, String url, int numberOfImagesQuickAlbum) {
        // Updates the strip for this one photo and takes the count from the caller, without asking
        // the server again.
        updateScrollableImagePreview(url, isAdd);
        tvAlbumCount.setText(numberOfImagesQuickAlbum + "/" + WZApplication.userInfo.quickAlbumButtonMin);
    }

    /** Adds the photo to the strip of the selected photos at the bottom, or takes it away. */
    public void updateScrollableImagePreview(String imageURL, boolean isAdd) {
        // Any view tagged with this URL is removed first, so after any sequence of calls the URL
        // appears at most once in the strip.
        View old = layoutPreviewImages.findViewWithTag(imageURL);
        if (old != null)
            layoutPreviewImages.removeView(old);
        if (isAdd) {
            ImageView iv = new ImageView(this);
            iv.setTag(imageURL);
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Each thumbnail is a square with sides of the gallery_preview_size dimension.
            int size = getResources().getDimensionPixelSize(R.dimen.gallery_preview_size);
            layoutPreviewImages.addView(iv, new LinearLayout.LayoutParams(size, size));
            Glide.with(this).load(imageURL).into(iv);
        }
    }

    public void updateAlbumBottomPreviewForMainProduct(int count) {
        // Every product flagged isMainProduct sets the text, so with several flagged products the
        // last one's limit shows.
        for (ProductInfo product : WZApplication.userInfo.products)
            if (product.isMainProduct)
                tvAlbumCount.setText(count + "/" + product.limit);
    }

    public void updateAlbumBottomPreviewForFavoriteProduct(int count) {
        // For example, 3 favourites with favoriteToSelect of 10 read "3/10".
        tvAlbumCount.setText(count + "/" + WZApplication.userInfo.favoriteToSelect);
    }

    /** The bottom bar shows while photos are chosen for sharing, with their number. */
    public void setupSharingLayout() {
        int count = WZApplication.userInfo.sharingImages.size();
        // With no photo chosen, the bar is GONE and takes no space.
        layoutSharing.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        tvSharingCount.setText(String.valueOf(count));
    }

    public void goToCarosel(String imageURL, String pictureName) {
        Intent intent = new Intent(this, CaroselActivity.class);
        intent.putExtra("image", imageURL);
        intent.putExtra("pictureName", pictureName);
        startActivity(intent);
    }

    /** From Android 13 no storage permission is needed; before, it is asked for first. */
    public void checkReadStoragePermissionForDownloadImage(String url) {
        // On API 33 and up the download needs no runtime permission and starts at once. Below
        // that, the URL waits in pendingDownloadUrl until the answer arrives.
        if (SdkVerUtil.is33plus) {
            downloadImage(url);
            return;
        }
        pendingDownloadUrl = url;
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_STORAGE_FOR_DOWNLOAD);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is checked, which belongs to READ_EXTERNAL_STORAGE, the first
        // permission asked for. A denial or an empty result does nothing.
        if (requestCode == REQUEST_STORAGE_FOR_DOWNLOAD && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED && pendingDownloadUrl != null)
            downloadImage(pendingDownloadUrl);
    }

    /** Saves the photo in the device's Pictures and adds it to the device's gallery. */
    public void downloadImage(String url) {
        // The folder named in the toast is the parent of the local path for this URL.
        final String folder = new File(GlobalFunc.getDownloadFilePath(url)).getParent();
        if (SdkVerUtil.is33plus) {
            // The API 33 task is given addFileToGallery as a method reference, alongside the
            // completion listener.
            new DownloadImageApi33Plus(this, true, Collections.singletonList(url), new DownloadImageApi33Plus.DownloadImageApi33PlusListener() {
                @Override
                public void onComplete(boolean hasErr) {
                    showToast(hasErr ? WZApplication.userInfo.txtFailedDownload : String.format("Image downloaded to %s!", folder));
                }
            }, this::addFileToGallery).execute();
            return;
        }
        new GetStackDownloadTask(this, true, Collections.singletonList(url), new GetStackDownloadTask.OnGetStackDownloadListner() {
            @Override
            public void onComplete(List<String> urls, String downloadFile, String storeDirectory, int cntFail) {
                // cntFail counts the files that failed. Any failure shows the error text and skips
                // adding the file to the gallery.
                showToast(cntFail > 0 ? WZApplication.userInfo.txtFailedDownload : String.format("Image downloaded to %s!", storeDirectory));
                if (cntFail == 0)
                    addFileToGallery(downloadFile);
            }
        }).execute();
    }

    /** Downloads the photos chosen for sharing, then offers the apps to share them with. */
    void shareSelectedImages() {
        List<String> urls = new ArrayList<>();
        // Each chosen pair is turned into its URL in the user's gallery.
        for (Pair<Integer, Integer> photo : WZApplication.userInfo.sharingImages)
            urls.add(Utils.getUrl(WZApplication.userInfo, photo));
        new GetStackDownloadTask(this, true, urls, new GetStackDownloadTask.OnGetStackDownloadListner() {
            @Override
            public void onComplete(final List<String> urls, String downloadFile, String storeDirectory, int cntFail) {
                // A single failed file stops the whole share, so no partial share is offered.
                if (cntFail > 0) {
                    showToast(WZApplication.userInfo.txtFailedDownload);
                    return;
                }
                Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE).setType("image/*");
                // The dialog lists every app that accepts several images. which indexes apps
                // directly, because names was built from apps in the same order.
                final List<ResolveInfo> apps = getPackageManager().queryIntentActivities(intent, 0);
                List<CharSequence> names = new ArrayList<>();
                for (ResolveInfo app : apps)
                    names.add(app.loadLabel(getPackageManager()));
                new AlertDialog.Builder(UserGalleryActivity.this).setTitle("Share with ... ")
                        .setAdapter(new ArrayAdapter<>(UserGalleryActivity.this, android.R.layout.simple_list_item_1, names),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        shareWith(urls, apps.get(which));
                                    }
                                }).create().show();
            }
        }).execute();
    }

    /**
     * Hands the downloaded photos to the app; with addStoreToWhatsapp the server's link to the
     * photos in the store goes with them.
     */
    void shareWith(final List<String> urls, ResolveInfo app) {
        // Reports the chosen app's name through putImageTaskWhatsup and goes on without waiting
        // for that task.
        new putImageTaskWhatsup(this, app.loadLabel(getPackageManager()).toString()).execute();
        // Only "1", in any letter case, adds the store link. Any other value sends the photos with
        // the photographer's share text.
        if (!WZApplication.userInfo.addStoreToWhatsapp.equalsIgnoreCase("1")) {
            sendImages(urls, app.activityInfo.packageName, WZApplication.photographerInfo.shareText);
            return;
        }
        JSONArray names = new JSONArray();
        for (String url : urls)
            names.put(Utils.urlToFileName(url));
        JSONObject json = new JSONObject();
        try {
            json.put("pic_names", names);
        } catch (Exception e) {
        }
        new GetWhatsappShareShopTask(this, json, app.activityInfo.packageName, true, new GetWhatsappShareShopTask.OnAddShareShopListner() {
            @Override
            public void OnAddShareShopListner(String shareUrl, String packageName) {
                // The text joins the user's share text, the print prompt, and the print base path
                // followed by the returned link, separated by spaces.
                sendImages(urls, packageName, WZApplication.userInfo.shareText + " " + WZApplication.photographerInfo.txtToPrintPhone
                        + " " + WZApplication.photographerInfo.basePathPrint + shareUrl);
            }
        }).execute();
    }

    void sendImages(List<String> urls, String packageName, String text) {
        ArrayList<Uri> uris = new ArrayList<>();
        // Each URL maps back to its local download path. The authority string must match the app's
        // FileProvider authority, or getUriForFile fails.
        for (String url : urls)
            uris.add(FileProvider.getUriForFile(this, "com.solrovia.contrast.fileprovider", new File(GlobalFunc.getDownloadFilePath(url))));
        Intent share = new Intent(Intent.ACTION_SEND_MULTIPLE);
        // setPackage sends the intent straight to the chosen app without showing another chooser.
        share.setPackage(packageName);
        share.setType("image/*");
        share.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        share.putExtra(Intent.EXTRA_SUBJECT, WZApplication.userInfo.txtShareSubject);
        share.putExtra(Intent.EXTRA_TEXT, text);
        // Grants the target app read access to the content URIs; without it, the app could not
        // open the files.
        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(share);
    }
}
