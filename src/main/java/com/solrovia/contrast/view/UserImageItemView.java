/*
 * A gallery tile that shows one photo and lets the user toggle it in products, proofing, quick
 * album, favourites and the sharing set, all kept in the app-wide WZApplication.userInfo lists.
 * initWithContext inflates the layout, sets which controls show from userInfo and photographerInfo
 * flags, and builds one product button per product. setInfo then binds a photo index pair, loads
 * the image with Glide and syncs every control with the shared lists; click handlers read
 * photoPair, so they need setInfo to have run first. Each toggle changes the shared list at once,
 * starts a network task and asks the hosting UserGalleryActivity to refresh. The context must be
 * that activity, since the code casts to it during construction. For sharing, shareImage lists
 * apps that accept an image ACTION_SEND, and ShareIntent either uploads with a stored token or
 * hands the file to the chosen app.
 */
package com.solrovia.contrast.view;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.solrovia.contrast.R;
import com.solrovia.contrast.WZApplication;
import com.solrovia.contrast.activity.BaseActivity;
import com.solrovia.contrast.activity.SorryActivity;
import com.solrovia.contrast.activity.UserGalleryActivity;
import com.solrovia.contrast.entity.ProductInfo;
import com.solrovia.contrast.entity.ShareImageInfo;
import com.solrovia.contrast.network.AddRemoveProductFromToFavoriteTask;
import com.solrovia.contrast.network.AddRemoveProductTask;
import com.solrovia.contrast.network.putImageTask;
import com.solrovia.contrast.network.putImageTaskWhatsup;
import com.solrovia.contrast.utils.GlobalFunc;
import com.solrovia.contrast.utils.Pair;
import com.solrovia.contrast.utils.Utils;
import com.solrovia.contrast.utils.WiFiUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One onClick handles every control registered with this view and dispatches on the clicked view's
 * id; product buttons carry their product index as a tag.
 */
public class UserImageItemView extends RelativeLayout implements View.OnClickListener{
	private static final String TAG = "UserImageItemView";
    AspectImageView image;
	TextView tvUseWifiHint;
	private ProgressBar progressLoading;
	TextView tvName;
	/**
	 * Index pair into images: first picks the image group and second the file inside it. It is
	 * null until setInfo binds a photo.
	 */
	Pair<Integer, Integer> photoPair;

	private ImageView btnMakeFavorite;

	ToggleButton proofing_selector;
	private View layoutSharePrintInside, layoutSharePrintOutside;
	LinearLayout layoutButtons;
	/**
	 * One button per product, in the same order as userInfo.products, so index i here always
	 * matches products.get(i) in setInfo and onProductItemClick.
	 */
	ArrayList<PhotoActionButton> btnActions;
	private View buttonQuickAlbum;
	private ToggleButton imageButtonQuickAlbumCheckmark;
	private RelativeLayout layoutButtonsQuickAlbum;
	ImageButton btnPrintMe, btnPrintMeOutside;

	ImageView btnShare;
	ImageView btnDownloadImage;
	private ImageView btnShareOutside;
	private AlertDialog alert;
	/**
	 * The heart animation that is currently running. The listeners compare against this field so
	 * that only the current set restores the heart's size and opacity.
	 */
	private AnimatorSet favoriteRunningAnimatorSet;

	private Dialog dialog;
	private WebView web_fblogin;
	/**
	 * Chooses whether setInfo reads the URL from photographerInfo or from userInfo.
	 */
	boolean isPhotographer = false;
	private ProgressBar progressBar;
	private ProgressDialog progress;
	private ProgressDialog pd;

	/**
	 * Static, so every instance shares one preferences handle; each init reassigns it to the same
	 * "SolroVia" file.
	 */
	private static SharedPreferences mediaPrefs;
	boolean isAdded = false;
	int position = 0;
	/**
	 * Path given to shareImage and read later by ShareIntent, which replaces it with the download
	 * file path before sharing.
	 */
	private String sharefile = "";

	/**
	 * Glide target returned by into(), kept so unbindView can cancel or clear this tile's load.
	 */
	private SimpleTarget<Bitmap> loadTarget;

	public UserImageItemView(Context context) {
		super(context);
		initWithContext(context);
	}

