/*
 * Reads one value from the app's manifest meta-data.
 */
package renmera;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class MetaDataReader {
    /**
     * Returns the value's toString, so numbers and booleans come back as text. A missing bundle, a
     * missing key or an unknown package each give an empty string.
     */
    public static String getMetaDataValue(Context context, String key) {
        String v = "";
        try {
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (appInfo.metaData == null) {
                return "";
            }
            Object object = appInfo.metaData.get(key);
            if (object == null) {
                return "";
            }
            return object.toString();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return v;
    }
}
