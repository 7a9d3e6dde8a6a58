package renmera;

import android.content.Context;
import android.util.Log;

import java.io.InputStream;
import java.util.Properties;

/**
 * A cloud settings file in .prop form (key=value lines) read as one config: the received copy of
 * the file, else the packaged asset of that name. Values are loaded on first use and again when a
 * subclass registered for automatic reload hears that the file was updated.
 */
@Deprecated
public class BaseCloudConfig {
    private static final String TAG = "CloudConfig";

    protected final Context context;
    protected final String fileName;
    /** Address the file is published at (informational; the cloud layer fetches it). */
    protected final String url;
    private final boolean debug;
    private final boolean viewNet;
    private volatile Properties properties;

    protected BaseCloudConfig(Context context, String fileName, String url, boolean debug) {
        this(context, fileName, url, debug, false);
    }

    /** viewNet: also log where each value came from (file or default). */
    protected BaseCloudConfig(Context context, String fileName, String url, boolean debug, boolean viewNet) {
        this.context = context;
        this.fileName = fileName;
        this.url = url;
        this.debug = debug;
        this.viewNet = viewNet;
    }

    /** Reloads config whenever the cloud file fileName is updated. */
    protected static void addAutoReload(String fileName, final BaseCloudConfig config) {
        CloudConfig.setFileListener(new CloudConfig.OnFileUpdatedListener() {
            @Override
            public void onCloudFileUpdated(String name) {
                config.reload();
            }
        }, fileName);
    }

    /** Forgets the loaded values; the next read loads the file again. */
    public void reload() {
        properties = null;
    }

    private Properties load() {
        Properties p = properties;
        if (p != null) {
            return p;
        }
        p = new Properties();
        InputStream in = FileStore.openStream(context, fileName);
        if (in != null) {
            try {
                p.load(in);
            } catch (Exception e) {
                if (debug) {
                    Log.w(TAG, "cannot read " + fileName, e);
                }
            } finally {
                IoUtils.closeQuietly(in);
            }
        }
        properties = p;
        return p;
    }

    /** The value of key, or defaultValue when the file has none. */
    public String get(String key, String defaultValue) {
        String value = load().getProperty(key);
        if (viewNet) {
            Log.d(TAG, fileName + ": " + key + "=" + (value == null ? "(default) " + defaultValue : value));
        }
        return value == null ? defaultValue : value;
    }

    /** The whole-number value of key, or defaultValue when it is unset or not a whole number. */
    public int getInt(String key, int defaultValue) {
        String value = get(key, null);
        if (value == null) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}
