/*
 * Hosts a web view in a lazily loaded fragment and loads the URL returned by
 * PickupFeatureFlags.getSlogan(). onViewCreated attaches a WebViewClient that shows the loading
 * circle when a page starts and hides it when the page finishes, then starts the load. onVisible
 * logs a timed "bg_flow" event, and the firstVisible field makes sure that happens only the first
 * time this instance becomes visible.
 */
package com.belsaren.picku.free.wallpaper.dialog;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.belsaren.picku.free.wallpaper.R;

import org.tercel.libexportedwebview.webview.TercelWebView;

import renmera.LoadingCircleView;
import renmera.StatEvents;
import renmera.PickupFeatureFlags;
import kotlin.jvm.internal.Intrinsics;
import com.fennomex.camera.base.LazyFragment;

public final class WallpaperH5Fragment extends LazyFragment {

    /**
     * Cleared on the first onVisible, so the event is logged once per fragment instance even when
     * visibility toggles many times.
     */
    private boolean firstVisible = true;

    @Override
    protected void loadData(Bundle savedInstanceState) {
        super.loadData(savedInstanceState);
        setRootLayout(R.layout.fragment_h5);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, savedInstanceState);
        // The slogan value is used directly as the URL for loadUrl below.
        String slogan = PickupFeatureFlags.getSlogan();
        TercelWebView tercelWebView = getView() == null ? null : (TercelWebView) getView().findViewById(R.id.lite_browser_view);
        if (tercelWebView != null) {
            tercelWebView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    // The progress view is looked up again on every callback, so once the
                    // fragment's view is gone getView() returns null and the callback does
                    // nothing.
                    LoadingCircleView processBar = getView() == null ? null : (LoadingCircleView) getView().findViewById(R.id.process_bar);
                    if (processBar != null) {
                        processBar.setVisibility(View.VISIBLE);
                    }
                    LoadingCircleView processBar1 = getView() == null ? null : (LoadingCircleView) getView().findViewById(R.id.process_bar);
                    if (processBar1 != null) {
                        processBar1.showLoading();
                    }
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    LoadingCircleView processBar = getView() == null ? null : (LoadingCircleView) getView().findViewById(R.id.process_bar);
                    if (processBar != null) {
                        processBar.setVisibility(View.GONE);
                    }
                    LoadingCircleView processBar1 = getView() == null ? null : (LoadingCircleView) getView().findViewById(R.id.process_bar);
                    if (processBar1 != null) {
                        processBar1.hideLoading();
                    }
                }
            });
        }
        // The client is attached before loadUrl, so even the first page start reaches it and shows
        // the spinner.
        TercelWebView tercelWebView1 = getView() == null ? null : (TercelWebView) getView().findViewById(R.id.lite_browser_view);
        if (tercelWebView1 != null) {
            tercelWebView1.loadUrl(slogan);
        }
    }

    @Override
    protected void onVisible() {
        super.onVisible();
        if (firstVisible) {
            firstVisible = false;
            StatEvents.logTimedEvent("bg_flow", null, null, null, null, null, null, null, null, null, null, 2046, null);
        }
    }
}
