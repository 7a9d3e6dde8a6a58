/* Stand-in for the Pangle ad SDK (com.bytedance.sdk.openadsdk), which no registry serves. The app
 * calls only its initialisation: init() answers through the callback on the main thread, success
 * once it has an app id. */
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/** SDK initialisation. */
public class TTAdSdk {
    /** Told how initialisation went. */
    public interface InitCallback {
        void success();

        void fail(int code, String msg);
    }

    /** The error code of an init without an app id. */
    public static final int ERROR_NO_APP_ID = 4000;

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static volatile TTAdConfig config;

    public static void init(Context context, TTAdConfig adConfig, final InitCallback callback) {
        final boolean ok = context != null && adConfig != null && adConfig.getAppId() != null
                && !adConfig.getAppId().isEmpty();
        if (ok) {
            config = adConfig;
        }
        if (callback == null) {
            return;
        }
        MAIN.post(() -> {
            if (ok) {
                callback.success();
            } else {
                callback.fail(ERROR_NO_APP_ID, "app id is empty");
            }
        });
    }

    public static boolean isInitSuccess() {
        return config != null;
    }
}
