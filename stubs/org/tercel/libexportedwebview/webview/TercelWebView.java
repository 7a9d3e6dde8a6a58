// Stand-in for the exported browser library's web view (org.tercel.libexportedwebview, not served
// by any registry): an android.webkit.WebView with JavaScript and DOM storage on, a client that asks
// a BrowserCallback where each link goes, a chrome client that opens the system picker for
// <input type="file"> (the answer comes back through onActivityResult), back navigation through the
// page history, and a teardown that detaches and destroys the view.
package org.tercel.libexportedwebview.webview;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class TercelWebView extends WebView {
    /** Request code of the file picker the chrome client opens. */
    public static final int REQUEST_CODE_FILE_CHOOSER = 0x5e11;

    private BrowserCallback browserCallback = new BrowserCallback();
    private ValueCallback<Uri[]> fileCallback;

    private final WebViewClient webViewClient = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            BrowserCallback callback = browserCallback;
            return callback != null && callback.shouldOverrideUrlLoading(view, url);
        }
    };

    private final WebChromeClient webChromeClient = new WebChromeClient() {
        @Override
        public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> callback, FileChooserParams params) {
            Context context = getContext();
            if (!(context instanceof Activity)) {
                return false;
            }
            if (fileCallback != null) {
                fileCallback.onReceiveValue(null);
            }
            fileCallback = callback;
            try {
                ((Activity) context).startActivityForResult(params.createIntent(), REQUEST_CODE_FILE_CHOOSER);
                return true;
            } catch (ActivityNotFoundException e) {
                fileCallback = null;
                return false;
            }
        }
    };

    public TercelWebView(Context context) {
        super(context);
        init();
    }

    public TercelWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TercelWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        super.setWebViewClient(webViewClient);
        super.setWebChromeClient(webChromeClient);
    }

    public void setBrowserCallback(BrowserCallback callback) {
        this.browserCallback = callback;
    }

    /** The client that routes links through the BrowserCallback. */
    public WebViewClient getTercelWebViewCient() {
        return webViewClient;
    }

    /** The chrome client that serves file inputs. */
    public WebChromeClient getTercelWebChromeClient() {
        return webChromeClient;
    }

    /** Hands the picked files to the page that asked for them; other requests are ignored. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE_FILE_CHOOSER || fileCallback == null) {
            return;
        }
        ValueCallback<Uri[]> callback = fileCallback;
        fileCallback = null;
        callback.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data));
    }

    /** Goes one page back when there is one; returns false when the history is at its start. */
    public boolean handleBack() {
        if (canGoBack()) {
            goBack();
            return true;
        }
        return false;
    }

    public void destroyWebView() {
        if (fileCallback != null) {
            fileCallback.onReceiveValue(null);
            fileCallback = null;
        }
        stopLoading();
        ViewParent parent = getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(this);
        }
        removeAllViews();
        destroy();
    }
}
