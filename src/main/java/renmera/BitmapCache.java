/*
 * Decodes base64 image data into bitmaps and keeps them in a process-wide LRU cache keyed by the
 * full input string, and saves bitmaps to a file that is then announced to the media scanner. The
 * cache and its size are static and are created lazily on the first decode. Repeated decodes of
 * the same string therefore return the cached bitmap without decoding again.
 */
package renmera;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.util.Base64;
import android.util.LruCache;

import com.fennomex.camera.common.util.BitmapUtil;
import com.fennomex.camera.lite.utils.ImageSaver;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class BitmapCache {

    public static final BitmapCache INSTANCE = new BitmapCache();
    private static LruCache<String, Bitmap> cache;
    private static int cacheSize;

    private BitmapCache() {
    }

    public final Bitmap decodeBase64Bitmap(String base64Data) {
        Intrinsics.checkNotNullParameter(base64Data, "base64Data");
        if (cacheSize == 0) {
            // The size is in kilobytes and is an eighth of the heap limit, which matches
            // BitmapLruCache weighing entries in kilobytes; for example a 256 MB limit gives
            // 268435456 / 1024 / 8 = 32768 KB.
            cacheSize = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
        }

        if (cache == null) {
            cache = new BitmapLruCache(cacheSize);
        }

        Bitmap softBitmap = null;
        InputStream is = null;

        try {
            LruCache<String, Bitmap> bitmapLruCache = cache;
            if (bitmapLruCache != null) {
                softBitmap = bitmapLruCache.get(base64Data);
            }

            if (softBitmap == null) {

                // Only the segment after the first comma is decoded, so input is expected as a
                // prefix, a comma, then the payload; without a comma the index fails, the
                // exception is caught below and null is returned.
                byte[] bytes = Base64.decode((String) StringsKt.split(base64Data, new String[]{","}, false, 0).get(1), 0);
                BitmapFactory.Options options = null;
                options = new BitmapFactory.Options();
                // Sampling by 2 halves width and height, so the bitmap holds a quarter of the
                // source pixels.
                options.inSampleSize = 2;
                options.inTempStorage = new byte[5 * 1024 * 1024];

                is = new ByteArrayInputStream(bytes);
                SoftReference reference = new SoftReference<Bitmap>(BitmapFactory.decodeStream(is, (Rect) null, options));

                softBitmap = (Bitmap) reference.get();
                reference.clear();

                if (cache != null) {
                    cache.put(base64Data, softBitmap);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (is != null) {
                    is.close();
                }

                System.gc();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return softBitmap;
    }

    public final String saveBitmap(Context context, Bitmap bitmap, String outputFile) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(bitmap, "bitmap");
        Intrinsics.checkNotNullParameter(outputFile, "outputFile");
        // An empty path returns "" without writing anything.
        if (outputFile.length() == 0) {
            return "";
        } else {
            BitmapUtil.save(context, bitmap, outputFile, 100);
            File file = new File(outputFile);
            ImageSaver.savePng(file, context, bitmap.getWidth(), bitmap.getHeight(), 0);
            Intent intent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.fromFile(file));
            context.sendBroadcast(intent);
            return outputFile;
        }
    }
}
