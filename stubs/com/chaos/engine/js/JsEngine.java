// Stand-in for the JS engine (com.chaos.engine.js, not served by any registry): joins a WebView to a
// JsBridge. The page calls window.ChaosNative.exec(service, action, argsJson, callbackId); answers
// come back through javascript: URLs (window.ChaosBridge.onResult). A small script defining
// window.ChaosBridge and one object per interface name (Picku.share(args, ok, fail), ...) is put
// into each page when it finishes loading, followed by the host's script when it is an asset.
package com.chaos.engine.js;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.chaos.library.BridgeMode;
import com.chaos.library.CallContext;
import com.chaos.library.JsBridge;
import com.chaos.library.JsCommand;
import com.chaos.library.JsEvent;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.LinkedList;

public class JsEngine {
    private WebHost host;
    private JsBridge bridge;

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public void init(WebHost host, JsBridge bridge) {
        this.host = host;
        this.bridge = bridge;
        bridge.attach(new CallContext(this), new UrlMode());
        final WebView webView = host.getWebView();
        if (webView == null) {
            return;
        }
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(new NativeEntry(), "ChaosNative");
        final WebViewClient inner = host.getWebViewClient();
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return inner != null && inner.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                if (inner != null) {
                    inner.onPageStarted(view, url, favicon);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if (inner != null) {
                    inner.onPageFinished(view, url);
                }
                injectScripts(view);
            }
        });
        WebChromeClient chrome = host.getWebChromeClient();
        if (chrome != null) {
            webView.setWebChromeClient(chrome);
        }
    }

    public Activity getActivity() {
        return host == null ? null : host.getActivity();
    }

    public WebView getWebView() {
        return host == null ? null : host.getWebView();
    }

    public void loadUrl(String url) {
        WebView v = getWebView();
        if (v != null) {
            v.loadUrl(url);
        }
    }

    public void sendEvent(String name, String data) {
        if (bridge != null) {
            bridge.sendEvent(new JsEvent(name, data));
        }
    }

    public void destroy() {
        WebView v = getWebView();
        if (v != null) {
            v.removeJavascriptInterface("ChaosNative");
        }
        host = null;
        bridge = null;
    }

    private void injectScripts(WebView view) {
        JsBridge b = bridge;
        if (b == null) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        sb.append("(function(){if(window.ChaosBridge)return;var cbs={},n=0;");
        sb.append("window.ChaosBridge={call:function(s,a,args,ok,fail){var id='cb'+(n++);cbs[id]={ok:ok,fail:fail};");
        sb.append("return window.ChaosNative.exec(s,a,JSON.stringify(args||{}),id);},");
        sb.append("onResult:function(id,ok,msg){var c=cbs[id];if(!c)return;delete cbs[id];");
        sb.append("if(ok){c.ok&&c.ok(msg);}else{c.fail&&c.fail(msg);}},");
        sb.append("onEvent:function(name,data){var e=document.createEvent('Events');e.initEvent(name,false,false);e.data=data;document.dispatchEvent(e);}};");
        for (String name : b.getInterfaceNames()) {
            String q = org.json.JSONObject.quote(name);
            sb.append("window[").append(q).append("]=new Proxy({},{get:function(t,a){return function(args,ok,fail){");
            sb.append("return window.ChaosBridge.call(").append(q).append(",a,args,ok,fail);};}});");
        }
        sb.append("})();");
        String extra = readAsset(host == null ? null : host.getUrl());
        if (extra != null) {
            sb.append(extra);
        }
        view.evaluateJavascript(sb.toString(), null);
    }

    private String readAsset(String path) {
        Activity a = getActivity();
        if (a == null || path == null || path.contains("://")) {
            return null;
        }
        try (InputStream in = a.getAssets().open(path)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int r;
            while ((r = in.read(buf)) > 0) {
                out.write(buf, 0, r);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    /** Called from the page's script on the WebView's JS thread. */
    private final class NativeEntry {
        @JavascriptInterface
        public String exec(String service, String action, String argsJson, String callbackId) {
            JsBridge b = bridge;
            return b == null ? null : b.exec(service, action, argsJson, callbackId);
        }
    }

    /** Delivers answers and events as javascript: URLs on the UI thread. */
    private static final class UrlMode extends BridgeMode {
        @Override
        public void flushCommands(CallContext callContext, LinkedList<JsCommand> commands) {
            final StringBuilder sb = new StringBuilder();
            for (JsCommand c : commands) {
                c.appendScript(sb);
            }
            post(callContext, sb.toString());
        }

        @Override
        public void flushEvents(CallContext callContext, LinkedList<JsEvent> events) {
            final StringBuilder sb = new StringBuilder();
            for (JsEvent e : events) {
                e.appendScript(sb);
            }
            post(callContext, sb.toString());
        }

        private static void post(CallContext callContext, final String script) {
            final JsEngine engine = (JsEngine) callContext.getEngine();
            Activity a = engine.getActivity();
            if (a == null) {
                return;
            }
            a.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    engine.loadUrl("javascript:" + script);
                }
            });
        }
    }
}
