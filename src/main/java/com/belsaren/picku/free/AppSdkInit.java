package com.belsaren.picku.free;

import android.app.Application;
import android.content.Intent;
import android.content.IntentFilter;

import com.fennomex.camera.lite.notification.NotifyScheduler;
import com.telbetec.newera.SceneInitializer;

import java.util.ArrayList;
import java.util.Arrays;

import kotlin.jvm.internal.Intrinsics;

import org.natural.api.HawkEyeSDK;

import renmera.LockScreenCallback;
import renmera.ScreenOffReceiver;
import renmera.ScreenStateReceiver;
import renmera.TemplateScene;
import renmera.UiElementProvider;
import renmera.UnlockDetector;
import renmera.WallpaperScene;

/**
 * Starts the SDKs that may run only once the user has agreed to the privacy terms: the Odin
 * server config, the Nox update client, the lifecycle, logger and ads setup of
 * {@link AppSdkInit2#initAll}, the lock screen with the app's entries, the scenes that unlock and
 * charging bring up, the screen-state receiver (screen on and unlock are broadcasts that only a
 * receiver registered from code gets), the screen-off ad preload and the new-photo notices.
 * CameraApp calls initSdks when the agreement was given in an earlier run; the splash (and a cloud
 * switch) call initAfterAgreement once the user agrees. Either way the SDKs start once per process.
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
        HawkEyeSDK.init(application, new LockScreenCallback(), new UiElementProvider());
        SceneInitializer.configure(new UnlockDetector.Provider() {
            @Override
            public boolean isEnabled() {
                return HawkEyeSDK.isEnabled();
            }

            @Override
            public String getAction() {
                return HawkEyeSDK.getUnlockReceiver();
            }
        });
        SceneInitializer.initialize(application, new ArrayList<>(Arrays.asList(WallpaperScene.INSTANCE, TemplateScene.INSTANCE)), null, false);
        IntentFilter screen = new IntentFilter(Intent.ACTION_SCREEN_ON);
        screen.addAction(Intent.ACTION_USER_PRESENT);
        screen.addAction(HawkEyeSDK.getUnlockReceiver());
        application.registerReceiver(new ScreenStateReceiver(), screen);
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
