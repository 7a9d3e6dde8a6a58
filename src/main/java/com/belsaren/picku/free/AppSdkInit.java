package com.belsaren.picku.free;

import android.app.Application;

import com.fennomex.camera.lite.notification.NotifyScheduler;

import kotlin.jvm.internal.Intrinsics;

import renmera.ScreenOffReceiver;

/**
 * Starts the SDKs that may run only once the user has agreed to the privacy terms: the Odin
 * server config, the Nox update client, and the lifecycle, logger and ads setup of
 * {@link AppSdkInit2#initAll}, then the screen-off ad preload and the new-photo notices. CameraApp
 * calls initSdks when the agreement was given in an earlier run; the splash (and a cloud switch)
 * call initAfterAgreement once the user agrees. Either way the SDKs start once per process.
 */
public final class AppSdkInit {
    public static final CompanionHelper Companion = new CompanionHelper();

    private static volatile boolean initialized;

    private final AppSdkInit2 sdkInit = new AppSdkInit2();

    public final void initSdks(Application application) {
        Intrinsics.checkNotNullParameter(application, "application");
        synchronized (AppSdkInit.class) {
            if (initialized) {
                return;
            }
            initialized = true;
        }
        sdkInit.initOdin(application);
        sdkInit.initNox(application);
        sdkInit.initAll(application);
        new ScreenOffReceiver().register(application);
        NotifyScheduler.Companion.getInstance().start(application);
    }

    public final void initAfterAgreement(Application application) {
        initSdks(application);
    }

    public static final class CompanionHelper {
        private CompanionHelper() {
        }

        public final boolean isInitialized() {
            return initialized;
        }
    }
}
