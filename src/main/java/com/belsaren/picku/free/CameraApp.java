package com.belsaren.picku.free;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.util.Log;

import cn.renmera.SplashHulkActivity;

import com.fetching.daemon.DaemonManager;
import com.mob.guard.MobTranPullLockActivity;
import com.mob.guard.MobTranPullUpActivity;
import com.mob.id.MobIDActivity;
import com.mob.id.MobIDSYActivity;
import com.ptu.server.ImageServiceActivity;
import com.qq.e.R;
import com.belsaren.picku.free.utils.DpUtils;
import com.belsaren.picku.free.wakeup.MyWakeActivity;
import com.talleren.lib.launchbox.LaunchBox;
import com.tencent.tinker.entry.ApplicationLike;
import com.fennomex.camera.lite.AppEventHandler;
import com.fennomex.camera.lite.utils.AppUtils;
import com.fennomex.camera.lite.utils.StartupUtils;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import me.weishu.reflection.Reflection;

import okhttp3.internal.platform.PowerGem;

import org.tinker.wrapper.TinkerWrapper;

import renmera.AppInitializer;
import renmera.H5Activity;
import renmera.PrivacyPrefs;
import renmera.ProcessUtil;
import renmera.SdkFacade;
import renmera.ServiceClasses;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

/**
 * Tinker delegate for the application. TinkerApp names this class by its full string, so renaming
 * or moving it also means updating that string.
 */
public final class CameraApp extends ApplicationLike {
    private final AppSdkInit2 appSdkInit = new AppSdkInit2();
    private final AppSdkInit agreedInit = new AppSdkInit();

    public static final CompanionHelper Companion = new CompanionHelper(null);

    private static Application applicationInstance;

    public static long registerWakeTime = 0L;

    public static long FIRST_START_DELAY = 80L;

    public CameraApp(Application application, int tinkerFlags, boolean tinkerLoadVerifyFlag, long applicationStartElapsedTime, long applicationStartMillisTime, Intent tinkerResultIntent) {
        super(application, tinkerFlags, tinkerLoadVerifyFlag, applicationStartElapsedTime, applicationStartMillisTime, tinkerResultIntent);
    }

    /**
     * Runs before onCreate in every process. The WebView data suffix is set first because it has
     * to be in place before any WebView is used in the process.
     */
    @Override
    public void onBaseContextAttached(Context base) {
        Intrinsics.checkNotNullParameter(base, "base");
        super.onBaseContextAttached(base);

        appSdkInit.initWebViewDataSuffix(base);
        SdkFacade.initSdk(getApplication(), 75, "1.1.2.101.1003", false,
                "com.renmera.photo.editor", R.string.app_name, com.fennomex.camera.lite.R.mipmap.ic_launcher_pu);
        TinkerWrapper.loadApplication(this);
        // Only the main process on a Xiaomi or Redmi brand calls Reflection.unseal; other brands
        // and processes skip it.
        if (appSdkInit.isMainProcess() && isXIAOMI())
            Reflection.unseal(getApplication().getApplicationContext());
        AppUtils.initUtils();
    }

    private boolean isXIAOMI() {
        return StringsKt.equals("xiaomi", Build.BRAND, true)
                || StringsKt.equals("redmi", Build.BRAND, true);
    }

