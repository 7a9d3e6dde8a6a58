package renmera;

import android.os.Build;
import android.text.TextUtils;

import java.lang.reflect.Method;
import java.util.Locale;

/**
 * Which vendor system the device runs. The primary and secondary ROMs (MIUI and EMUI) handle
 * screenshots themselves, so the app's screenshot popup and its switch in the settings are left
 * out there.
 */
public final class RomUtils {
    private static final String[] CHINESE_VENDORS = {
            "xiaomi", "redmi", "huawei", "honor", "oppo", "vivo", "realme", "oneplus", "meizu",
            "lenovo", "zte", "nubia", "smartisan", "coolpad", "letv", "gionee", "360"};

    private RomUtils() {
    }

    /** MIUI. */
    public static boolean matchesPrimaryRom() {
        return !TextUtils.isEmpty(getSystemProperty("ro.miui.ui.version.name")) || vendorIs("xiaomi", "redmi");
    }

    /** EMUI (and the Honor builds of it). */
    public static boolean matchesSecondaryRom() {
        return !TextUtils.isEmpty(getSystemProperty("ro.build.version.emui")) || vendorIs("huawei", "honor");
    }

    /** Flyme (Meizu). */
    public static boolean isFlyme() {
        String display = getSystemProperty("ro.build.display.id");
        return (display != null && display.toLowerCase(Locale.ROOT).contains("flyme")) || vendorIs("meizu");
    }

    /** A ROM of one of the vendors that sell mainly in China. */
    public static boolean isChineseRom() {
        return vendorIs(CHINESE_VENDORS);
    }

    private static boolean vendorIs(String... vendors) {
        String manufacturer = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase(Locale.ROOT);
        String brand = Build.BRAND == null ? "" : Build.BRAND.toLowerCase(Locale.ROOT);
        for (String vendor : vendors) {
            if (manufacturer.contains(vendor) || brand.contains(vendor)) {
                return true;
            }
        }
        return false;
    }

    private static String getSystemProperty(String key) {
        try {
            Class<?> cls = Class.forName("android.os.SystemProperties");
            Method get = cls.getMethod("get", String.class);
            return (String) get.invoke(null, key);
        } catch (Exception e) {
            return null;
        }
    }
}
