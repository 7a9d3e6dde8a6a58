package com.fennomex.camera.lite.utils;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import com.belsaren.picku.free.CameraApp;

import java.io.File;

/**
 * Where the app can write: its internal data folder and, when a removable SD card is mounted, the
 * card's root and the app's folder on it. The values are worked out at first use and again by
 * {@link #refresh(Context)} whenever a volume is mounted or removed.
 */
public class StoragePaths {
    /** Root of the removable SD card, or null when there is none. */
    public static String storageRoot;
    /** The app's own folder on the removable SD card, or null when there is none. */
    public static String sdCardPath;
    /** The app's internal data folder. */
    public static String internalPath;

    static {
        Context context = CameraApp.getGlobalContext();
        if (context != null) {
            refresh(context);
        }
    }

    /** Looks the volumes up again. */
    public static synchronized void refresh(Context context) {
        internalPath = context.getFilesDir().getAbsolutePath();
        storageRoot = null;
        sdCardPath = null;
        File[] dirs = context.getExternalFilesDirs(null);
        if (dirs == null) {
            return;
        }
        // The first entry is the primary (built-in) storage; a removable card comes after it.
        for (int i = 1; i < dirs.length; i++) {
            File dir = dirs[i];
            if (dir == null || !Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState(dir))) {
                continue;
            }
            String path = dir.getAbsolutePath();
            int cut = path.indexOf("/Android/");
            sdCardPath = path;
            storageRoot = cut > 0 ? path.substring(0, cut) : path;
            return;
        }
    }

    /** Bytes in use on the volume holding path; 0 when it cannot be read. */
    public static long getUsedSpace(String path) {
        try {
            StatFs stat = new StatFs(path);
            return stat.getTotalBytes() - stat.getAvailableBytes();
        } catch (IllegalArgumentException e) {
            return 0L;
        }
    }
}
