// Stand-in for the exported web view's callback (org.tercel.libexportedwebview, not served by any
// registry): the app's say over navigation and page events.
package org.tercel.libexportedwebview.webview;

import android.webkit.WebView;

public class BrowserCallback {
    /** True when the app handled the URL itself and the web view is not to load it. */
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return false;
    }

    public void onPageStarted(WebView view, String url) {
    }

    public void onPageFinished(WebView view, String url) {
    }

    public void onReceivedTitle(WebView view, String title) {
    }

    public void onProgressChanged(WebView view, int progress) {
    }
}
