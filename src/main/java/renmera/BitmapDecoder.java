/*
 * Decodes an image file into a scaled-down Bitmap on a Bolts background thread, then passes it to
 * a callback on the UI thread. One path bounds the decode by the shared static targetSize, which
 * initTargetSize sets from device memory. The other path bounds it by the screen size. Decode
 * exceptions are swallowed, so the callback gets null instead of an error.
 */
package renmera;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;

import bolts.Task;

import com.belsaren.picku.free.CameraApp;
import com.fennomex.camera.common.util.ScreenUtils;

public class BitmapDecoder {

    public interface DecodeCallback {
        void onDecodeResult(Bitmap bitmap);
    }

    /**
     * Width and height bound for decodeAsync; stays 1080 unless initTargetSize runs first.
     */
    public static int targetSize = 1080;

    // Picks the decode size from the device's total memory in GiB.
    public static void initTargetSize() {
        ActivityManager activityManager =  (ActivityManager)CameraApp.getGlobalContext()
                .getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memInfo);
        // Bytes divided by 1024³ gives GiB, so a 3 GiB device gets 3.0 here and then 720 below.
        double totalMem = memInfo.totalMem / (1024f * 1024f * 1024f);

        if (totalMem > 3.2d) {
            targetSize = 1080;
        } else if (totalMem > 2.4d) {
            targetSize = 720;
        } else {
            targetSize = 640;
        }
    }

    public static void decodeAsync(String file, DecodeCallback callback) {
        // Decoding runs off the main thread; the continuation runs on the UI thread so the
        // callback can safely touch views.
        Task.call(() -> decodeBitmap(file), Task.BACKGROUND_EXECUTOR)
                .continueWith(task -> deliverDecodedBitmap(callback, task), Task.UI_THREAD_EXECUTOR);
    }

    private static Bitmap decodeBitmap(String file) throws Exception {
        Bitmap bitmap = null;
        try{
            // The same targetSize bounds both width and height, so the result fits in a square
            // box.
            bitmap = ImageUtils.loadScaledBitmap(CameraApp.getGlobalContext(),
                    file, targetSize, targetSize);
        }catch (Exception e){

        }
        return bitmap;
    }

    private static Void deliverDecodedBitmap(DecodeCallback callback, Task<Bitmap> task)
            throws Exception {
        // A failed decode yields null here rather than a faulted task, because decodeBitmap
        // catches every Exception.
        Bitmap bitmap = task.getResult();
        if (bitmap != null) {
            callback.onDecodeResult(bitmap);
        } else {
            callback.onDecodeResult(null);
        }
        return null;
    }

    public static void decodeAsyncWithContext(Context context, String file, BitmapDecoder.DecodeCallback callback) {
        Task.call(() -> decodeScaledBitmap(context, file), Task.BACKGROUND_EXECUTOR)
                .continueWith(task -> deliverScaledBitmap(callback, task), Task.UI_THREAD_EXECUTOR);
    }

    private static Bitmap decodeScaledBitmap(Context context, String file) throws Exception {
        Bitmap bitmap = null;
        try{
            // Screen dimensions in pixels become the bounds, so the image is sized for the display
            // rather than by memory.
            Point screenSize = ScreenUtils.getScreenSize(context);
            bitmap = ImageUtils.loadScaledBitmap(CameraApp.getGlobalContext(),
                    file, screenSize.x, screenSize.y);
        }catch (Exception e){

        }

        return bitmap;
    }

    private static Void deliverScaledBitmap(BitmapDecoder.DecodeCallback callback, Task<Bitmap> task) throws Exception {
        Bitmap bitmap = task.getResult();
        if (bitmap != null) {
            callback.onDecodeResult(bitmap);
        } else {
            callback.onDecodeResult(null);
        }
        return null;
    }
}