    /**
     * Order matters. Each early return skips everything below it, so init meant for a given
     * process has to sit above the return that ends that process.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        applicationInstance = getApplication();
        ApplicationInfo applicationInfo;
        Application application = getApplication();
        if (application == null) {
            applicationInfo = null;
        } else {
            applicationInfo = application.getApplicationInfo();
        }
        // The manifest theme is applied to the Application context, and skipped when the
        // application or its info is null.
        if (applicationInfo != null) {
            int theme = applicationInfo.theme;
            Application application2 = getApplication();
            if (application2 != null) {
                application2.setTheme(theme);
            }
        }

        closeAndroid10Dialog();

        // The crash-reporter process only gets the theme and the dialog step.
        if (appSdkInit.isCrashReporterProcess()) {
            return;
        }

        String currentProcessName = ProcessUtil.getCurrentProcessName();
        Intrinsics.checkNotNullExpressionValue(currentProcessName, "currentProcessName");
        // Push processes stop here, before analytics and PowerGem.
        if (StringsKt.endsWith(currentProcessName, ":pushcore", false) || StringsKt.endsWith(currentProcessName, ":pushservice", false)) {
            Log.w("CameraApp", Intrinsics.stringPlus("skip init for process: ", currentProcessName));
            return;
        }

        // initParam has to come before getInstance().startWork below.
        PowerGem.initParam("com.renmera.photo.editor", "clean", "assist", "other");
        // A DpUtils failure is swallowed so startup carries on.
        try {
            DpUtils.init(getApplication());
        } catch (Exception ignored) {
        }

        AppSdkInit2 appSdkInit = this.appSdkInit;
        Application application3 = getApplication();
        Intrinsics.checkNotNullExpressionValue(application3, "application");
        // Analytics is initialised in every process that gets this far, the gem process included.
        appSdkInit.initAnalytics(application3);

        // the gem process stops its init here
        PowerGem.getInstance().startWork(getApplication());
        // startWork has already run in every remaining process; this check only decides what
        // follows.
        if (PowerGem.isGemProcess()) {
            return;
        }

        // AppInitializer runs only in the exact main process.
        boolean isMainProcess = appSdkInit.isMainProcess();
        if (isMainProcess) {
            AppInitializer.initAll(getApplication());
            com.fennomex.camera.lite.utils.ActivityTracker.register(getApplication());
        }

        org.brizo.libadt.AdtConfig.setDebug(false);
        // One handler instance serves as both the cloud-config listener and the Xrg reporter.
        AppEventHandler neptuneReporter = new AppEventHandler();
        appSdkInit.initAnalyticsConfig(neptuneReporter);
        appSdkInit.initXrgReporter(neptuneReporter);
        PrivacyPrefs.Helper helper = PrivacyPrefs.Companion;
        Application application4 = getApplication();
        Intrinsics.checkNotNullExpressionValue(application4, "application");
        // Privacy not yet agreed: the main process installs the LaunchBox gate and runs startup,
        // and every other process returns with no SDK init.
        if (helper.shouldShowKeyPrivacy(application4)) {
            if (isMainProcess) {
                LaunchBox.setModule(new LaunchBoxModuleImpl());
                LaunchBox.init(getApplication(), new LaunchBox.LaunchFilter() {
                    // Only these exact classes pass; the comparison is by identity, so subclasses
                    // are not whitelisted.
                    private final Class<?>[] allowedActivities = {SplashHulkActivity.class, H5Activity.class, MobTranPullUpActivity.class, MobIDActivity.class,
                            ImageServiceActivity.class, MyWakeActivity.class, MobIDSYActivity.class, MobTranPullLockActivity.class};

                    @Override
                    public void onIntercept(Context context) {}

                    @Override
                    public boolean isPrivacyAgreed() {
                        PrivacyPrefs.Helper helper2 = PrivacyPrefs.Companion;
                        Application application = getApplication();
                        Intrinsics.checkNotNullExpressionValue(application, "application");
                        return !helper2.shouldShowKeyPrivacy(application);
                    }

                    @Override
                    public boolean isWhitelisted(Class<? extends Activity> cls) {
                        for (Class<?> allowed : allowedActivities) {
                            if (cls == allowed) {
                                return true;
                            }
                        }
                        return false;
                    }
                });
                StartupUtils.runStartup();
            }
            return;
        }
        {
            // Privacy already agreed: SDKs start in every process that reaches here, not only the
            // main one.
            AppSdkInit appSdkInit2 = agreedInit;
            Application application5 = getApplication();
            Intrinsics.checkNotNullExpressionValue(application5, "application");
            appSdkInit2.initSdks(application5);
            StartupUtils.runStartup();
        }
    }

    /**
     * Two independent try blocks, so a failure in the first does not skip the second.
     */
    public final void closeAndroid10Dialog() {
        try {
            Class<?> cls = Class.forName("android.content.pm.PackageParser$Package");
            Intrinsics.checkNotNullExpressionValue(cls, "forName(\"android.content.pm.PackageParser\\$Package\")");
            Constructor<?> declaredConstructor = cls.getDeclaredConstructor(String.class);
            Intrinsics.checkNotNullExpressionValue(declaredConstructor, "aClass.getDeclaredConstructor(String::class.java)");
            declaredConstructor.setAccessible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Sets the ActivityThread flag that marks the hidden-API warning as already shown. If the
        // class, method or field is missing, the exception is ignored and nothing changes.
        try {
            Class<?> forName = Class.forName("android.app.ActivityThread");
            Intrinsics.checkNotNullExpressionValue(forName, "forName(\"android.app.ActivityThread\")");
            Method declaredMethod = forName.getDeclaredMethod("currentActivityThread");
            Intrinsics.checkNotNullExpressionValue(declaredMethod, "cls.getDeclaredMethod(\"currentActivityThread\")");
            declaredMethod.setAccessible(true);
            Object invoke = declaredMethod.invoke(null);
            Intrinsics.checkNotNullExpressionValue(invoke, "declaredMethod.invoke(null)");
            Field declaredField = forName.getDeclaredField("mHiddenApiWarningShown");
            Intrinsics.checkNotNullExpressionValue(declaredField, "cls.getDeclaredField(\"mHiddenApiWarningShown\")");
            declaredField.setAccessible(true);
            declaredField.setBoolean(invoke, true);
        } catch (Exception ignored) {
        }
    }

    public static final class CompanionHelper {
        private CompanionHelper() {
        }

        /**
         * Returns null until onCreate has run in this process.
         */
        public final Application getApplicationInstance() {
            return CameraApp.applicationInstance;
        }

        public final Context getAppContext() {
            Application application = SdkFacade.getApplication();
            Intrinsics.checkNotNullExpressionValue(application, "getApplicationContext()");
            return application;
        }

        /**
         * Throws when the application is not set up yet in this process, so a caller that reads
         * app-wide state fails at once instead of later.
         */
        public final void ensureInitialized() {
            getAppContext();
        }

        /** The application context, as getAppContext(). */
        public final Context getGlobalContext() {
            return getAppContext();
        }

        /** The application context, as getAppContext(). */
        public final Context getContext() {
            return getAppContext();
        }

        public final void startKeepAlive() {
            DaemonManager.start(SdkFacade.getContext(), ServiceClasses.getPrimaryJobService(), ServiceClasses.getSecondaryJobService(),
                    ServiceClasses.getKeepAliveService(), ServiceClasses.getWakeupReceiver());
        }

        /**
         * The marker argument is ignored.
         */
        public CompanionHelper(DefaultConstructorMarker marker) {
            this();
        }
    }

    public static Context getGlobalContext() {
        return Companion.getAppContext();
    }

    public static void initKeepAlive() {
        Companion.startKeepAlive();
    }



}
