/*
 * Builds on-disk locations for downloaded store resources: a root directory chosen once and
 * remembered in default shared preferences, a per-type subdirectory under it, and a per-type file
 * extension. getTypeDirectory calls getStoreRootPath, which also creates the root directory when
 * it is missing.
 */
package renmera;

import android.content.Context;
import android.os.Environment;
import android.preference.PreferenceManager;

import java.io.File;

public class StorePathUtils {

    public static String getTypeDirectory(Context context, int type) {
        String rootPath;
        String typeDir;
        switch (type) {
            case 100000: typeDir = "picku_puzzle_bg"; break;
            case 200000: typeDir = "picku_filter"; break;
            case 700000: typeDir = "picku_story_template"; break;
            case 800000: typeDir = "picku_cut"; break;
            case 900000: typeDir = "picku_sticker"; break;
            case 1000000: typeDir = "picku_status"; break;
            case 1100000: typeDir = "picku_face_swap"; break;
            case 1500000: typeDir = "picku_frame"; break;
            case 1600000:
            case 1610000:
            case 1620000: typeDir = "picku_spiral"; break;
            case 1630000: typeDir = "picku_pose"; break;
            case 2000000: typeDir = "picku_unsplash"; break;
            // Unknown types share the directory used for 800000, and 1600000, 1610000 and 1620000
            // share one directory.
            default: typeDir = "picku_cut"; break;
        }
        rootPath = getStoreRootPath(context);
        // For example, type 900000 yields the root path, a separator, then the directory name
        // listed for it above.
        return rootPath + File.separator + typeDir;
    }

    public static String appendExtension(String path, int type) {
        // Examples: path "a" gives "a.7z" with type 200000, "a.zip" with 700000, "a.png" with
        // 1610000, and "a.img" with an unlisted type such as 900000.
        if (type == 1100000 || type == 200000 || type == 1500000 || type == 1600000 || type == 1630000) {
            return path + ".7z";
        } else if (type == 700000) {
            return path + ".zip";
        } else if (type == 1610000 || type == 1620000) {
            return path + ".png";
        } else {
            return path + ".img";
        }
    }

    /**
     * Synchronized so that concurrent first calls cannot choose and save the root path at the same
     * time.
     */
    public static synchronized String getStoreRootPath(Context context) {
        String path = getSavedRootPath(context);
        // When no path is stored, the code prefers the app's external files directory on mounted,
        // non-removable storage and falls back to internal files.
        if ("".equals(path)) {
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)
                    && !Environment.isExternalStorageRemovable()) {
                File externalFiles = context.getExternalFilesDir(null);
                // getExternalFilesDir may return null, in which case the internal files directory
                // is used.
                if (externalFiles != null) {
                    path = externalFiles.getPath();
                }
            }
            if ("".equals(path)) {
                path = context.getFilesDir().getPath();
            }
            path += File.separator + "store";
            // Persisted so that later calls reuse this path even if the storage state changes.
            saveRootPath(context, path);
        }

        // Checked on every call, so a deleted root directory is recreated.
        if (!com.fennomex.camera.lite.utils.StorageUtils.fileExists(path)) {
            com.fennomex.camera.lite.utils.StorageUtils.ensureDirectoryExists(path);
        }
        return path;
    }

    private static String getSavedRootPath(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getString("key_store_res_root_path", "");
    }

    private static void saveRootPath(Context context, String path) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString("key_store_res_root_path", path).apply();
    }
}
