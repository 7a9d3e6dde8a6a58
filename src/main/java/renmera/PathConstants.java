/*
 * Keeps a process-wide bitmap cache in static state: an LruCache sized in kilobytes, a set of keys
 * marked temporary, and a folder that init sets once. Trimming the LRU spills a non-temporary
 * bitmap to a PNG file, and get decodes that file back into memory and then deletes it. Until init
 * has set the folder, evicted bitmaps are dropped and only memory is searched.
 */
package renmera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashSet;
import java.util.Set;

/**
 * The edit pages' bitmap store behind FileBitmapCache, keyed by the ids the layers keep (thumbnail
 * and preview paths). Bitmaps stay in memory up to an eighth of the heap; when memory runs short
 * the oldest are written as PNG files under the app's cache folder and read back on demand.
 * Temporary entries are never written out: once evicted they are gone.
 */
public final class PathConstants {

    private static final String FOLDER = "edit_bitmaps";

    /**
     * Null until init succeeds; while it is, fileOf returns null, which turns file writes, reads
     * and deletes into no-ops.
     */
    private static File folder;

    private static final Set<String> tempKeys = new HashSet<>();

    /**
     * Set only around evictAll in delete, so the evictions that call causes are not written to
     * disk.
     */
    private static volatile boolean clearing;

    /**
     * Capacity is in kilobytes, an eighth of the maximum heap: a 256 MB heap gives 262144 / 8 =
     * 32768 KB.
     */
    private static final LruCache<String, Bitmap> memory =
            new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 1024 / 8)) {
                @Override
                protected int sizeOf(String key, Bitmap value) {
                    // Kilobytes to match the capacity, and at least 1 so tiny bitmaps still count;
                    // a 1000x1000 ARGB_8888 bitmap is 4000000 bytes, 3906 KB.
                    return Math.max(1, value.getByteCount() / 1024);
                }

                @Override
                protected void entryRemoved(boolean evicted, String key, Bitmap oldValue, Bitmap newValue) {
                    // evicted is false when an entry is removed or replaced by put, so only LRU
                    // trimming spills to disk.
                    if (!evicted || clearing) {
                        return;
                    }
                    synchronized (tempKeys) {
                        // A temporary key leaves the set here and its bitmap is dropped rather
                        // than written.
                        if (tempKeys.remove(key)) {
                            return;
                        }
                    }
                    writeFile(key, oldValue);
                }
            };

    private PathConstants() {
    }

    /**
     * Only the first call with a non-null context sets the folder; later calls keep it.
     */
    public static synchronized void init(Context context) {
        if (folder != null || context == null) {
            return;
        }
        File dir = new File(context.getCacheDir(), FOLDER);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        folder = dir;
    }

    public static void put(String key, Bitmap bitmap) {
        if (key == null || bitmap == null) {
            return;
        }
        synchronized (tempKeys) {
            // Clearing the temporary mark makes a key once stored with putTemp spillable again.
            tempKeys.remove(key);
        }
        memory.put(key, bitmap);
    }

    public static void putTemp(String key, Bitmap bitmap) {
        if (key == null || bitmap == null) {
            return;
        }
        synchronized (tempKeys) {
            tempKeys.add(key);
        }
        memory.put(key, bitmap);
    }

    /**
     * From memory, else from the file an eviction wrote (which goes back into memory); null when
     * the key was never stored or has been removed.
     */
    public static Bitmap get(String key) {
        if (key == null) {
            return null;
        }
        Bitmap bitmap = memory.get(key);
        if (bitmap != null && !bitmap.isRecycled()) {
            return bitmap;
        }
        File file = fileOf(key);
        if (file == null || !file.exists()) {
            return null;
        }
        bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
        if (bitmap != null) {
            // Putting the decoded bitmap back may evict others to disk; the file is deleted only
            // after a successful decode.
            memory.put(key, bitmap);
            file.delete();
        }
        return bitmap;
    }

    public static boolean has(String key) {
        if (key == null) {
            return false;
        }
        // memory.get also marks the entry as recently used, and unlike get this counts a recycled
        // bitmap as present.
        if (memory.get(key) != null) {
            return true;
        }
        File file = fileOf(key);
        return file != null && file.exists();
    }

    public static void remove(String key) {
        if (key == null) {
            return;
        }
        synchronized (tempKeys) {
            tempKeys.remove(key);
        }
        memory.remove(key);
        File file = fileOf(key);
        if (file != null) {
            file.delete();
        }
    }

    /**
     * Empties the memory and deletes every written file.
     */
    public static void delete() {
        synchronized (tempKeys) {
            tempKeys.clear();
        }
        // The finally restores the flag even if evictAll throws, so later evictions spill again.
        clearing = true;
        try {
            memory.evictAll();
        } finally {
            clearing = false;
        }
        File dir = folder;
        if (dir != null) {
            File[] files = dir.listFiles();
            if (files != null) {
                for (File f : files) {
                    f.delete();
                }
            }
        }
    }

    private static File fileOf(String key) {
        File dir = folder;
        if (dir == null) {
            return null;
        }
        // Every character outside letters, digits, dot, underscore and hyphen becomes an
        // underscore, so "a/b" and "a:b" share the name part a_b; the hex hashCode of the whole
        // key is prepended to tell such keys apart.
        return new File(dir, Integer.toHexString(key.hashCode()) + "_" + key.replaceAll("[^A-Za-z0-9._-]", "_") + ".png");
    }

    private static void writeFile(String key, Bitmap bitmap) {
        File file = fileOf(key);
        if (file == null || bitmap == null || bitmap.isRecycled()) {
            return;
        }
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // PNG is lossless, so the quality argument is ignored and the reloaded pixels match
            // those written.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            // Removes a partly written file so it is not left for get to decode.
            file.delete();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignore) {
                }
            }
        }
    }
}
