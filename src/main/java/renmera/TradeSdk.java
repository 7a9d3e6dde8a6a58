/*
 * Holds the trade SDK's configuration and the facts it derives about the app in one eagerly made
 * instance that implements TradeInit.Provider. init stores the values it is given, runs
 * initWithContext to record launch times and reload the user id, and registers lifecycle callbacks
 * that count started activities for isActive. The client id and device id are made lazily on first
 * request and persisted in the private trade_sdk preferences. Version and install data are read
 * again from the package manager on every call. Most getters depend on the context that init or
 * initWithContext sets first, because prefs() and the package lookups dereference it.
 */
package renmera;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

/**
 * The trade SDK's provider: holds what initSdk was given and what it works out from the
 * application (versions, install times, launch times, the device id), and answers SdkFacade's
 * getters through TradeInit.
 */
public final class TradeSdk implements TradeInit.Provider {
    private static final String PREFS = "trade_sdk";
    private static final String KEY_FIRST_LAUNCH = "first_launch";
    private static final String KEY_LAST_LAUNCH = "last_launch";
    private static final String KEY_DEVICE_ID = "device_id";
    private static final String KEY_USER_ID = "user_id";
    private static final String KEY_CLIENT_ID = "client_id";
    private static final int SDK_VERSION_CODE = 1;
    private static final String SDK_VERSION_NAME = "1.0.0";

    private static final TradeSdk INSTANCE = new TradeSdk();

    private Application application;
    private Context context;
    private String appKey = "";
    private boolean debug;
    private String channel = "";
    private int splashMode;
    private int accelerator;
    private long firstLaunchTime;
    private long lastLaunchTime;
    /**
     * Cache for getDeviceId, filled on the first successful call and returned directly afterwards.
     */
    private volatile String deviceId;
    private volatile String userId;
    private final List<String> tags = new ArrayList<>();
    /**
     * Number of activities between onStart and onStop; isActive reports whether it is above zero.
     */
    private volatile int startedActivities;

    private TradeSdk() {
    }

    public static TradeSdk getInstance() {
        return INSTANCE;
    }

