// Stand-in for the exported browser library's page callback (org.tercel.libexportedwebview, not
// served by any registry): decides where a link the page opens goes. Web addresses stay in the web
// view; any other scheme (tel:, mailto:, market:, intent:, an app's own scheme) is handed to the
// system as an ACTION_VIEW intent.
package org.tercel.libexportedwebview.webview;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import java.net.URISyntaxException;

public class BrowserCallback {

    /**
     * Returns true when the link was taken out of the web view, false to let the web view load it.
     */
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url == null || view == null) {
            return false;
        }
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme() == null ? "" : uri.getScheme().toLowerCase();
        switch (scheme) {
            case "":
            case "http":
            case "https":
            case "file":
            case "about":
            case "data":
            case "blob":
            case "javascript":
                return false;
            default:
                break;
        }
        Context context = view.getContext();
        Intent intent;
        try {
            intent = "intent".equals(scheme) ? Intent.parseUri(url, Intent.URI_INTENT_SCHEME) : new Intent(Intent.ACTION_VIEW, uri);
        } catch (URISyntaxException e) {
            return true;
        }
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.setComponent(null);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException | SecurityException e) {
            // No app handles the scheme; the web view could not load it either, so it is dropped.
        }
        return true;
    }
}
