/*
 * Shows a preview of one cart's slideshow in a web view for a signed-in user. `newIntent` puts the
 * cart id into the intent, and `onCreate` reads it back after the login check. `initLayout` then
 * turns on JavaScript and multi-window support and attaches a listener that shows a progress
 * dialog while a page loads. Finally it loads a URL built from the user's GUID and that cart id.
 */
package com.solrovia.contrast.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;

import com.solrovia.contrast.R;
import com.solrovia.contrast.network.ServerInfo;
import com.solrovia.contrast.WZApplication;

import im.delight.android.webview.AdvancedWebView;

public class CartPreviewForQuickAlbumActivity extends BaseActivity {
    private static final String TAG = "CartPreviewForQuickAlbumActivity";
    /**
     * Extra key that `newIntent` writes the cart id under and `onCreate` reads it from.
     */
    private static final String EXTRA_CART_ID = "EXTRA_CART_ID";

    /**
     * Created in `initLayout` before the web view listener is attached, so the page callbacks
     * always find it set.
     */
    private ProgressDialog pd;
    private long mCartId;

    public  static Intent newIntent(Context context, long id) {
        Intent intent = new Intent(context, CartPreviewForQuickAlbumActivity.class);
        intent.putExtra(EXTRA_CART_ID, id);

        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The URL built in `initLayout` reads `userInfo.GUID`, so a missing or logged-out user is
        // sent away first, and the return stops the layout from loading.
        if (WZApplication.userInfo == null || !WZApplication.userInfo.isLogined()) {
            startOver();
            return;
        }

        setContentView(R.layout.activity_quick_album_slideshow_preview);

        // The layout's checkout button is hidden, so this screen only previews the cart.
        findViewById(R.id.btn_check_out).setVisibility(View.GONE);

        // A missing extra gives 0, and that 0 is still formatted into the request URL.
        mCartId = getIntent().getLongExtra(EXTRA_CART_ID, 0);

        initLayout();
    }

    public void initLayout() {
        AdvancedWebView webView = (AdvancedWebView) findViewById(R.id.web_view);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setSupportMultipleWindows(true);

        // The dialog is shown on every page start and dismissed on finish or on error, so a failed
        // load does not leave it on screen.
        pd = new ProgressDialog(getActivity());
        webView.setListener(getActivity(), new AdvancedWebView.Listener() {
            @Override
            public void onPageStarted(String url, Bitmap favicon) {
                pd.show();
            }

            @Override
            public void onPageFinished(String url) {
                pd.dismiss();
            }

            @Override
            public void onPageError(int errorCode, String description, String failingUrl) {
                pd.dismiss();
            }

            // Download and external-page requests are ignored.
            @Override
            public void onDownloadRequested(String url, String suggestedFilename, String mimeType, long contentLength, String contentDisposition, String userAgent) {
            }

            @Override
            public void onExternalPageRequest(String url) {
            }
        });

        // The format constant takes the user's GUID first and the cart id second.
        String urlString = String.format(
                ServerInfo.CART_PREVIEW_WEB_VIEW_SLIDE_SHOW,
                WZApplication.userInfo.GUID,
                mCartId);
        Log.d(TAG, "Request to " + urlString);

        webView.loadUrl(urlString);
    }
}
