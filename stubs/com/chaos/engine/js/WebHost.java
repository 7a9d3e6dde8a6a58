// Stand-in for the JS engine's host (com.chaos.engine.js, not served by any registry): what the
// engine needs from the screen that shows the page.
package com.chaos.engine.js;

import android.app.Activity;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public interface WebHost {
    Activity getActivity();

    WebView getWebView();

    /** The script (an asset path or a URL) put into each loaded page; may be null. */
    String getUrl();

    WebViewClient getWebViewClient();

    WebChromeClient getWebChromeClient();
}