	public UserImageItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWithContext(context);
    }

    public UserImageItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initWithContext(context);
    }

    public UserImageItemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initWithContext(context);
    }

    /**
     * Visibility rules run one after another and a later rule overrides an earlier one. For the
     * proofing star, updateAlbFolder sets it first, then a missing proofing product hides it, then
     * showProofingSelectionUI shows it again even in that case.
     */
    public void initWithContext(Context context){
		pd = new ProgressDialog(context);
		pd.setMessage("Please wait Loading...");
		mediaPrefs = getContext().getSharedPreferences("SolroVia", Context.MODE_PRIVATE);

    	// Inflates straight into this view as its parent, so the findViewById calls below find the
    	// children of item_user_image.
    	LayoutInflater.from(context).inflate(R.layout.item_user_image, this);

		image = (AspectImageView)findViewById(R.id.image);
		tvUseWifiHint = (TextView)findViewById(R.id.tv_use_wifi_hint);
		// The hint shows only when WiFi is off, with text from the photographer settings;
		// setInfo's load callbacks show or hide it again per image.
		if (WiFiUtils.isWiFiConnected(context)){
			tvUseWifiHint.setVisibility(View.GONE);
		} else{
			tvUseWifiHint.setText(WZApplication.photographerInfo.txtWifiFastConnection);
			tvUseWifiHint.setVisibility(View.VISIBLE);
		}
		progressLoading = (ProgressBar)findViewById(R.id.progressLoading);
		layoutSharePrintInside = findViewById(R.id.layout_share_print_inside);
		layoutSharePrintOutside = findViewById(R.id.layout_share_print_outside);

		tvName = (TextView) findViewById(R.id.tv_name);
		// Only the value 1 shows the file name; any other value hides it.
		if (WZApplication.userInfo.showImageName == 1) {
			tvName.setVisibility(VISIBLE);
		} else {
			tvName.setVisibility(GONE);
		}
		btnShare = (ImageView)findViewById(R.id.btn_share);
		btnDownloadImage = (ImageView) findViewById(R.id.btn_download_image);
		btnShareOutside = (ImageView)findViewById(R.id.btn_share_outside);
		btnMakeFavorite = (ImageView)findViewById(R.id.user_image_make_favorite);
		layoutButtons = (LinearLayout) findViewById(R.id.layout_buttons);
		layoutButtonsQuickAlbum = (RelativeLayout) findViewById(R.id.layout_buttons_quick_album);
		proofing_selector = (ToggleButton) findViewById(R.id.btn_star_me);

        // Shows the star only when mood board, quick album or normal selection is on and quick
        // album is off, otherwise hides it; the two checks below can still change that.
        updateAlbFolder();
		if (WZApplication.userInfo.ProofingProduct() == null) {
			proofing_selector.setVisibility(GONE);
		}

		if (WZApplication.userInfo.showProofingSelectionUI()){
			proofing_selector.setVisibility(VISIBLE);
		}
		else if(WZApplication.userInfo.showOldSelectionUI()) {
			proofing_selector.setVisibility(GONE);
			layoutButtons.setVisibility(VISIBLE);
		}

		btnShare.setOnClickListener(this);
		btnDownloadImage.setOnClickListener(this);
		btnShareOutside.setOnClickListener(this);
		// The hosting activity's title decides share visibility: the buttons stay only when
		// isHideFolderItem returns true for it, and disableShare hides them in any case. setInfo
		// decides share visibility again for each bound image.
		String title = ((UserGalleryActivity) getContext()).title;
		if (WZApplication.userInfo.isHideFolderItem(title)) {
		} else {
			btnShare.setVisibility(GONE);
			btnShareOutside.setVisibility(GONE);
		}
		if(WZApplication.userInfo.disableShare){
			btnShare.setVisibility(GONE);
			btnShareOutside.setVisibility(GONE);
		}

		//Enable download image button as per backend setting
		if(WZApplication.userInfo.allowDownloadImage){
			btnDownloadImage.setVisibility(VISIBLE);
		} else {
			btnDownloadImage.setVisibility(GONE);
		}

		btnPrintMe = (ImageButton) findViewById(R.id.btn_print_me);
		btnPrintMeOutside = (ImageButton) findViewById(R.id.btn_print_outside);
		btnPrintMeOutside.setOnClickListener(this);

		btnPrintMe.setOnClickListener(this);
		// showStore of 1 shows both print buttons; any other value hides both.
		if (WZApplication.userInfo.showStore == 1) {
			btnPrintMe.setVisibility(VISIBLE);
			btnPrintMeOutside.setVisibility(VISIBLE);
		} else {
			btnPrintMe.setVisibility(GONE);
			btnPrintMeOutside.setVisibility(GONE);
		}
		// In proofing mode only the inside print button is hidden; the outside one keeps the
		// showStore decision.
		if (WZApplication.userInfo.isProofing()){
			if (WZApplication.userInfo.disableShowStoreProofing){
				btnPrintMe.setVisibility(GONE);
			}
		}

		if (WZApplication.userInfo.isProofing()){
			if (WZApplication.userInfo.disableShareOnProofing){
				btnShare.setVisibility(GONE);
			}
		}

		// Guests use the outside share/print bar instead of the inside one.
		if (WZApplication.userInfo.isGuest()){
			layoutSharePrintInside.setVisibility(GONE);
			layoutSharePrintOutside.setVisibility(VISIBLE);
		}
		layoutButtonsQuickAlbum.setVisibility(GONE);
		if (WZApplication.userInfo.isFeatureQuickAlbumEnable()) {
			layoutButtonsQuickAlbum.setVisibility(VISIBLE);
		}

		setClickable(true);
        // The quick album toggle is built only when this flag is set. Otherwise buttonQuickAlbum
        // and its checkmark stay null, which setInfo and setInfoEmpty check before touching them.
        if (WZApplication.userInfo.quickAlbumEnable == true) {

            int layResId = R.layout.view_layout_quick_album;

            // Non-English setups use the right-to-left layout for the toggle.
            if (!WZApplication.photographerInfo.isEnglishVersion()) {
				layResId = R.layout.view_layout_quick_album_rtl;
			}
            buttonQuickAlbum = LayoutInflater.from(context).inflate(layResId, null);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            buttonQuickAlbum.setLayoutParams(layoutParams);
            imageButtonQuickAlbumCheckmark = (ToggleButton) buttonQuickAlbum.findViewById(R.id.image_button_check);

            // Finds the photo by substring match: the first stored entry containing the key counts
            // as in the album. For example, key "a.jpg" matches a stored "x/a.jpg". A match means
            // remove at that index; no match means add.
            imageButtonQuickAlbumCheckmark.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					String filePathOfPhoto = Utils.getUrl(WZApplication.userInfo, photoPair);
					String key = Utils.urlToFileName(filePathOfPhoto);
					int idx = 0;
					boolean isAdd = true;
					for (int i = 0, isize = WZApplication.userInfo.filesInQuickAlbum.size(); i < isize; i++) {
						String val = WZApplication.userInfo.filesInQuickAlbum.get(i);
						if (val.contains(key)) {
							isAdd = false;
							idx = i;
							break;
						}
					}

					// Copied into a final local so the async callback knows which way this click
					// went.
					final boolean finalIsAdd = isAdd;

					// Sends the change with product id 1. The response only updates the album
					// count and tells the activity; it does not touch the local list.
					new AddRemoveProductTask(getContext(), isAdd, key, 1, true, new AddRemoveProductTask.OnRequestListener() {
						@Override
						public void onResponse(int numberOfImagesQuickAlbum) {
							WZApplication.userInfo.numberOfImagesQuickAlbum = numberOfImagesQuickAlbum;

							((UserGalleryActivity) getContext()).onQuickAlbumAddedRemoved(finalIsAdd, filePathOfPhoto, numberOfImagesQuickAlbum);
						}
					}).execute();

					// The local list and checkmark change right away, without waiting for the
					// server response.
					if (isAdd) {
						imageButtonQuickAlbumCheckmark.setChecked(true);
						WZApplication.userInfo.filesInQuickAlbum.add(key);
					} else {
						imageButtonQuickAlbumCheckmark.setChecked(false);
						WZApplication.userInfo.filesInQuickAlbum.remove(idx);
					}


					((UserGalleryActivity) getContext()).isMenuRefresh = true;
					((UserGalleryActivity) getContext()).rvImages.getAdapter().notifyDataSetChanged();

					// The selected state drives the button's look and is set alongside the
					// checkmark.
					buttonQuickAlbum.setSelected(isAdd);
					if (isAdd) {
						imageButtonQuickAlbumCheckmark.setChecked(true);
					} else {
						imageButtonQuickAlbumCheckmark.setChecked(false);
					}

					WZApplication.userInfo.isFeatureQuickAlbumEnable();
				}
			});
            layoutButtonsQuickAlbum.addView(buttonQuickAlbum);

			if (!WZApplication.userInfo.isFeatureQuickAlbumEnable()) {
				if (WZApplication.userInfo.quickAlbumButtonMin > 0 && WZApplication.userInfo.quickAlbumButtonMax > 0) {
					String limitMin = String.format(WZApplication.photographerInfo.txtmin + ":%d", WZApplication.userInfo.quickAlbumButtonMin);
					String limitMax = String.format(WZApplication.photographerInfo.txtmax + ":%d", WZApplication.userInfo.quickAlbumButtonMax);
				}
			}

        }

        // Product buttons come in rows of at most two. orderNum only advances in the inner loop,
        // so 5 products give rows of 2, 2 and 1.
        btnActions = new ArrayList<PhotoActionButton>();
		for(int orderNum = 0; orderNum < WZApplication.userInfo.products.size();) {
			int numBtnActionRow = Math.min(2, WZApplication.userInfo.products.size() - orderNum);

			LayoutInflater inflater = LayoutInflater.from(context);
			// The row layout is picked by adding to a resource id, which relies on the two-button
			// layout id directly following the one-button layout id.
			View view = inflater.inflate(R.layout.view_layoutbtn_printme_1button + numBtnActionRow - 1, null);
			layoutButtons.addView(view);

			for (int i = 0; i < numBtnActionRow; ++i, ++orderNum) {
				// Button ids are likewise reached as btn_star_me + i, so a row's button ids must
				// be consecutive starting at btn_star_me.
				PhotoActionButton btnAction = (PhotoActionButton) view.findViewById(R.id.btn_star_me + i);
				// The tag stores the product index, and onClick reads it back.
				btnAction.setTag(orderNum);
				int colorText = getResources().getColor(R.color.main_purple_color);
				ProductInfo product = WZApplication.userInfo.products.get(orderNum);
				btnAction.setProductName(product.name);
				btnAction.setTextColor(colorText);
				if (product.isMainProduct)
					btnAction.setIsMainProduct();
				btnAction.setOnClickListener(this);
				btnActions.add(btnAction);
			}
		}
		// A 1-pixel dark gray divider with a 12-pixel top margin, added after all product rows.
		View viewLine = new View(context);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
		layoutParams.setMargins(0, 12, 0, 0);
		viewLine.setLayoutParams(layoutParams);
		viewLine.setBackgroundColor(context.getResources().getColor(R.color.dark_gray_color));
		layoutButtons.addView(viewLine);

		if (WZApplication.userInfo.isProofing()){
			if (WZApplication.userInfo.disableShowStoreProofing){
				btnPrintMe.setVisibility(GONE);
			}
		}

		if (WZApplication.userInfo.isProofing()){
			if (WZApplication.userInfo.disableShareOnProofing){
				btnShare.setVisibility(GONE);
			}
		}
	}

	/**
	 * Clearing the Glide target stops a pending load from writing an old bitmap into this view
	 * once it is reused for another photo.
	 */
	public void unbindView() {
		Glide.with(image).clear(loadTarget);
		image.setImageDrawable(null);
	}

	/**
	 * The proofing star shows only when one of the newer selection features is on and quick album
	 * is off.
	 */
	private void updateAlbFolder() {
		if (shouldHideLegacyBottomLayout() && !WZApplication.userInfo.isFeatureQuickAlbumEnable()) {
			proofing_selector.setVisibility(VISIBLE);
		} else {
			proofing_selector.setVisibility(GONE);
		}
	}

	/**
	 * True when any of mood board, quick album or normal selection is enabled.
	 */
	protected boolean shouldHideLegacyBottomLayout() {
		return WZApplication.userInfo.isFeatureMoodBoardEnable() || WZApplication.userInfo.isFeatureQuickAlbumEnable()
				|| WZApplication.userInfo.isFeatureNormalSelectionEnable();
	}

	/**
	 * Binds one photo. It loads the image, sets the name, sets the favourite, share and selection
	 * states, and wires the click handlers that capture info.
	 */
	public void setInfo(final Pair<Integer, Integer> info, boolean isPhotographerBool) {
		photoPair = info;
		isPhotographer = isPhotographerBool;
		String url;
		if (isPhotographer) {
			url = WZApplication.photographerInfo.images.get(info.first).files.get(info.second);
		} else {
			url = WZApplication.userInfo.images.get(info.first).files.get(info.second);
		}

        // The file name derived from the URL is used both as the favourite key sent to the server
        // and as the source of the displayed name.
        final String filename = Utils.urlToFileName(url);
		// Loads a bitmap fitted to the view and caches both source and result on disk; the three
		// callbacks drive the spinner and the WiFi hint.
		loadTarget = Glide.with(getContext())
				.asBitmap()
				.load(url)
				.apply(new RequestOptions()
						.fitCenter()
						.diskCacheStrategy(DiskCacheStrategy.ALL))
				.into(new SimpleTarget<Bitmap>() {
					@Override
					public void onLoadStarted(Drawable placeholder) {
						image.setImageDrawable(null);
						progressLoading.setVisibility(VISIBLE);
						if (!WiFiUtils.isWiFiConnected(getContext())){
							tvUseWifiHint.setVisibility(VISIBLE);
						}
					}

					@Override
					public void onLoadFailed(Drawable errorDrawable) {
						// On failure the tile turns gray and the spinner hides; the hint keeps its
						// visibility but its text turns black.
						image.setImageResource(android.R.color.darker_gray);
						progressLoading.setVisibility(GONE);
						tvUseWifiHint.setTextColor(Color.BLACK);
					}

					@Override
					public void onResourceReady(
							Bitmap resource,
							Transition<? super Bitmap> transition) {

						progressLoading.setVisibility(GONE);
						tvUseWifiHint.setVisibility(GONE);
						image.setImageBitmap(resource);
					}
				});

		image.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				((UserGalleryActivity) getContext()).onImageSelected(info);
			}});
		// Set file name
		String displayName = filename;
		// Keeps the last path segment and cuts it at the first dot, so "folder/IMG_12.jpg" becomes
		// "IMG_12" and "a.b.jpg" becomes "a". A name with no slash is kept whole, extension
		// included.
		if (displayName.contains("/")){
			 displayName = displayName.split("/")[displayName.split("/").length-1];
			if (displayName.contains(".")){
				displayName = displayName.split("\\.")[0];
			}
		}
		tvName.setText(" "+displayName);

		// Set favorite heart status
		if (WZApplication.userInfo.hasFinishedSelection()) {
			// Do not show favorite button for view items after finishing selection.
			btnMakeFavorite.setVisibility(GONE);
		} else {
			btnMakeFavorite.setVisibility(GONE);
		}

		// The heart icon tracks membership in favouriteImages whether or not the heart is visible.
		if (WZApplication.userInfo.favouriteImages.contains(info)) {
			btnMakeFavorite.setImageResource(R.drawable.ic_favorite_selected);
		} else {
			btnMakeFavorite.setImageResource(R.drawable.ic_favorite_not_selected);
		}

		btnMakeFavorite.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {

				// Toggles the pair in favouriteImages and swaps the icon before the server
				// answers.
				final boolean finalIsAdd = !WZApplication.userInfo.favouriteImages.contains(info);
				if (finalIsAdd) {
					WZApplication.userInfo.favouriteImages.add(info);
					btnMakeFavorite.setImageResource(R.drawable.ic_favorite_selected);
				} else {
					WZApplication.userInfo.favouriteImages.remove(info);
					btnMakeFavorite.setImageResource(R.drawable.ic_favorite_not_selected);
				}

				// Cancelling calls onAnimationCancel while the field still holds this set, so the
				// heart is restored to full size and opacity before a new animation starts.
				if (favoriteRunningAnimatorSet != null) {
					favoriteRunningAnimatorSet.cancel();
					favoriteRunningAnimatorSet = null;
				}
				if (finalIsAdd) {
					// On add only, the heart shrinks to 0.1 scale and fades to 0 over 150 ms, and
					// the end listener then snaps it back to 1.0.
					favoriteRunningAnimatorSet = new AnimatorSet();
					favoriteRunningAnimatorSet.playTogether(
							ObjectAnimator.ofFloat(btnMakeFavorite, "scaleX", 0.1f),
							ObjectAnimator.ofFloat(btnMakeFavorite, "scaleY", 0.1f),
							ObjectAnimator.ofFloat(btnMakeFavorite, "alpha", 0.0f));

					favoriteRunningAnimatorSet.addListener(new AnimatorListenerAdapter(){
						@Override
						public void onAnimationCancel(Animator animation) {
							// The equality check keeps a replaced set's callback from resetting
							// the heart during a newer animation.
							if (favoriteRunningAnimatorSet != null && favoriteRunningAnimatorSet.equals(animation)){
								btnMakeFavorite.setScaleX(1.0f);
								btnMakeFavorite.setScaleY(1.0f);
								btnMakeFavorite.setAlpha(1.0f);
								favoriteRunningAnimatorSet = null;
							}
						}
						@Override
						public void onAnimationEnd(Animator animation) {
							if (favoriteRunningAnimatorSet != null && favoriteRunningAnimatorSet.equals(animation)){
								btnMakeFavorite.setScaleX(1.0f);
								btnMakeFavorite.setScaleY(1.0f);
								btnMakeFavorite.setAlpha(1.0f);
								favoriteRunningAnimatorSet = null;
							}
						}
					});
					favoriteRunningAnimatorSet.setDuration(150);
					favoriteRunningAnimatorSet.start();
				}

				// On server failure the local change is undone and the icon reverted; the activity
				// below is told the count at once, from the local list.
				new AddRemoveProductFromToFavoriteTask(getContext(), finalIsAdd, filename, new AddRemoveProductFromToFavoriteTask.OnRequestListener(){
					@Override
					public void onResponse(boolean success, int numOfFavorite) {
						if (!success) {
							Log.e(TAG, "Add to favorite failed - " + filename);
							if (finalIsAdd) {
								WZApplication.userInfo.favouriteImages.remove(info);
								btnMakeFavorite.setImageResource(R.drawable.ic_favorite_not_selected);
							} else {
								WZApplication.userInfo.favouriteImages.add(info);
								btnMakeFavorite.setImageResource(R.drawable.ic_favorite_selected);
							}
						}
					}
				}).execute();

				((UserGalleryActivity) getContext()).updateAlbumBottomPreviewForFavoriteProduct(WZApplication.userInfo.favouriteImages.size());
			}
		});


		// The folder is the URL up to its last slash, URL-decoded, so "base/a%20b/x.jpg" gives
		// "base/a b". isShowImage on it decides the share buttons, and disableShare still hides
		// them.
		String filePath = url.substring(0, url.lastIndexOf('/'));

		// Show/hide share image depending on its folder
		filePath = Uri.decode(filePath);
		if (WZApplication.userInfo.isShowImage(filePath)) {
			btnShare.setVisibility(VISIBLE);
			btnShareOutside.setVisibility(VISIBLE);
		} else {
			btnShare.setVisibility(GONE);
			btnShareOutside.setVisibility(GONE);
		}
		if(WZApplication.userInfo.disableShare){
			btnShare.setVisibility(GONE);
			btnShareOutside.setVisibility(GONE);
		}


		// The tv_head view is hidden for photographer images and shown otherwise.
		if (isPhotographer){
			findViewById(R.id.tv_head).setVisibility(GONE);
		} else {
			findViewById(R.id.tv_head).setVisibility(VISIBLE);
		}

		// Selection state applies only to client images. The star is checked when the proofing
		// product contains the pair, and each product button shows selection and count from its
		// product at the same index.
		if (!isPhotographer) {
			ProductInfo productInfo = WZApplication.userInfo.ProofingProduct();
			if (productInfo != null) {
				if (productInfo.images.contains(info))
					proofing_selector.setChecked(true);
				else {
					proofing_selector.setChecked(false);
				}
			}
			proofing_selector.setOnClickListener(this);

			for (int i = 0; i < btnActions.size(); ++i) {
				PhotoActionButton btnAction = btnActions.get(i);
				btnAction.setSelected(WZApplication.userInfo.products.get(i).images.contains(info));
				if (WZApplication.userInfo.products.get(i).images.contains(info))
					btnAction.setVisibleCount(true);
				else
					btnAction.setVisibleCount(false);
				btnAction.setProductCount(WZApplication.userInfo.products.get(i).images.size());
			}
		}
		// Strips the encoded base URL by its length, then decodes and trims, leaving a relative
		// path that is matched by substring against the quick album entries. This assumes the URL
		// begins with the encoded base URL.
		String path = url;
		int removeLength = GlobalFunc.encodeUrl(WZApplication.userInfo.baseUrl).length();
		path = path.substring(removeLength);
		path = GlobalFunc.decodeUrl(path);
		path = path.trim();

		boolean isInAlbum = false;
		for (String f : WZApplication.userInfo.filesInQuickAlbum) {
			if (f.contains(path)) {
				isInAlbum = true;
				break;
			}
		}

		// The quick album controls exist only when initWithContext built them.
		if (this.buttonQuickAlbum != null && imageButtonQuickAlbumCheckmark != null) {
			if (isInAlbum) {
				buttonQuickAlbum.setSelected(true);
				imageButtonQuickAlbumCheckmark.setChecked(true);
			} else {
				buttonQuickAlbum.setSelected(false);
				imageButtonQuickAlbumCheckmark.setChecked(false);
			}
		}

		WZApplication.userInfo.isFeatureQuickAlbumEnable();
		// With no products at all, the outside share/print bar is used.
		if (WZApplication.userInfo.products.isEmpty()){
			layoutSharePrintInside.setVisibility(GONE);
			layoutSharePrintOutside.setVisibility(VISIBLE);
		}

		// The share icon shows whether this pair is already in the sharing set.
		setupShareButton(WZApplication.userInfo.sharingImages.contains(photoPair));
	}

	/**
	 * Swaps the background of both share buttons between the checked and normal drawables.
	 */
	private void setupShareButton(boolean isShareImage) {
		if (isShareImage) {
			btnShare.setBackgroundResource(R.drawable.ic_share_checked);
			btnShareOutside.setBackgroundResource(R.drawable.ic_share_checked);
		} else {
			btnShare.setBackgroundResource(R.drawable.ic_share_normal);
			btnShareOutside.setBackgroundResource(R.drawable.ic_share_normal);
		}
	}

    // Shows a placeholder tile with all item controls hidden
    public void setInfoEmpty(){
        image.setImageDrawable(getResources().getDrawable(R.drawable.black_en_des_button));
        image.setVisibility(VISIBLE);
        tvName.setVisibility(GONE);
		btnMakeFavorite.setVisibility(GONE);
        btnMakeFavorite.setVisibility(GONE);
        btnShare.setVisibility(GONE);
		btnShareOutside.setVisibility(GONE);
        proofing_selector.setVisibility(GONE);
		// These views are null when quick album was off at construction.
		if (buttonQuickAlbum != null) {
			buttonQuickAlbum.setVisibility(GONE);
		}
		if (imageButtonQuickAlbumCheckmark != null) {
			imageButtonQuickAlbumCheckmark.setVisibility(GONE);
		}
		layoutSharePrintInside.setVisibility(GONE);
		layoutSharePrintOutside.setVisibility(GONE);
    }

	/**
	 * Stores both values as given.
	 */
	public void setAddedInfo(boolean isAdded, int position){
		this.isAdded = isAdded;
		this.position = position;
	}

	/**
	 * Remembers the file path for ShareIntent and lists every activity that accepts an image
	 * ACTION_SEND. The dialog's own item listener is empty; the adapter's row listeners call
	 * ShareIntent. The dialog is kept in alert so ShareIntent can dismiss it.
	 */
	public void shareImage(String imagepath, String remoteURL) {
		Log.e("remoteURL", "" + remoteURL);
		sharefile = imagepath;
		Intent sharingIntent = new Intent(Intent.ACTION_SEND);
		sharingIntent.setType("image/*");
		List<ResolveInfo> list = getContext().getPackageManager().queryIntentActivities(sharingIntent, 0);
		ShareIntentListAdapter ad = new ShareIntentListAdapter(getContext(), list.toArray());
		final AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
		builder.setTitle("Share with ... ");
		builder.setAdapter(ad, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		alert = builder.create();
		alert.show();
	}
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.btn_star_me:
				// The first product button of a row shares this id with the proofing star.
				if (view != proofing_selector) {
					onProductItemClick((Integer) view.getTag());
					break;
				}
				onProofingItemClick();
				break;
			// Both print buttons open the carousel with the client image URL and the text after
			// its last slash as the picture name.
			case R.id.btn_print_me:
			case R.id.btn_print_outside:
				String imageURL = WZApplication.userInfo.images.get(photoPair.first).files.get(photoPair.second);
				UserGalleryActivity activity = ((UserGalleryActivity) getContext());
				String pictureName = imageURL.substring(imageURL.lastIndexOf('/') + 1);
				activity.goToCarosel(imageURL, pictureName);
				break;
			case R.id.btn_share:
			case R.id.btn_share_outside:
				onClickShare();
				break;
			case R.id.btn_download_image:

				String imageURLToDownload = WZApplication.userInfo.images.get(photoPair.first).files.get(photoPair.second);
				// Without write-storage permission the activity is asked to request it and then
				// download; with permission it downloads at once.
				if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
					((UserGalleryActivity)getContext()).checkReadStoragePermissionForDownloadImage(imageURLToDownload);
				} else {
					((UserGalleryActivity) getContext()).downloadImage(imageURLToDownload);
				}
			break;

			// Every other registered view is a product button whose tag holds its product index.
			default:
				int idxBtnActionSelected = (Integer) view.getTag();
				onProductItemClick(idxBtnActionSelected);
				break;
		}
	}

	/**
	 * Toggles the pair in the proofing product, which must exist because its id is read at once.
	 * When adding under a limit, a product already at or above its limit unchecks the star, opens
	 * SorryActivity and stops.
	 */
	public void onProofingItemClick() {
		ProductInfo productInfo = WZApplication.userInfo.ProofingProduct();
		long productID = productInfo.id;
		final boolean isAdd = !productInfo.images.contains(photoPair);
		if (isAdd && WZApplication.userInfo.isLimited()) {
			int imageLimit = productInfo.limit;
			String productName = productInfo.name;

			if (productInfo.images.size() >= imageLimit) {
				String limitText = WZApplication.photographerInfo.txtIsLimitedToXPhotos;
				proofing_selector.setChecked(false);
				Intent i = new Intent(getContext(), SorryActivity.class);
				getContext().startActivity(i);
				return;
			}
		}

		String filePathOfPhoto = Utils.getUrl(WZApplication.userInfo, photoPair);
		final String key = Utils.urlToFileName(filePathOfPhoto);

		// The server request carries no listener, so the local list below changes without waiting
		// for or checking the reply.
		new AddRemoveProductTask(getContext(), isAdd, key, productID, false, null).execute();
		if (isAdd) {
			productInfo.images.add(photoPair);
			// A local broadcast "AddIntent" carries the pair's two indexes and "added" or
			// "removed" to in-app receivers.
			Intent intent = new Intent("AddIntent");
			// You can also include some extra data.
			intent.putExtra("AddIntent", "Clicked");
			intent.putExtra("first", photoPair.first);
			intent.putExtra("second", photoPair.second);
			intent.putExtra("action", "added");
			LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
		} else {
			productInfo.images.remove(photoPair);
			Intent intent = new Intent("AddIntent");
			// You can also include some extra data.
			intent.putExtra("AddIntent", "Clicked");
			intent.putExtra("first", photoPair.first);
			intent.putExtra("second", photoPair.second);
			intent.putExtra("action", "removed");
			LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
		}

		((UserGalleryActivity) getContext()).isMenuRefresh = true;
		((UserGalleryActivity) getContext()).rvImages.getAdapter().notifyDataSetChanged();
		if (isAdd)
			proofing_selector.setChecked(true);
		else
			proofing_selector.setChecked(false);


		// Check if there are something to remind
		int numImageSelected = productInfo.images.size();
		// Reminds when the count equals the limit or differs from it by a multiple of
		// remindImageCount. With limit 10 and remindImageCount 5, counts 0, 5, 10, 15 and 20 all
		// qualify. Only the mood board branch acts, showing the finish-selection dialog when
		// allowed.
		if (numImageSelected == productInfo.limit || (numImageSelected - productInfo.limit) % WZApplication.userInfo.remindImageCount == 0) {
			boolean isReachMinToSelect = true;
			if (WZApplication.userInfo.isFeatureNormalSelectionEnable()) {
				isReachMinToSelect = WZApplication.userInfo.isAbleToFinishSelection();
			}
			if (WZApplication.userInfo.isFeatureMoodBoardEnable()) {
				if (WZApplication.userInfo.isAbleToGoToDesignAlbumScreen()) {
					((BaseActivity) getContext()).showMoodboardFinishSelectionConfirmationDlg();
				}
			}
		}
		// For the main product under any newer selection feature, the activity's scrolling preview
		// and album counter are updated.
		if (WZApplication.userInfo.isFeatureMoodBoardEnable() || WZApplication.userInfo.isFeatureQuickAlbumEnable() || WZApplication.userInfo.isFeatureNormalSelectionEnable()) {
			if (productInfo.isMainProduct) {
				String imageURL = WZApplication.userInfo.images.get(photoPair.first).files.get(photoPair.second);
				((UserGalleryActivity) getContext()).updateScrollableImagePreview(imageURL, isAdd);
				((UserGalleryActivity) getContext()).updateAlbumBottomPreviewForMainProduct(productInfo.images.size());
			}
		}
	}

	/**
	 * Same flow as onProofingItemClick for the product at this index, without the broadcast. A
	 * full product shows a toast where "{n}" becomes the limit: name "Album", text "is limited to
	 * {n} photos" and limit 30 give "Album is limited to 30 photos".
	 */
	public void onProductItemClick(int idxBtnActionSelected) {
		ProductInfo productInfo = WZApplication.userInfo.products.get(idxBtnActionSelected);
		long productID = productInfo.id;
		final boolean isAdd = !productInfo.images.contains(photoPair);
		if (isAdd && WZApplication.userInfo.isLimited()) {
			int imageLimit = productInfo.limit;
			String productName = productInfo.name;
			if (productInfo.images.size() >= imageLimit) {
				String limitText = WZApplication.photographerInfo.txtIsLimitedToXPhotos;
				Toast.makeText(getContext(), productName + " " + limitText.replace("{n}", "" + imageLimit), Toast.LENGTH_LONG).show();
				return;
			}
		}

		String filePathOfPhoto = Utils.getUrl(WZApplication.userInfo, photoPair);
		final String key = Utils.urlToFileName(filePathOfPhoto);

		new AddRemoveProductTask(getContext(), isAdd, key, productID, false, null).execute();
		if (isAdd) {
			productInfo.images.add(photoPair);

		} else {
			productInfo.images.remove(photoPair);

		}

		((UserGalleryActivity) getContext()).isMenuRefresh = true;
		((UserGalleryActivity) getContext()).rvImages.getAdapter().notifyDataSetChanged();
		// The button at the same index shows the new selected state and the product's image count.
		PhotoActionButton btnAction = btnActions.get(idxBtnActionSelected);
		btnAction.setSelected(isAdd);
		if (isAdd)
			btnAction.setVisibleCount(true);
		else
			btnAction.setVisibleCount(false);
		btnAction.setProductCount(productInfo.images.size());


		// Check if there are something to remind
		int numImageSelected = productInfo.images.size();
		// Same reminder rule as in onProofingItemClick.
		if (numImageSelected == productInfo.limit || (numImageSelected - productInfo.limit) % WZApplication.userInfo.remindImageCount == 0) {
			boolean isReachMinToSelect = true;
			if (WZApplication.userInfo.isFeatureNormalSelectionEnable()) {
				isReachMinToSelect = WZApplication.userInfo.isAbleToFinishSelection();
			}
			if (WZApplication.userInfo.isFeatureMoodBoardEnable()) {
				if (WZApplication.userInfo.isAbleToGoToDesignAlbumScreen()) {
					((BaseActivity) getContext()).showMoodboardFinishSelectionConfirmationDlg();
				}
			}
		}

		if (WZApplication.userInfo.isFeatureMoodBoardEnable() || WZApplication.userInfo.isFeatureQuickAlbumEnable() || WZApplication.userInfo.isFeatureNormalSelectionEnable()) {
			if (productInfo.isMainProduct) {
				String imageURL = WZApplication.userInfo.images.get(photoPair.first).files.get(photoPair.second);
				((UserGalleryActivity) getContext()).updateScrollableImagePreview(imageURL, isAdd);
				((UserGalleryActivity) getContext()).updateAlbumBottomPreviewForMainProduct(productInfo.images.size());
			}
		}
	}


	/**
	 * Handles the app picked in the share list. When logged in and the app label contains
	 * "Facebook", the chooser closes and, with a stored token, the file is uploaded through
	 * putImageTask; with no stored token, showLoginDialog is called instead.
	 */
	protected void ShareIntent(CharSequence name, ResolveInfo info) {
		if ((name.toString().contains("Facebook")) && (WZApplication.userInfo.isLogined())) {
			alert.dismiss();
			if(mediaPrefs.getString("token", "").length()==0){
				showLoginDialog();
			} else {
					progress = new ProgressDialog(getContext());
					progress.setTitle("Loading");
					progress.setMessage("Wait while loading...");
					progress.show();
					// An empty album key is sent as "0". After a successful upload the returned
					// key is saved for later uploads.
					String fbAlbumKey = WZApplication.userInfo.getfacebookAlbumKey();
					if (fbAlbumKey.equalsIgnoreCase("")){
						fbAlbumKey = "0";
					}
					new putImageTask(getContext(), mediaPrefs.getString("token", ""), sharefile, fbAlbumKey, new putImageTask.onPutImageListener() {
						@Override
						public void onGetInfo(ShareImageInfo info) {
							progress.dismiss();
							// A null result means the upload failed outright; "failure" shows the
							// server message and calls showLoginDialog again.
							if (info == null) {
								Toast.makeText(getContext(), "Failed to upload ", Toast.LENGTH_SHORT).show();
							} else {
								if (info.result.equalsIgnoreCase("failure")) {
									Toast.makeText(getContext(), "Fail " + info.message, Toast.LENGTH_SHORT).show();
									showLoginDialog();
								}
								if (info.result.equalsIgnoreCase("success")) {
									Toast.makeText(getContext(), "Success - Image uploaded to facebook ", Toast.LENGTH_SHORT).show();
									WZApplication.userInfo.setfacebookAlbumKey(info.facebookAlbumKey);
								}
							}
						}
					}).execute();
			}
		} else {
			// For any other app, a logged-in user's choice is reported with the app label. The
			// file is then sent to that package with shareText as both subject and text.
			if (WZApplication.userInfo.isLogined()) {
				new putImageTaskWhatsup(getContext(), name.toString()).execute();
			}
			// The path is replaced with the download path, and the file URI is built from it.
			sharefile = GlobalFunc.getDownloadFilePath(sharefile);
			Log.e("imagepath", sharefile + "   \n" + Uri.fromFile(new File(sharefile)));
			Intent share = new Intent(Intent.ACTION_SEND);
			share.setPackage(info.activityInfo.packageName);
			share.setType("image/*");
			share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(sharefile)));
			share.putExtra(Intent.EXTRA_SUBJECT, WZApplication.userInfo.shareText);
			share.putExtra(Intent.EXTRA_TEXT, WZApplication.userInfo.shareText);
			getContext().startActivity(share);
		}
	}

	/**
	 * Formats the time in milliseconds with the given pattern, using the device's default time
	 * zone and locale.
	 */
	public static String getDate(long milliSeconds, String dateFormat) {
		SimpleDateFormat formatter = new SimpleDateFormat(dateFormat);
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(milliSeconds);
		return formatter.format(calendar.getTime());
	}

	/**
	 * Reads membership before toggling, so the icon is set to the new state, then the pair is
	 * added or removed and the activity redraws its sharing layout.
	 */
	public void onClickShare() {
		boolean isSharingImage = WZApplication.userInfo.sharingImages.contains(photoPair);
		setupShareButton(!isSharingImage);
		if (isSharingImage) {
			WZApplication.userInfo.sharingImages.remove(photoPair);
		} else {
			WZApplication.userInfo.sharingImages.add(photoPair);
		}

		((UserGalleryActivity) getContext()).setupSharingLayout();
	}


	/**
	 * Share list rows: each row shows the app's label and icon from its application info, and
	 * tapping the row or the label calls ShareIntent with that app.
	 */
	public class ShareIntentListAdapter extends ArrayAdapter{
		Object items[];
		private final Context context;
		public ShareIntentListAdapter(Context context, Object items[]) {
			super(context, R.layout.social_share, items);
			this.context = context;
			this.items = items;
		}
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// A new row is inflated for every position; convertView is not reused.
			View rowView = inflater.inflate(R.layout.social_share, null, true);
			final TextView shareName = (TextView) rowView.findViewById(R.id.shareName);
			ImageView shareIcon = (ImageView) rowView.findViewById(R.id.shareImage);
			shareName.setText(((ResolveInfo)items[position]).activityInfo.applicationInfo.loadLabel(context.getPackageManager()).toString());
			shareIcon.setImageDrawable(((ResolveInfo)items[position]).activityInfo.applicationInfo.loadIcon(context.getPackageManager()));
			rowView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					ShareIntent(shareName.getText(),(ResolveInfo)items[position]);
				}
			});
			shareName.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					ShareIntent(shareName.getText(),(ResolveInfo)items[position]);
				}
			});
			return rowView;
		}
	}

	private void showLoginDialog() {
	}

	/**
	 * Reads a page alert whose message is JSON. On "success" it saves accessToken under "token" in
	 * mediaPrefs, which ShareIntent reads; either way it hides the spinner and closes both
	 * dialogs.
	 */
	private class MyWebChromeClient extends WebChromeClient {
		@Override
		public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
			Log.e("Robin", url);
			try {
				JSONObject jsonObject = new JSONObject(message);
				if (jsonObject.getString("result").equalsIgnoreCase("success")) {
					Toast.makeText(getContext(), "login successfully.", Toast.LENGTH_SHORT).show();
					storeStateOfString(mediaPrefs, "token", jsonObject.getString("accessToken"));
				} else {
					Toast.makeText(getContext(), "please try again letter.", Toast.LENGTH_SHORT).show();
				}
				progressBar.setVisibility(View.GONE);
				dialog.dismiss();
				alert.dismiss();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Confirming lets the page go on, and returning true stops WebView's own alert dialog;
			// a JSON parse failure skips the UI steps but still confirms.
			result.confirm();
			return true;
		}
	}

	/**
	 * URLs on one fixed host return false so WebView loads them itself; any other URL is loaded
	 * through view.loadUrl and reported as handled.
	 */
	private class MyWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Uri uri = Uri.parse(url);
			String host = uri.getHost();
			if (host.equals("demo.mysamplecode.com")) {
				return false;
			} else {
				view.loadUrl(url);
				return true;
			}
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			System.out.println("on finish");
		}

		@Override
		public void onLoadResource(WebView view, String url) {
		}
	}

	public class JavaScriptInterface {
		Context mContext;
		JavaScriptInterface(Context c) {
			mContext = c;
		}
		public void closeMyActivity() {
		}
	}


	/**
	 * commit writes to disk synchronously; its result is not checked.
	 */
	public void storeStateOfString(SharedPreferences prefs,String key, String value){
		SharedPreferences.Editor edit = prefs.edit();
		edit.putString(key, value);
		edit.commit();
	}


	/**
	 * Same as storeStateOfString, for a long value.
	 */
	public void storeStateOfLong(SharedPreferences prefs,String key, long value){
		SharedPreferences.Editor edit = prefs.edit();
		edit.putLong(key, value);
		edit.commit();
	}
}
