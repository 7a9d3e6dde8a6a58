// Stand-in for the exported web view (org.tercel.libexportedwebview, not served by any registry): a
// WebView set up for app pages (JavaScript, DOM storage, file chooser), which opens non-web links
// (intent:, market:, tel: ...) with the system and lets a BrowserCallback steer navigation.
package org.tercel.libexportedwebview.webview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.AttributeSet;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class TercelWebView extends WebView {
    public static final int REQUEST_FILE_CHOOSER = 7301;

    private BrowserCallback browserCallback;
    private ValueCallback<Uri[]> fileCallback;
    private final WebViewClient tercelClient = new TercelClient();
    private final WebChromeClient tercelChromeClient = new TercelChromeClient();

    public TercelWebView(Context context) {
        super(context);
        setUp();
    }

    public TercelWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setUp();
    }

    public TercelWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setUp();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void setUp() {
        WebSettings s = getSettings();
        s.setJavaScriptEnabled(true);
        s.setDomStorageEnabled(true);
        s.setUseWideViewPort(true);
        s.setLoadWithOverviewMode(true);
        setWebViewClient(tercelClient);
        setWebChromeClient(tercelChromeClient);
    }

    public void setBrowserCallback(BrowserCallback callback) {
        this.browserCallback = callback;
    }

    /** The client this view installs; a wrapper should hand calls on to it. */
    public WebViewClient getTercelWebViewCient() {
        return tercelClient;
    }

    public WebChromeClient getTercelWebChromeClient() {
        return tercelChromeClient;
    }

    /** Goes back in the page history; false when there is none. */
    public boolean handleBack() {
        if (canGoBack()) {
            goBack();
            return true;
        }
        return false;
    }

    /** Passes a file chooser's result to the page. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_FILE_CHOOSER || fileCallback == null) {
            return;
        }
        fileCallback.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data));
        fileCallback = null;
    }

    public void destroyWebView() {
        stopLoading();
        setWebViewClient(null);
        setWebChromeClient(null);
        if (getParent() instanceof android.view.ViewGroup) {
            ((android.view.ViewGroup) getParent()).removeView(this);
        }
        removeAllViews();
        destroy();
    }

    private final class TercelClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (browserCallback != null && browserCallback.shouldOverrideUrlLoading(view, url)) {
                return true;
            }
            if (url == null || url.startsWith("http://") || url.startsWith("https://")
                    || url.startsWith("file:") || url.startsWith("javascript:") || url.startsWith("about:")) {
                return false;
            }
            try {
                Intent intent = url.startsWith("intent:") ? Intent.parseUri(url, Intent.URI_INTENT_SCHEME)
                        : new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                if (!(getContext() instanceof Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                getContext().startActivity(intent);
            } catch (Exception ignored) {
            }
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            if (browserCallback != null) {
                browserCallback.onPageStarted(view, url);
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            if (browserCallback != null) {
                browserCallback.onPageFinished(view, url);
            }
        }
    }

    private final class TercelChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            if (browserCallback != null) {
                browserCallback.onProgressChanged(view, newProgress);
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            if (browserCallback != null) {
                browserCallback.onReceivedTitle(view, title);
            }
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> callback, FileChooserParams params) {
            if (!(getContext() instanceof Activity)) {
                return false;
            }
            if (fileCallback != null) {
                fileCallback.onReceiveValue(null);
            }
            fileCallback = callback;
            try {
                ((Activity) getContext()).startActivityForResult(params.createIntent(), REQUEST_FILE_CHOOSER);
                return true;
            } catch (Exception e) {
                fileCallback = null;
                return false;
            }
        }
    }
}
