/*
 * Hosts a web page for one video id in a dialog almost as wide as the screen. setVideoId must come
 * before the first show, since onCreate closes the dialog when the id is empty. Each finished page
 * load notifies the ready listener, or closes the dialog if none is set; page scripts can also
 * close it through JsBridge.
 */
package renmera;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.belsaren.picku.free.wallpaper.R;
import com.fennomex.camera.common.util.ScreenUtils;

public class KuyinWebDialog extends Dialog {

    private FrameLayout container;
    private WebView webView;

    private String videoId;

    /**
     * Called after every finished load, including ones reached by going back; if null, the first
     * finished load closes the dialog.
     */
    public ReadyListener readyListener;

    public void setReadyListener(ReadyListener readyListener) {
        this.readyListener = readyListener;
    }

    public KuyinWebDialog(Context context) {
        super(context, R.style.WallpaperDialog);
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // Screen width in pixels minus dp2px of 20: for example, where that gives 60 on a
        // 1080-pixel screen, the dialog is 1020 pixels wide.
        params.width = SdkFacade.getContext().getResources().getDisplayMetrics().widthPixels - ScreenUtils.dp2px(SdkFacade.getContext(), 20.0F);
        window.setAttributes(params);
    }

    @Override
    public void show() {
        StatEvents.logSimpleEvent("wallpaper_kdxf_dialog");
        super.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wallpaper_dialog);
        // With no id the WebView is never created, so dismiss finds both view fields null and
        // skips their cleanup.
        if (TextUtils.isEmpty(videoId)) {
            dismiss();
            return;
        }
        initWebView();
    }

    private void initWebView() {
        container = findViewById(R.id.container);
        webView = container.findViewById(R.id.webView);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // Page scripts reach JsBridge under the name KuYinExt.
        webView.addJavascriptInterface(new JsBridge(this), "KuYinExt");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if(readyListener != null){
                    readyListener.ready();
                }else {
                    dismiss();
                }
            }
        });
        webView.loadUrl("https://vring.kuyin123.com/friend/KUYIN_PARTNER_ID?videoId=" + videoId);
    }

    @Override
    public void dismiss() {
        // While the page has history, dismiss only goes back one page and the dialog stays open;
        // it closes once history is empty.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return;
        }
        if (container != null) {
            container.removeAllViews();
        }
        if (webView != null) {
            // Nulling the field makes a second dismiss skip destroy.
            webView.destroy();
            webView = null;
        }
        StatEvents.logTripleEventB("wallpaper_kdxf_dialog", null, "wallpaper_kdxf_dilog_dismiss_all");
        super.dismiss();
    }

    public interface ReadyListener{
        void ready();
    }

    static class JsBridge {
        private KuyinWebDialog dialog;
        private Handler handler;

        public JsBridge(KuyinWebDialog dialog) {
            this.dialog = dialog;
            this.handler = new Handler(Looper.getMainLooper());
        }

        @JavascriptInterface
        public void closeWindow() {
            StatEvents.logSimpleEvent("wallpaper_name_detail_kdxf");
            // JavaScript interface calls arrive off the main thread, so dismissal is posted to the
            // main looper; that dismiss may only go back a page.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    // Clears any other close requests still queued on this handler.
                    handler.removeCallbacksAndMessages(null);
                }
            });
            StatEvents.logNameSourceEvent("wallpaper_kdxf_dialog", "wallpaper_kdxf_dilog_dismiss_h5");
        }
    }
}
