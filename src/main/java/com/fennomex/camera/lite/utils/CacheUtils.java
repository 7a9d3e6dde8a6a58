/*
 * Measures and clears the app's cache folders. getCachePaths gathers four app cache directories
 * (the DiskCacheManager path, Glide's photo cache, the image recovery path and the process
 * download folder), and getStorageCachePaths lists the platform cache and files directories. The
 * size getters sum these with the recursive getFileSize; the text and cache-megabyte variants also
 * add the store root, and the text variant turns bytes into a label with formatSize. clearCache
 * deletes the cache paths, and the store root only on request, on a Bolts background thread, then
 * calls the given callback on that same thread.
 */
package com.fennomex.camera.lite.utils;

import android.content.Context;
import android.os.Environment;

import bolts.Task;

import com.bumptech.glide.Glide;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import renmera.DiskCacheManager;
import renmera.AppFolders;
import renmera.StorePathUtils;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;

public final class CacheUtils {
    private static final String getStoreRoot(Context context) {
        String storeRoot = StorePathUtils.getStoreRootPath(context);
        return storeRoot;
    }

    private static final List<String> getCachePaths(final Context context) {
        String showPhotoPath = DiskCacheManager.getInstance(context).getCachePath();
        File cartoonPath = Glide.getPhotoCacheDir(context);
        String imageRecoveryPath = StorageUtils.getImageRecoveryPath(context);
        File processDownloadPath = AppFolders.getDirectory(context, AppFolders.PROCESS_DOWNLOAD_DIR);

        // A null folder becomes an empty string, so the list has no null entries and always holds
        // four paths.
        return CollectionsKt.listOf(new String[]{
            showPhotoPath == null ? "" : showPhotoPath,
            cartoonPath == null ? "" : cartoonPath.getAbsolutePath(),
            imageRecoveryPath == null ? "" : imageRecoveryPath,
            processDownloadPath == null ? "" : processDownloadPath.getAbsolutePath()
        });
    }

    private static final List<String> getStorageCachePaths(final Context context) {
        ArrayList<String> result = new ArrayList<>();
        if (StorageUtils.isExternalStorageAvailable()) {
            final File externalCacheDir = context.getExternalCacheDir();
            if (externalCacheDir != null) {
                result.add(externalCacheDir.getAbsolutePath());
            }
        }
        final File internalCacheDir = context.getCacheDir();
        if (internalCacheDir != null) {
            result.add(internalCacheDir.getAbsolutePath());
        }
        // The external files folder is counted only while shared storage is mounted and is not
        // removable.
        if ("mounted".equals(Environment.getExternalStorageState()) && !Environment.isExternalStorageRemovable()) {
            final File externalFilesDir = context.getExternalFilesDir((String)null);
            if (externalFilesDir != null) {
                result.add(externalFilesDir.getAbsolutePath());
            }
        }
        final File internalFilesDir = context.getFilesDir();
        if (internalFilesDir != null) {
            result.add(internalFilesDir.getAbsolutePath());
        }
        return result;
    }

    /**
     * Sums a directory tree: each regular file's length, plus, for each subdirectory, the length
     * reported for the directory entry itself and its own recursive total. Null, a missing path, a
     * path that is not a directory, or a directory whose listing fails all give 0. Entries that
     * are neither files nor directories are skipped.
     */
    public static final long getFileSize(File file) {
        if (file != null && file.exists()) {
            if (!file.isDirectory()) {
                return 0L;
            } else {
                long result = 0L;
                File[] files = file.listFiles();
                if (files != null) {
                    int subdir = 0;
                    File[] subfile = files;
                    while(subdir < files.length) {
                        long result2;
                        if (subfile[subdir].isFile()) {
                            result2 = subfile[subdir].length();
                        } else {
                            if (!subfile[subdir].isDirectory()) {
                                ++subdir;
                                continue;
                            }
                            result += subfile[subdir].length();
                            result2 = getFileSize(subfile[subdir]);
                        }
                        result += result2;
                        ++subdir;
                    }
                }
                return result;
            }
        } else {
            return 0L;
        }

    }

    /**
     * Picks the largest unit, in steps of 1024, whose value is at least 1, and prints two
     * decimals. Example: 1572864 bytes divides to 1.5 MB and prints "1.50MB". Below 1 KB the whole
     * byte count prints, e.g. "512B".
     */
    public static final String formatSize(double sizeInByte) {
      String result;
      DecimalFormat format = new DecimalFormat("#.00");
      double sizeInGB = sizeInByte / 1073741824D;
      if (sizeInGB >= 1.0D) {
         result = format.format(sizeInGB) + "GB";
      } else {
         double sizeInMB = sizeInByte / (double)1048576;
         if (sizeInMB >= 1.0D) {
            result = format.format(sizeInMB) + "MB";
         } else {
            double sizeInKB = sizeInByte / (double)1024;
            result = sizeInKB >= 1.0D ? format.format(sizeInKB) + "KB" : ((long)sizeInByte + "B");
         }
      }
      return result;
   }

    public static final String getCacheSizeText(final Context context) {
        long result = 0L;
        for (Object element : CacheUtils.getCachePaths(context)) {
            String it = (String) element;
            if (it != null) {
                result += CacheUtils.getFileSize(new File(it));
            }
        }
        result += CacheUtils.getFileSize(new File(CacheUtils.getStoreRoot(context)));
        return CacheUtils.formatSize(result);
    }

    public static final int getCacheSizeMb(final Context context) {
        long result = 0L;
        for (Object element : CacheUtils.getCachePaths(context)) {
            String it = (String) element;
            if (it != null) {
                result += CacheUtils.getFileSize(new File(it));
            }
        }
        result += CacheUtils.getFileSize(new File(CacheUtils.getStoreRoot(context)));
        // Truncates toward zero, so anything under 1 MB, such as 900 KB, reports 0.
        return (int) (result / (double)1048576);
    }

    /**
     * Unlike getCacheSizeMb, the store root is not added, only the platform cache and files
     * folders.
     */
    public static final int getStorageCacheSizeMb(final Context context) {
        long result = 0L;

        for (Object element : CacheUtils.getStorageCachePaths(context)) {
            String it = (String) element;
            if (it != null) {
                result += CacheUtils.getFileSize(new File(it));
            }
        }
        return (int) (result / (double)1048576);
    }

    /**
     * Returns at once; next runs only after the deletion and off the calling thread.
     */
    public static final void clearCache(final Context context, final boolean clearStore, final Function0<Unit> next) {
        Task.callInBackground(() -> doClearCache(context, clearStore, next));
    }

    private static final Unit doClearCache(final Context context, final boolean clearStore, final Function0 next) {
        for (Object element : CacheUtils.getCachePaths(context)) {
            String it = (String) element;
            TemplateFileManager.Companion.deleteFiles(it, true);
        }

        // The store root is deleted only when asked, yet getCacheSizeText and getCacheSizeMb count
        // it either way.
        if (clearStore) {
            TemplateFileManager.Companion.deleteFiles(CacheUtils.getStoreRoot(context), true);
        }
        next.invoke();
        return Unit.INSTANCE;
    }
}
