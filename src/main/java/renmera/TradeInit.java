package renmera;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Registry of the trade SDK layer: the provider behind SdkFacade's getters, the event reporter,
 * the cloud reader (set by CloudBridge once the cloud layer starts) and the attribute listeners.
 */
public final class TradeInit {
    private static volatile Provider provider;
    private static volatile EventReporter eventReporter;
    private static volatile CloudFileReader cloudFileReader;
    private static final List<AttributeListener> attributeListeners = new ArrayList<>();

    private TradeInit() {
    }

    /** What the app and the device report about themselves; TradeSdk is the one provider. */
    public interface Provider {
        String getAppId();

        String getAppKey();

        String getDeviceId();

        String getUserId();

        boolean isDebugMode();

        List<String> getTagList();

        long getFirstLaunchTime();

        long getLastLaunchTime();

        boolean isEnabled();

        boolean isRunning();

        boolean isActive();

        boolean isLogEnabled();

        Context getContext();

        Application getApplication();

        String getPackageName();

        int getAppVersionCode();

        String getAppVersionName();

        int getSdkVersionCode();

        String getSdkVersionName();

        long getInstallTime();

        long getUpdateTime();

        String getChannelId();

        int getSplashMode();

        boolean isProcessMainLooper();
    }

    /** Receives the events SdkFacade.logEvent hands on. */
    public interface EventReporter {
        void logEvent(String name, int eventId, Bundle bundle);
    }

    /** Told when one of the provider's attributes (user id, tags, channel, ...) changes. */
    public interface AttributeListener {
        void onAttributeChanged(String name, String value);
    }

    /** Reads cloud settings and cloud files; the cloud layer registers itself as this reader. */
    public interface CloudFileReader {
        /** The value of key among the global cloud settings, or defaultValue. */
        String getCloudValue(String key, String defaultValue);

        /** The value of key in the cloud file, or defaultValue. */
        String getFileProperty(String file, String key, String defaultValue);

        void addCloudFileListener(SdkFacade.CloudFileListener listener, String... files);

        void addCloudAttributeListener(SdkFacade.CloudAttributeListener listener, String... keys);
    }

    public static void setProvider(Provider p) {
        provider = p;
    }

    public static Provider getProvider() {
        return provider;
    }

    public static void setEventReporter(EventReporter reporter) {
        eventReporter = reporter;
    }

    public static EventReporter getEventReporter() {
        return eventReporter;
    }

    public static void setListener(CloudFileReader reader) {
        cloudFileReader = reader;
    }

    public static CloudFileReader getCloudFileReader() {
        return cloudFileReader;
    }

    public static void addAttributeListener(AttributeListener listener) {
        if (listener == null) {
            return;
        }
        synchronized (attributeListeners) {
            if (!attributeListeners.contains(listener)) {
                attributeListeners.add(listener);
            }
        }
    }

    /** Tells every registered attribute listener that name now has value. */
    public static void notifyAttributeChanged(String name, String value) {
        List<AttributeListener> copy;
        synchronized (attributeListeners) {
            copy = new ArrayList<>(attributeListeners);
        }
        for (AttributeListener listener : copy) {
            listener.onAttributeChanged(name, value);
        }
    }
}
