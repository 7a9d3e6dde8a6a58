/*
 * Wraps setup of the DP content SDK behind the SdkInitializer contract. DPSdkOptions captures the
 * application context and config values. Its initialize checks the calling thread, then builds a
 * DPSdkConfig on a worker thread through TaskExecutor and calls DPSdk.init. The SDK's completion
 * listener maps its boolean result to one of the two caller callbacks. Every instance reports the
 * same fixed name from getClassName, so a registry keyed by that name treats all of them as one
 * initializer.
 */
package com.galmera.newhorizons;

import android.content.Context;

import com.bytedance.sdk.dp.DPSdk;
import com.bytedance.sdk.dp.DPSdkConfig;
import com.galmera.newhorizons.util.CompatKt;
import com.galmera.newhorizons.util.TaskExecutor;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Unit;

public abstract class DPSdkInitializer implements SdkInitializer {
    /**
     * Assigned only in the base constructor, so it holds the same value for every instance
     * whatever options the subclass carries.
     */
    private final String initializerName;
    @Override
    public final String getClassName() {
        return initializerName;
    }
    public static final class DPSdkOptions extends DPSdkInitializer {
        private final Context appContext;
        private final String appId;
        private final String secureKey;
        private final String partner;
        private final boolean debug;
        private final boolean needInitAppLog;

        /**
         * Default-argument bridge: bit 16 of mask resets debug to false, and bit 32 resets
         * needInitAppLog. For example, 48 is 16|32, so both become false.
         */
        public DPSdkOptions(Context context, String appId, String secureKey, String partner, boolean debug, boolean needInitAppLog, int mask, DefaultConstructorMarker defaultConstructorMarker) {
            this(context, appId, secureKey, partner, (mask & 16) != 0 ? false : debug, (mask & 32) != 0 ? false : needInitAppLog);
        }
        public DPSdkOptions(Context context, String appId, String secureKey, String partner, boolean debug, boolean needInitAppLog) {
            super();
            Intrinsics.checkParameterIsNotNull(context, "context");
            this.appId = appId;
            this.secureKey = secureKey;
            this.partner = partner;
            this.debug = debug;
            this.needInitAppLog = needInitAppLog;
            // Keeps the application context rather than the one passed in, so the stored reference
            // does not tie this object to a shorter-lived context such as an Activity.
            Context applicationContext = context.getApplicationContext();
            Intrinsics.checkExpressionValueIsNotNull(applicationContext, "context.applicationContext");
            appContext = applicationContext;
        }

        @Override
        public void initialize(Function0<Unit> onSuccess, Function0<Unit> onFailure) {
            Intrinsics.checkParameterIsNotNull(onSuccess, "onSuccess");
            Intrinsics.checkParameterIsNotNull(onFailure, "onFailure");
            // Must be called on the main thread, although the SDK setup itself is handed to
            // TaskExecutor.executeOnWorkThread.
            CompatKt.ensureMainThread();
            TaskExecutor.INSTANCE.executeOnWorkThread(new Runnable() {
                public final void run() {
                    // Every builder value comes from fields captured at construction. The config
                    // is built inside the worker task, so none of this work runs on the calling
                    // thread.
                    DPSdkConfig config = new DPSdkConfig.Builder().debug(debug).needInitAppLog(needInitAppLog).partner(partner).secureKey(secureKey).appId(appId).initListener(new DPSdkConfig.InitListener() {
                        // Exactly one of onSuccess or onFailure is chosen per completion. The call
                        // goes through TaskExecutor.postToMainThread and does not run inside the SDK listener.
                        public final void onInitComplete(final boolean success) {
                            TaskExecutor.INSTANCE.postToMainThread(new Runnable() {
                                final public void run() { (success ? onSuccess : onFailure).invoke(); }
                            });
                        }
                    }).build();
                    // The init listener set above is the only path to onSuccess or onFailure; if
                    // DPSdk.init never reports completion, neither callback runs.
                    DPSdk.init(DPSdkOptions.this.appContext, config);
                }
            });
        }
    }

    public DPSdkInitializer() {
        this.initializerName = "com.galmera.newhorizons.PangolinDPSdkInitializer";
    }
}