    public void init(Application application, int appId, String appKey, boolean debug, String channel,
                     int splashMode, int accelerator) {
        this.application = application;
        // Null key and channel are stored as empty strings, so getAppKey and getChannelId never
        // return null.
        this.appKey = appKey == null ? "" : appKey;
        this.debug = debug;
        this.channel = channel == null ? "" : channel;
        this.splashMode = splashMode;
        this.accelerator = accelerator;
        initWithContext(application);
        // Only the started and stopped callbacks do anything. They keep startedActivities in step
        // with the foreground state.
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
                startedActivities++;
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
                // The guard keeps the count from going negative, for example when an activity
                // started before these callbacks were registered later stops.
                if (startedActivities > 0) {
                    startedActivities--;
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    /** Sets the context and records this launch; the first launch time is kept once set. */
    public void initWithContext(Context context) {
        Context app = context.getApplicationContext();
        this.context = app == null ? context : app;
        // Fills in application when only initWithContext was called and the resolved context is
        // the Application.
        if (application == null && this.context instanceof Application) {
            application = (Application) this.context;
        }
        SharedPreferences prefs = prefs();
        long now = System.currentTimeMillis();
        firstLaunchTime = prefs.getLong(KEY_FIRST_LAUNCH, 0L);
        // Zero or a negative value means no first launch is recorded yet. Only then is the time
        // written, so later calls keep the original value.
        if (firstLaunchTime <= 0L) {
            firstLaunchTime = now;
            prefs.edit().putLong(KEY_FIRST_LAUNCH, now).apply();
        }
        // The last launch is overwritten on every call, so after initialisation it equals this
        // start and the previous value is gone.
        lastLaunchTime = now;
        prefs.edit().putLong(KEY_LAST_LAUNCH, now).apply();
        // Restores the user id saved by setUserId, so it survives restarts. A missing entry gives
        // an empty string.
        userId = prefs.getString(KEY_USER_ID, "");
    }

    private SharedPreferences prefs() {
        // Needs context to be set; calling it before init or initWithContext dereferences null.
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** The icon (or other resource) id passed as the last argument of init. */
    public int getAccelerator() {
        return accelerator;
    }

    public void setUserId(String userId) {
        this.userId = userId == null ? "" : userId;
        prefs().edit().putString(KEY_USER_ID, this.userId).apply();
        TradeInit.notifyAttributeChanged("user_id", this.userId);
    }

    public void setTags(List<String> newTags) {
        synchronized (tags) {
            tags.clear();
            if (newTags != null) {
                tags.addAll(newTags);
            }
        }
        // Listeners receive the tags joined by commas. For example, ["a","b"] becomes "a,b", and a
        // null or empty list becomes "".
        TradeInit.notifyAttributeChanged("tags", TextUtils.join(",", getTagList()));
    }

    /**
     * The install's client id, as the app uses it (the requests' "clientId", a user id cut from its
     * digits 8 to 24): 32 hex digits, made once and kept.
     */
    @Override
    public String getAppId() {
        SharedPreferences prefs = prefs();
        String id = prefs.getString(KEY_CLIENT_ID, null);
        // A missing or empty stored id triggers a new one: a random UUID with its four hyphens
        // removed, giving 32 hex digits. It is saved so every later call returns the same value.
        if (TextUtils.isEmpty(id)) {
            id = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(KEY_CLIENT_ID, id).apply();
        }
        return id;
    }

    @Override
    public String getAppKey() {
        return appKey;
    }

    /** The Android id, or a random id made once and kept when the device gives none. */
    @SuppressLint("HardwareIds")
    @Override
    public String getDeviceId() {
        String id = deviceId;
        if (!TextUtils.isEmpty(id)) {
            return id;
        }
        try {
            // Reading the Android id can throw or return an empty value; both cases fall through
            // to the stored random id.
            id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception ignored) {
            id = null;
        }
        if (TextUtils.isEmpty(id)) {
            // The fallback id is made and persisted the same way as the client id, but under its
            // own key, so the two ids differ.
            SharedPreferences prefs = prefs();
            id = prefs.getString(KEY_DEVICE_ID, null);
            if (TextUtils.isEmpty(id)) {
                id = UUID.randomUUID().toString().replace("-", "");
                prefs.edit().putString(KEY_DEVICE_ID, id).apply();
            }
        }
        deviceId = id;
        return id;
    }

    @Override
    public String getUserId() {
        return userId == null ? "" : userId;
    }

    @Override
    public boolean isDebugMode() {
        return debug;
    }

    @Override
    public List<String> getTagList() {
        synchronized (tags) {
            // Returns an unmodifiable snapshot copied under the lock, so callers can iterate it
            // while setTags replaces the contents.
            return Collections.unmodifiableList(new ArrayList<>(tags));
        }
    }

    @Override
    public long getFirstLaunchTime() {
        return firstLaunchTime;
    }

    @Override
    public long getLastLaunchTime() {
        return lastLaunchTime;
    }

    /** True once init has given the SDK a context. */
    @Override
    public boolean isEnabled() {
        return context != null;
    }

    /** True in the app's main process, where the cloud worker and the uploads run. */
    @Override
    public boolean isRunning() {
        return isMainProcess();
    }

    /** True while one of the app's activities is started (the app is in the foreground). */
    @Override
    public boolean isActive() {
        return startedActivities > 0;
    }

    @Override
    public boolean isLogEnabled() {
        return debug;
    }

    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public Application getApplication() {
        return application;
    }

    @Override
    public String getPackageName() {
        return context.getPackageName();
    }

    private PackageInfo packageInfo() {
        // Any lookup failure yields null, which the version and install getters turn into 0 or "".
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public int getAppVersionCode() {
        PackageInfo info = packageInfo();
        // The legacy int versionCode field is used, so a long version code's high part is not
        // reported.
        return info == null ? 0 : info.versionCode;
    }

    @Override
    public String getAppVersionName() {
        PackageInfo info = packageInfo();
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    @Override
    public int getSdkVersionCode() {
        return SDK_VERSION_CODE;
    }

    @Override
    public String getSdkVersionName() {
        return SDK_VERSION_NAME;
    }

    @Override
    public long getInstallTime() {
        PackageInfo info = packageInfo();
        return info == null ? 0L : info.firstInstallTime;
    }

    @Override
    public long getUpdateTime() {
        PackageInfo info = packageInfo();
        return info == null ? 0L : info.lastUpdateTime;
    }

    @Override
    public String getChannelId() {
        return channel;
    }

    @Override
    public int getSplashMode() {
        return splashMode;
    }

    /** True in the main process (the one the manifest names for the application). */
    @Override
    public boolean isProcessMainLooper() {
        return isMainProcess();
    }

    private boolean isMainProcess() {
        String name = ProcessUtil.getCurrentProcessName();
        // An unknown process name or a missing context counts as the main process. Otherwise the
        // names must match: "app:push" against "app" gives false.
        return name == null || context == null || name.equals(context.getApplicationInfo().processName);
    }
}
