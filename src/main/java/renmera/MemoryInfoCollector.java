/*
 * Records used and maximum heap as formatted strings. For an OutOfMemoryError with enough free
 * internal storage, it also writes an hprof heap dump. isDumpFile recognises the dump's file name,
 * which must stay equal to the name used when dumping.
 */
package renmera;

import android.os.Build;
import android.os.Debug;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;
import java.io.IOException;

import org.hera.crash.HeraStore;

public class MemoryInfoCollector extends org.hera.crash.a {

    public static boolean isDumpFile(String fileName) {
        return "dump.hprof".equals(fileName);
    }

    private static String formatSize(long size) {
        String suffix = null;
        // Truncating division by 1024, with MB as the largest unit: 1536000 becomes 1500KB and
        // then "1MB", while 900 stays "900".
        if (size >= 1024) {
            suffix = "KB";
            size /= 1024;
            if (size >= 1024) {
                suffix = "MB";
                size /= 1024;
            }
        }
        StringBuilder builder = new StringBuilder(Long.toString(size));
        if (suffix != null) builder.append(suffix);
        return builder.toString();
    }

    private static long getAvailableInternalBytes() {
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = 0;
        long availableBlocks = 0;
        // The long variants exist from API 18; older ones return ints, which are widened here
        // before multiplying.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            blockSize = stat.getBlockSizeLong();
            availableBlocks = stat.getAvailableBlocksLong();
        } else {
            blockSize = stat.getBlockSize();
            availableBlocks = stat.getAvailableBlocks();
        }
        return availableBlocks * blockSize;
    }

    @Override
    public void a(HeraStore store, Thread thread, Throwable ex) {
        Runtime rt = Runtime.getRuntime();
        long used = rt.totalMemory() - rt.freeMemory();
        long max = rt.maxMemory();
        HeraStore.c_2 dump = store.b();
        dump.a("used_mem", formatSize(used));
        dump.a("max_heap", formatSize(max));
        try {
            long available = getAvailableInternalBytes();
            boolean heapDump = false;
            if (ex instanceof OutOfMemoryError) {
                // Requires free space above used heap plus 100 MiB (104857600 bytes). Only
                // IOException is caught, so other failures reach the caller.
                long requiredForHeapDump = used + (100 << 20); // dump 的空间
                heapDump = available > requiredForHeapDump;
            }
            if (heapDump) {
                Debug.dumpHprofData(store.c().a("dump.hprof").getAbsolutePath());
                store.a("dump", HeraStore.b.STACK); // 只打 OOM 相关堆栈
            }
        } catch (IOException e) {
        }
    }
}
