/* Stand-in for the Pangle content SDK (com.bytedance.sdk.dp), which no registry serves: a widget
 * shows a plain feed made from its request (news rows, or full-screen video items, with ads among
 * them) in its own fragment and tells the listeners it is given on the main thread;
 * DPStandIn.noFill makes every feed request answer with an error. */
package com.bytedance.sdk.dp;

import android.content.Context;

/** SDK initialisation, and the factory of content widgets. */
public class DPSdk {
    private static volatile DPSdkConfig config;
    private static final IDPWidgetFactory FACTORY = new IDPWidgetFactory() {
        @Override
        public IDPWidget createDraw(DPWidgetDrawParams params) {
            return new DPWidget(params);
        }

        @Override
        public IDPWidget createNewsOneTab(DPWidgetNewsParams params) {
            return new DPWidget(params);
        }
    };

    /** Succeeds (told through the config's listener, on the main thread) once it has an app id. */
    public static void init(Context context, DPSdkConfig sdkConfig) {
        final boolean ok = context != null && sdkConfig != null && sdkConfig.appId != null
                && !sdkConfig.appId.isEmpty();
        if (ok) {
            config = sdkConfig;
        }
        if (sdkConfig != null && sdkConfig.initListener != null) {
            DPStandIn.post(() -> sdkConfig.initListener.onInitComplete(ok));
        }
    }

    public static boolean isInitSuccess() {
        return config != null;
    }

    public static IDPWidgetFactory factory() {
        return FACTORY;
    }
}
