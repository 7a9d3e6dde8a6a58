/*
 * Collects a WebView, clients, URL, activity and JS interface entries through chained setters,
 * then start creates the engine and bridge, binds them with this object as host and registers the
 * collected interfaces. release destroys both afterwards.
 */
package renmera;

import android.app.Activity;
import android.text.TextUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.chaos.engine.js.JsEngine;
import com.chaos.engine.js.WebHost;
import com.chaos.library.JsBridge;
import com.chaos.library.JsInterfaceEntry;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class WebViewBuilder extends WebViewBase implements WebHost {
    private WebView webView;
    private String url;
    private JsEngine engine;
    private JsBridge bridge;

    /**
     * Held weakly so this builder does not keep the activity alive.
     */
    private WeakReference<Activity> activityRef;
    private WebViewClient webViewClient = null;
    private WebChromeClient webChromeClient = null;
    // 在这里添加要注册的js接口
    private List<JsInterfaceEntry> jsInterfaces= new ArrayList<>(20);
    public WebViewBuilder setWebView(WebView webView)
    {
        this.webView = webView;
        return this;
    }
    public WebViewBuilder setWebViewClient(WebViewClient webViewClient)
    {
        this.webViewClient = webViewClient;
        return this;
    }
    public WebViewBuilder setWebChromeClient(WebChromeClient webChromeClient)
    {
        this.webChromeClient = webChromeClient;
        return this;
    }
    public WebViewBuilder setActivity(Activity activity)
    {
        this.activityRef = new WeakReference<>(activity);
        return this;
    }
    public Activity getActivity()
    {
        // Needs setActivity first, since activityRef starts null; returns null once the activity
        // has been collected.
        return this.activityRef.get();
    }
    /**
     * Call once, after all addJsInterface calls: the interface list is cleared and nulled at the
     * end, so a later add or a second start throws.
     */
    public void start() {
        // 1. 创建 JS 引擎
        engine = new JsEngine();
        // 2. 创建 JS Bridge
        bridge = new JsBridge();
        // 3. 绑定 JS bridge
        engine.init(this, bridge);
        // If the activity is already gone, the interfaces are dropped without registration.
        if(this.getActivity()!=null)
        {
            bridge.registerInterfaces(this.getActivity().getApplicationContext(),jsInterfaces);
        }
        // 4. 清理缓存的jsInterfaces引用
        jsInterfaces.clear();
        jsInterfaces = null;
    }

    // 添加JS接口的方法，支持链式调用
    public WebViewBuilder addJsInterface(String interfaceName, Class<?> interfaceClazz) {
        // Null or empty names are skipped silently.
        if(TextUtils.isEmpty(interfaceName)||TextUtils.isEmpty(interfaceName))
        {
            return this;
        }
        // Only the class name is stored, not the Class object.
        JsInterfaceEntry impl = new JsInterfaceEntry(interfaceName,interfaceClazz.getName());
        this.jsInterfaces.add(impl);
        return this;
    }

    @Override
    public void release() {
        // Null checks make release before start a no-op.
        if(engine!=null) {
            engine.destroy();
        }
        if(bridge!=null) {
            bridge.destroy();
        }
    }

    public String getUrl() {
        return url;
    }

    public WebViewBuilder setUrl(String url) {
        this.url = url;
        return this;
    }

    public WebView getWebView() {
        return webView;
    }

    public WebViewClient getWebViewClient() {
        return webViewClient;
    }

    public WebChromeClient getWebChromeClient() {
        return webChromeClient;
    }
}
