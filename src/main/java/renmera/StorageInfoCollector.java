/*
 * Records available and total space of internal and external storage as formatted strings under
 * four keys, through the object from store.b(). Each getter reads StatFs for its directory, using
 * the long-returning methods from API 18 on. External values are null when external storage is not
 * mounted.
 */
package renmera;

import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;

import org.hera.crash.HeraStore;

public class StorageInfoCollector extends org.hera.crash.a {

    @Override
    public void a(HeraStore store, Thread thread, Throwable ex) {
        HeraStore.c_2 dump = store.b();
        dump.a("inter_ava", getInternalAvailableSize());
        dump.a("inter_tot", getInternalTotalSize());
        dump.a("exter_ava", getExternalAvailableSize());
        dump.a("exter_tot", getExternalTotalSize());
    }

    private static boolean isExternalMounted() {
        // Only MEDIA_MOUNTED counts; read-only or removed storage yields null sizes.
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    private static String getInternalAvailableSize() {
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize;
        // 18 is the API level where the long-returning StatFs methods exist.
        if (Build.VERSION.SDK_INT >= 18) {
            blockSize = stat.getBlockSizeLong();
        } else {
            blockSize = stat.getBlockSize();
        }
        long availableBlocks;
        if (Build.VERSION.SDK_INT >= 18) {
            availableBlocks = stat.getAvailableBlocksLong();
        } else {
            availableBlocks = stat.getAvailableBlocks();
        }
        // Both factors are long variables, so the product does not overflow int: 4096-byte blocks
        // times 1,000,000 blocks gives 4,096,000,000, above the int maximum.
        return formatSize(availableBlocks * blockSize);
    }

    private static String getInternalTotalSize() {
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize;
        if (Build.VERSION.SDK_INT >= 18) {
            blockSize = stat.getBlockSizeLong();
        } else {
            blockSize = stat.getBlockSize();
        }
        long totalBlocks;
        if (Build.VERSION.SDK_INT >= 18) {
            totalBlocks = stat.getBlockCountLong();
        } else {
            totalBlocks = stat.getBlockCount();
        }
        return formatSize(totalBlocks * blockSize);
    }

    private static String getExternalAvailableSize() {
        if (isExternalMounted()) {
            File path = Environment.getExternalStorageDirectory();
            StatFs stat = new StatFs(path.getPath());
            long blockSize;
            if (Build.VERSION.SDK_INT >= 18) {
                blockSize = stat.getBlockSizeLong();
            } else {
                blockSize = stat.getBlockSize();
            }
            long availableBlocks;
            if (Build.VERSION.SDK_INT >= 18) {
                availableBlocks = stat.getAvailableBlocksLong();
            } else {
                availableBlocks = stat.getAvailableBlocks();
            }
            return formatSize(availableBlocks * blockSize);
        }
        return null;
    }

    private static String getExternalTotalSize() {
        if (isExternalMounted()) {
            File path = Environment.getExternalStorageDirectory();
            StatFs stat = new StatFs(path.getPath());
            long blockSize;
            if (Build.VERSION.SDK_INT >= 18) {
                blockSize = stat.getBlockSizeLong();
            } else {
                blockSize = stat.getBlockSize();
            }
            long totalBlocks;
            if (Build.VERSION.SDK_INT >= 18) {
                totalBlocks = stat.getBlockCountLong();
            } else {
                totalBlocks = stat.getBlockCount();
            }
            return formatSize(totalBlocks * blockSize);
        }
        return null;
    }

    /**
     * Truncating division by 1024 with MB as the largest unit: 5,368,709,120 bytes become
     * 5,242,880 KB and then "5120MB". Values under 1024 get no suffix.
     */
    private static String formatSize(long size) {
        String suffix = null;
        if (size >= 1024) {
            suffix = "KB";
            size /= 1024;
            if (size >= 1024) {
                suffix = "MB";
                size /= 1024;
            }
        }
        StringBuilder sb = new StringBuilder(Long.toString(size));
        if (suffix != null) sb.append(suffix);
        return sb.toString();
    }


}
