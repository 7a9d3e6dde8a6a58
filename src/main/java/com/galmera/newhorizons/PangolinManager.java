/*
 * Provides one process-wide entry point to the TTAdSdk ad SDK and to DPSdk widgets. It is a lazily
 * created singleton that starts TTAdSdk with a fixed configuration and builds DP widgets from
 * DPSdk's factory. init chooses one of two configurations according to RemoteSourceGate. The
 * widget methods use no state stored in this object.
 */
package com.galmera.newhorizons;

import android.content.Context;

import com.bytedance.sdk.dp.DPSdk;
import com.bytedance.sdk.dp.DPWidgetDrawParams;
import com.bytedance.sdk.dp.DPWidgetNewsParams;
import com.bytedance.sdk.dp.IDPWidget;
import com.bytedance.sdk.dp.IDPWidgetFactory;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;

import renmera.RemoteSourceGate;

public class PangolinManager {
    /**
     * volatile makes the double-checked lock in getInstance publish a fully constructed object to
     * other threads.
     */
    private volatile static PangolinManager instance;

    private PangolinManager() {
    }

    public static PangolinManager getInstance() {
        if (instance == null) {
            // The second null check inside the lock stops two threads that both saw null from each
            // creating an instance.
            synchronized (PangolinManager.class) {
                if (instance == null) {
                    instance = new PangolinManager();
                }
            }
        }
        return instance;
    }

    public void init(Context context, String appId, TTAdSdk.InitCallback initCallback) {
        // TTAdSdk.init 方法首先装入配置,参数为上下文、TTAdConfig、初始化后的回调接口
        if (!RemoteSourceGate.getInstance().isAllowed("pl")) {
            TTAdSdk.init(context,
                    new TTAdConfig.Builder()
                            .appId(appId)
                            .useTextureView(true)
                            .appName(context.getString(R.string.app_name))
                            .titleBarTheme(1)
                            .allowShowNotify(true)
                            .allowShowPageWhenScreenLock(true)
                            .debug(false)
                            .directDownloadNetworkType(4, 3, 5, 1, 2)
                            .supportMultiProcess(false)
                            .build(), initCallback);
        } else {
            TTAdSdk.init(context,
                    new TTAdConfig.Builder()
                            .appId(appId)
                            .useTextureView(true)
                            .appName(context.getString(R.string.app_name))
                            .titleBarTheme(1)
                            .allowShowNotify(true)
                            .allowShowPageWhenScreenLock(true)
                            .debug(false)
                            .directDownloadNetworkType()
                            .supportMultiProcess(false)
                            .build(), initCallback);
        }
    }

    public IDPWidget createDrawWidget(DPWidgetDrawParams params) {
        return getFactory().createDraw(params);
    }

    public IDPWidget createNewsWidget(DPWidgetNewsParams params) {
        return getFactory().createNewsOneTab(params);
    }

    /**
     * Looks up DPSdk.factory() on every call rather than caching it.
     */
    private IDPWidgetFactory getFactory() {
        return DPSdk.factory();
    }
}
