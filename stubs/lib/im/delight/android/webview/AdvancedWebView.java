// Replacement for the AdvancedWebView library (im.delight.android.webview, not served here): a
// plain WebView that reports page starts, finishes, errors, downloads and non-web links to a
// listener, and opens pages that ask for a new window in itself.
package im.delight.android.webview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Message;
import android.util.AttributeSet;
import android.webkit.DownloadListener;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class AdvancedWebView extends WebView {

    public interface Listener {
        void onPageStarted(String url, Bitmap favicon);

        void onPageFinished(String url);

        void onPageError(int errorCode, String description, String failingUrl);

        void onDownloadRequested(String url, String suggestedFilename, String mimeType, long contentLength,
                                 String contentDisposition, String userAgent);

        /** A link this view does not load itself (a scheme other than http, https, about, data, file, javascript). */
        void onExternalPageRequest(String url);
    }

    /** Used by layout inflation. */
    public AdvancedWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The activity is not needed here; the listener hears about this view's pages from now on. */
    public void setListener(Activity activity, final Listener listener) {
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                listener.onPageStarted(url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                listener.onPageFinished(url);
            }

            @SuppressWarnings("deprecation")
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                listener.onPageError(errorCode, description, failingUrl);
            }

            @SuppressWarnings("deprecation")
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (URLUtil.isNetworkUrl(url) || URLUtil.isAboutUrl(url) || URLUtil.isDataUrl(url)
                        || URLUtil.isFileUrl(url) || URLUtil.isJavaScriptUrl(url)) {
                    return false;
                }
                listener.onExternalPageRequest(url);
                return true;
            }
        });
        setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType,
                                        long contentLength) {
                listener.onDownloadRequested(url, URLUtil.guessFileName(url, contentDisposition, mimeType),
                        mimeType, contentLength, contentDisposition, userAgent);
            }
        });
        setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
                // A throw-away view receives the new window's first URL, which is then loaded here.
                WebView window = new WebView(view.getContext());
                window.setWebViewClient(new WebViewClient() {
                    private boolean opened;

                    @SuppressWarnings("deprecation")
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView w, String url) {
                        open(url);
                        return true;
                    }

                    @Override
                    public void onPageStarted(WebView w, String url, Bitmap favicon) {
                        w.stopLoading();
                        open(url);
                    }

                    private void open(String url) {
                        if (!opened && url != null && !url.isEmpty() && !URLUtil.isAboutUrl(url)) {
                            opened = true;
                            loadUrl(url);
                        }
                    }
                });
                ((WebView.WebViewTransport) resultMsg.obj).setWebView(window);
                resultMsg.sendToTarget();
                return true;
            }
        });
    }
}
