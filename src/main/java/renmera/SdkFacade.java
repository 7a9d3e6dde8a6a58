/*
 * Static entry point that routes SDK queries to the provider registered in TradeInit and to
 * optional TradeInit hooks. The init methods register the TradeSdk singleton as the provider
 * before initializing it. The provider getters forward to TradeInit.getProvider(), so they rely on
 * a provider having been set. Event logging, cloud values and listener registration go through
 * optional hooks and do nothing, or return the default, when the hook is absent.
 */
package renmera;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class SdkFacade {

    private static CloudConfigFile cloudConfig;
    private static long lastUpdateTime;

    public static void logEvent(String placementId, int adId, Bundle bundle) {
        TradeInit.EventReporter logger = TradeInit.getEventReporter();
        // Events are dropped silently when no reporter is registered.
        if (logger == null) {
            return;
        }
        logger.logEvent(placementId, adId, bundle);
    }

    public static void addAttributeListener(TradeInit.AttributeListener attributeListener) {
        TradeInit.addAttributeListener(attributeListener);
    }

    public static String getCloudString(String key, String defaultValue) {

        // Without a cloud file reader, the caller's default is returned unchanged.
        TradeInit.CloudFileReader cloudFileReader = TradeInit.getCloudFileReader();
        if (cloudFileReader != null) {
            return cloudFileReader.getCloudValue(key, defaultValue);
        }
        return defaultValue;
    }

    public static String getCloudStringOrDefault(String file, String key, String defaultValue) {
        TradeInit.CloudFileReader cloudFileReader = TradeInit.getCloudFileReader();
        // A registered reader takes precedence, and the assets fallback below is used only when
        // none is set.
        if (cloudFileReader != null) {
            return cloudFileReader.getFileProperty(file, key, defaultValue);
        }
        InputStream is = null;
        // The fallback loads the asset as Java Properties, so an asset line "k=v" returns "v" for
        // key "k". A missing asset or an IO error returns defaultValue. getContext here relies on
        // a provider being set.
        try {
            is = getContext().getAssets().open(file);
            Properties properties = new Properties();
            properties.load(is);
            return properties.getProperty(key, defaultValue);
        } catch (IOException e) {
        } finally {
            // Closes the stream whether the load succeeded or failed, and leaves it null when open
            // threw.
            IoUtils.closeQuietly(is);
        }
        return defaultValue;
    }

    public static void addCloudFileListener(CloudFileListener listener, String... files) {
        TradeInit.CloudFileReader cloudFileReader = TradeInit.getCloudFileReader();
        // When no reader is registered, the listener is dropped, not queued for later
        // registration.
        if (cloudFileReader != null) {
            cloudFileReader.addCloudFileListener(listener, files);
        }
    }

    public static void addCloudAttributeListener(CloudAttributeListener listener, String... files) {
        TradeInit.CloudFileReader cloudFileReader = TradeInit.getCloudFileReader();
        if (cloudFileReader != null) {
            cloudFileReader.addCloudAttributeListener(listener, files);
        }
    }

    public static CloudConfigFile getCloudConfig() {
        return null;
    }

    public static boolean isMainThread() {
        // Compares the main looper with the calling thread's looper. A thread without a looper
        // gets null from myLooper, so the result is false.
        return Looper.getMainLooper() == Looper.myLooper();
    }

    public static void initSdk(Application application, int appId, String appKey, boolean debug,
                               String channel, int splashMode, int accelerator) {
        // The provider is registered before init runs, so SdkFacade getters resolve to TradeSdk
        // even during initialization.
        TradeInit.setProvider(TradeSdk.getInstance());
        TradeSdk.getInstance()
                .init(application, appId, appKey, debug, channel,
                        splashMode, accelerator);
    }


    public static void initSdkWithContext(Context context) {
        // Uses the same order as initSdk: register the provider first, then initialize with only a
        // context.
        TradeInit.setProvider(TradeSdk.getInstance());
        TradeSdk.getInstance().initWithContext(context);
    }

    public static String getAppId() {
        return TradeInit.getProvider().getAppId();
    }

    public static String getAppKey() {
        return TradeInit.getProvider().getAppKey();
    }

    public static String getDeviceId() {
        // This device id is copied into every ad report event built by
        // AdEventReporter.buildAdEvent.
        return TradeInit.getProvider().getDeviceId();
    }

    public static String getUserId() {
        return TradeInit.getProvider().getUserId();
    }

    public static boolean isDebugMode() {
        return TradeInit.getProvider().isDebugMode();
    }

    public static List<String> getTagList() {
        return TradeInit.getProvider().getTagList();
    }

    public static long getFirstLaunchTime() {
        return TradeInit.getProvider().getFirstLaunchTime();
    }

    public static long getLastLaunchTime() {
        return TradeInit.getProvider().getLastLaunchTime();
    }

    public static boolean isEnabled() {
        return TradeInit.getProvider().isEnabled();
    }

    public static boolean isRunning() {
        return TradeInit.getProvider().isRunning();
    }

    public static boolean isActive() {
        return TradeInit.getProvider().isActive();
    }

    public static boolean isLogEnabled() {
        return TradeInit.getProvider().isLogEnabled();
    }

    public static Context getContext() {
        return TradeInit.getProvider().getContext();
    }

    public static Application getApplication() {
        return TradeInit.getProvider().getApplication();
    }

    public static String getPackageName() {
        return TradeInit.getProvider().getPackageName();
    }

    public static int getAppVersionCode() {
        return TradeInit.getProvider().getAppVersionCode();
    }

    public static String getAppVersionName() {
        return TradeInit.getProvider().getAppVersionName();
    }

    public static int getSdkVersionCode() {
        return TradeInit.getProvider().getSdkVersionCode();
    }

    public static String getSdkVersionName() {
        return TradeInit.getProvider().getSdkVersionName();
    }

    public static long getInstallTime() {
        return TradeInit.getProvider().getInstallTime();
    }

    public static long getUpdateTime() {
        return TradeInit.getProvider().getUpdateTime();
    }

    public static String getChannelId() {
        return TradeInit.getProvider().getChannelId();
    }

    public static int getSplashMode() {
        return TradeInit.getProvider().getSplashMode();
    }

    public static boolean isProcessMainLooper() {
        return TradeInit.getProvider().isProcessMainLooper();
    }


    /**
     * Receives the updated file name together with a map of its attribute values.
     */
    public interface CloudAttributeListener {
        void onCloudAttributeUpdated(String fileName, Map<String, String> value);
    }

    /**
     * Receives only the name of the updated cloud file.
     */
    public interface CloudFileListener {
        void onCloudFileUpdated(String fileName);
    }

}
