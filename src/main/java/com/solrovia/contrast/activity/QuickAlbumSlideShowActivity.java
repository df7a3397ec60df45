/*
 * Shows the quick album slideshow as a web page for the logged-in guest, with buttons for checkout
 * or a return to photo selection. When userInfo is null or not logged in, no layout is set and
 * startOver runs instead, so initLayout only runs for a logged-in user. The page URL comes from
 * the ServerInfo format string filled with the guest GUID. One progress dialog follows each page
 * load.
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
import android.widget.Button;

import com.solrovia.contrast.R;
import com.solrovia.contrast.network.ServerInfo;
import com.solrovia.contrast.WZApplication;

import im.delight.android.webview.AdvancedWebView;

public class QuickAlbumSlideShowActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = QuickAlbumSlideShowActivity.class.getSimpleName();
    private ProgressDialog pd;

    /**
     * ProofingContinueActivity uses this intent when quick album is the enabled follow-up after
     * proofing.
     */
    public static Intent newIntent(Context context) {
        return new Intent(context, QuickAlbumSlideShowActivity.class);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (WZApplication.userInfo != null && WZApplication.userInfo.isLogined()) {
            setContentView(R.layout.activity_quick_album_slideshow);
            initLayout();
        } else {
            startOver();
        }

    }

    public void initLayout() {

        final AdvancedWebView webView = (AdvancedWebView) findViewById(R.id.web_view);
        WebSettings webSettings = webView.getSettings();
        // The page's scripts may run and may open windows on their own.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setSupportMultipleWindows(true);

        // A single dialog serves every load. It is shown when a page starts and dismissed when it
        // finishes or fails, so an error does not leave it on screen.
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

            @Override
            public void onDownloadRequested(String url, String suggestedFilename, String mimeType, long contentLength, String contentDisposition, String userAgent) {

            }

            @Override
            public void onExternalPageRequest(String url) {

            }
        });

        // The GUID fills the format string's placeholder as is, with no extra encoding.
        String url = String.format(ServerInfo.QUICK_ALBUM_WEB_VIEW_SLIDE_SHOW, WZApplication.userInfo.GUID);
        Log.d(TAG, "Request to " + url);
        webView.loadUrl(url);

        Button btnCheckOut = (Button) findViewById(R.id.btn_check_out);
        btnCheckOut.setText(WZApplication.photographerInfo.txtCheckout);
        btnCheckOut.setOnClickListener(this);

        Button btnPhotoSelect = (Button) findViewById(R.id.btn_photo_selection);
        btnPhotoSelect.setText(WZApplication.photographerInfo.txtPhotoSelection);
        btnPhotoSelect.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {

        int id = v.getId();
        if (id == R.id.btn_check_out) {
            // Checkout opens UserShopPrintActivity with the flag true. This screen is then closed,
            // so Back from the shop does not come back here.
            startActivity(UserShopPrintActivity.newIntent(QuickAlbumSlideShowActivity.this, true));
            finish();
        } else if (id == R.id.btn_photo_selection) {
            // Photo selection only closes this screen, returning to the activity beneath it.
            finish();
        }


    }
}
