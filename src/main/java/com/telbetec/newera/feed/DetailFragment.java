/*
 * Shows one web page inside a fragment with a title bar and a back button, and reports one
 * "finished" event to its BackHandler. onCreateView inflates the layout and calls bindViews, which
 * reads the URL from the fragment arguments and sets up the WebView; if there is no URL, the page
 * finishes at once. Links without an http or https scheme go to another app through an intent, and
 * page downloads are passed to FeedDownloadReceiver. Back presses step through the WebView history
 * first, and the finished flag means the handler is notified at most once across the back button,
 * back presses and onStop.
 */
package com.telbetec.newera.feed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.telbetec.newera.R;

public class DetailFragment extends Fragment {

    /**
     * Captured in onCreateView and later passed to FeedDownloadReceiver.download, which shows a
     * failure toast instead of downloading if it is null.
     */
    public Context context;

    public String url;

    public WebView webView;
    public ImageView backButton;
    public TextView titleView;

    public View rootView;
    /**
     * Set only once a handler has actually been notified; see finishOnce.
     */
    public boolean finished = false;

    public BackHandler backHandler;

    /**
     * Launches the intent and turns any failure, such as no app handling it, into false. A context
     * that is not an Activity has no task to start into, so FLAG_ACTIVITY_NEW_TASK is added first.
     */
    private boolean startIntentSafely(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    // Hands non-http links (e.g. tel:) to another app.
    private boolean openExternal(Context context, String url) {
        String scheme = "tel";
        Intent intent = new Intent();

        Uri uri = Uri.parse(url);
        // tel: links open the dialer with the number filled in rather than placing a call; every
        // other scheme, e.g. mailto:, is sent as ACTION_VIEW.
        if (scheme.equals(uri.getScheme())) {
            intent.setAction(Intent.ACTION_DIAL);
        } else {
            intent.setAction(Intent.ACTION_VIEW);
        }
        intent.setData(uri);
        // Pins the intent to the resolved handler; if nothing resolves, the launch fails inside
        // startIntentSafely and openExternal returns false.
        intent.setComponent(intent.resolveActivity(context.getPackageManager()));
        if (startIntentSafely(context, intent)) {
            return true;
        }
        return false;
    }

    private boolean isHttpUrl(String url) {
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        if (!TextUtils.isEmpty(scheme)) {
            if (scheme.toLowerCase().equals("http")
                    || scheme.toLowerCase().equals("https")) {
                return true;
            }
        }
        return false;
    }
    private void bindViews() {
        webView = (WebView) rootView.findViewById(R.id.detail_web_view);
        backButton = (ImageView) rootView.findViewById(R.id.detail_back);
        titleView = (TextView) rootView.findViewById(R.id.detail_title);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishOnce();
            }
        });
        // Loading waits until the views are bound, because loadUrl configures webView and may call
        // finishOnce.
        loadUrl();
    }

    private void loadUrl() {
        // The assignment inside the condition stores the argument in the url field; a null Bundle
        // or an empty value closes the page instead of loading it.
        if (getArguments() == null
                || TextUtils.isEmpty(url = getArguments().getString("main_feed_url_extra_t"))) {
            finishOnce();
            return;
        }
        WebSettings webSettings = webView.getSettings();
        // JavaScript and DOM/database storage are enabled before loadUrl, so the first page
        // already runs with them.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true stops the WebView from loading the link itself; http and https
                // links fall through to the default, which loads them in place.
                if (!isHttpUrl(url)) {
                    openExternal(getContext(), url);
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, url);
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // Empty titles are skipped, so the previous title stays in the header.
                if (!TextUtils.isEmpty(title)) {
                    titleView.setText(webView.getTitle());
                }
            }
        });
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url,
                                        String userAgent,
                                        String contentDisposition,
                                        String mimetype,
                                        long contentLength) {
                Toast.makeText(getContext(), "开始下载", Toast.LENGTH_SHORT).show();
                FeedDownloadReceiver.download(context, url, contentDisposition, mimetype);
            }
        });
        webView.loadUrl(url);
    }

    // Notifies the handler only the first time the page is closed.
    private boolean finishOnce() {
        if (finished) {
            return false;
        }
        // Without a handler nothing is marked finished and false is returned, so a later call made
        // after a handler is set can still notify it.
        if (backHandler != null) {
            finished = true;
            backHandler.onFinished();
            return finished;
        }
        return false;
    }

    /**
     * Called by the hosting activity on back; returns true when the press was used, either to go
     * back in the WebView history or to notify the handler the first time.
     */
    public boolean handleBackPress() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return finishOnce();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        context = getContext();
        rootView = inflater.inflate(R.layout.era_feed_detail, container, false);
        bindViews();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // webView is null only if onCreateView never ran.
        if (webView != null) {
            webView.destroy();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Leaving the screen counts as finishing, so the handler is told even without a back
        // press; later stops do nothing because of the finished flag.
        finishOnce();
    }

    public interface BackHandler {
        void onFinished();
    }
}
