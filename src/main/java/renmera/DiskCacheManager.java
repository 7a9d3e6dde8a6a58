/*
 * Stores string values on disk in a DiskLruCache, keyed by string, in a "STORE_CACHE" folder
 * inside the external or internal cache directory. The single instance is built from the first
 * Context passed to getInstance. The constructor picks the folder and opens the cache, and put,
 * get and remove then work on that cache. Read or write I/O failures wipe the whole cache and
 * reopen it, so a broken cache loses its stored data instead of raising errors.
 */
package renmera;

import android.content.Context;
import android.os.Environment;

import com.fennomex.camera.lite.utils.StorageUtils;
import com.jakewharton.disklrucache.DiskLruCache;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

import kotlin.io.TextStreamsKt;

public class DiskCacheManager {
    private static DiskCacheManager instance;

    private final boolean enabled;
    private final String keyPrefix;
    private final int appVersion;

    private DiskLruCache diskCache;
    private File cacheDir = null;

    private int valueCount = 1;

    /**
     * Any failure while choosing the folder or opening the cache is only printed and leaves
     * diskCache null. After that, put and remove do nothing and get returns null.
     */
    private DiskCacheManager(Context context) {
        this.enabled = false;
        keyPrefix = "";
        appVersion = 1;
        try {
            cacheDir = buildCacheDir(context, "STORE_CACHE");
            openCache();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Only the first call uses its context; later calls return the existing instance.
     */
    public static DiskCacheManager getInstance(Context context) {
        synchronized (DiskCacheManager.class) {
            if (instance == null) {
                synchronized (DiskCacheManager.class) {
                    if (instance == null) {
                        instance = new DiskCacheManager(context);
                    }
                }
            }
            return instance;
        }
    }

    /**
     * 返回缓存地址
     */
    public String getCachePath() {
        // Null when the folder does not exist on disk.
        if (cacheDir != null && cacheDir.exists()) {
            return cacheDir.getAbsolutePath();
        } else {
            return null;
        }

    }

    private File buildCacheDir(Context context, String store_cache) {
        String cachePath;
        try {
            // Uses external cache when storage is mounted or not removable; any exception while
            // resolving it falls back to the app's internal cache directory.
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                    || !StorageUtils.isExternalStorageRemovable()) {
                cachePath = StorageUtils.getExternalCacheDir(context).getPath();
            } else {
                cachePath = context.getCacheDir().getPath();
            }
        } catch (Exception e) {
            cachePath = context.getCacheDir().getPath();
            e.printStackTrace();
        }
        return new File(cachePath + File.separator + store_cache);
    }

    private void openCache() {
        try {
            // One value per key, capped at 10 * 1024 * 1024 = 10,485,760 bytes; an open failure is
            // swallowed and leaves diskCache unchanged.
            diskCache = DiskLruCache.open(cacheDir, valueCount, 1, 10 * 1024 * 1024);
        } catch (Exception e) {
        }
    }


    @SuppressWarnings("TryFinallyCanBeTryWithResources")
    public void put(String key, String value) {
        DiskLruCache.Editor editor = null;
        if (diskCache == null) {
            return;
        }
        try {
            // DiskLruCache returns null while another edit of the same key is still open, so this
            // write is dropped.
            editor = diskCache.edit(key);
            if (editor == null) {
                return;
            }
            if (writeEntry(value, editor)) {
                editor.commit();
                // Pushes the cache journal to disk right after the commit.
                diskCache.flush();
            } else {
                editor.abort();
            }
        } catch (IOException e) {
            // Deletes every entry and reopens an empty cache, then aborts the half-written edit.
            try {
                diskCache.delete();
                openCache();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            if (editor != null) {
                try {
                    editor.abort();
                } catch (IOException ignored) {
                }
            }
        }
    }

    public void remove(String key) {
        try {
            if (diskCache != null) {
                diskCache.remove(key);
            }
        } catch (Exception e) {
        }
    }

    public String get(String key) {
        DiskLruCache.Snapshot snapshot = null;
        String value = null;
        try {
            snapshot = diskCache.get(key);
            if (snapshot == null) {
                return null;
            }
            // Reads value index 0 in full as UTF-8 text; closing the snapshot in finally also
            // closes this stream.
            InputStream byteStream = snapshot.getInputStream(0);
            if (byteStream != null) {
                value = TextStreamsKt.readText(new InputStreamReader(byteStream, StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            // Any read failure, including a null cache, wipes and reopens the cache. value is
            // still null at that point, so the method returns null.
            try {
                diskCache.delete();
                openCache();
            } catch (Exception ignored) {
            }
            e.printStackTrace();
        } finally {
            if (snapshot != null) {
                snapshot.close();
            }
        }
        return value;
    }

    /**
     * Returns true whenever it does not throw; the stream is closed in finally even when the write
     * fails.
     */
    private boolean writeEntry(String value, DiskLruCache.Editor editor) throws IOException {
        OutputStream out = null;
        try {
            out = editor.newOutputStream(0);
            out.write(value.getBytes(StandardCharsets.UTF_8));
            out.flush();
        } finally {
            if (out != null) {
                out.close();
            }
        }
        return true;
    }
}
