/*
 * Reads debug switches from a properties file at the root of external storage, and maps a provider
 * number to a SourceIds implementation for a given ad type. getDebugString finds the file through
 * getDebugFile, loads it as java.util.Properties and returns one key. getDebugInt parses that
 * value with a fallback, and isDebugDisabled and getDebugProviderId build on getDebugInt. A
 * missing context, permission, file or key, or an unparsable value, ends in null or the supplied
 * default.
 */
package renmera;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import androidx.core.content.PermissionChecker;

import java.io.File;
import java.io.FileReader;
import java.util.Properties;

public class DebugStrategyUtil {
    private static String TAG = "Hulk.DebugStrategyUtil";

    /**
     * Always returns false, whatever the context.
     */
    public static boolean isEnabled(Context context) {
        return false;
    }

    public static boolean isDebugDisabled(Context context) {
        if (null == context) {
            return false;
        }

        // Only the value 1 turns debug off. A value of 0, any other number, a missing key or a
        // missing file all give false.
        int result = getDebugInt(context, "hulk_ad_debug_switch.prop", "disableDebug", 0);
        if (result == 0) {
            return false;
        } else if (result == 1) {
            return true;
        }

        return false;
    }

    public static File getDebugFile(Context context, String propertyName) {
        File propertyFile = null;

        if (null == context || TextUtils.isEmpty(propertyName)) {
            return propertyFile;
        }

        // From API 23 on, the file is returned only when READ_EXTERNAL_STORAGE has been granted at
        // runtime. On earlier versions that permission is granted at install, so no check is made.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (PermissionChecker.checkSelfPermission(context, "android.permission.READ_EXTERNAL_STORAGE") == PermissionChecker.PERMISSION_GRANTED) {
                propertyFile = new File(Environment.getExternalStorageDirectory(), propertyName);
            }
        } else {
            propertyFile = new File(Environment.getExternalStorageDirectory(), propertyName);
        }

        return propertyFile;
    }

    public static int getDebugInt(Context context, String propertyName, String key, int defalutValue) {
        String debugValue = getDebugString(context, propertyName, key);
        if (!TextUtils.isEmpty(debugValue)) {
            try {
                // Example: the value "2" returns 2, while "abc" prints the NumberFormatException
                // and returns defalutValue unchanged.
                defalutValue = Integer.parseInt(debugValue);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return defalutValue;
    }

    public static String getDebugString(Context context, String propertyName, String key) {
        String value = null;
        if (null == context || TextUtils.isEmpty(propertyName) || TextUtils.isEmpty(key)) {
            return value;
        }

        File propertyFile = getDebugFile(context, propertyName);
        if (null == propertyFile || !propertyFile.exists()) {
            return value;
        }

        // try-with-resources closes the reader on both the success and the failure path.
        // getProperty returns null for a key the file lacks.
        try (FileReader inputStream = new FileReader(propertyFile)) {
            Properties properties = new Properties();
            properties.load(inputStream);
            return properties.getProperty(key);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return value;
    }

    public static String getDebugProviderId(Context context, AdType hulkAdType) {
        // Defaults to 3, which selects TxSourceIds, when the key or the file is absent.
        int providerId = getDebugInt(context, "hulk_ad_debug_switch.prop", "ad_provider_type", 3);

        SourceIds sourceIds = getProviderById(providerId);
        if (sourceIds == null) {
            return null;
        }

        // Banner types reach the default branch and give null, since SourceIds has no banner
        // getter. A null hulkAdType throws NullPointerException at the switch.
        switch (hulkAdType) {
            case TYPE_NATIVE:
                return sourceIds.getNativeId();
            case TYPE_SPLASH:
                return sourceIds.getSplashId();
            case TYPE_INTERSTITIAL:
                return sourceIds.getInterstitialId();
            case TYPE_REWARD:
                return sourceIds.getRewardId();
            default:
                return null;
        }
    }

    /**
     * Each of the numbers 0 to 6 maps to one of the seven SourceIds classes, with a new instance
     * made on every call. Any other number gives null, which getDebugProviderId passes on.
     */
    private static SourceIds getProviderById(int providerId) {
        switch (providerId) {
            case 0:
                return new PangleSourceIds();
            case 1:
                return new KuaishouSourceIds();
            case 2:
                return new BaiduSourceIds();
            case 3:
                return new TxSourceIds();
            case 4:
                return new GdtSourceIds();
            case 5:
                return new AdxSourceIds();
            case 6:
                return new KlevinSourceIds();
            default:
                return null;
        }
    }
}
