/*
 * Background service that turns a captured image into a final JPEG. It loads the image from a URI
 * at the requested size, optionally tone-maps it with HdrProcessor and watermarks it, writes it to
 * an app-owned file and copies that file to the caller's path. Work arrives either through a
 * normal service start, handled on the IntentService worker thread, or through the bound
 * LocalBinder. The binder posts to mainHandler, which runs onHandleIntent on a Bolts background
 * thread. onHandleIntent is synchronized so jobs from the two paths never overlap on one instance.
 * hdrHelper exists only between onCreate and onDestroy, and only when the flag is on.
 */
package renmera;

import android.app.IntentService;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import bolts.Continuation;
import bolts.Task;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.FutureTarget;
import com.belsaren.picku.free.CameraApp;
import com.fennomex.camera.common.util.BitmapUtil;
import com.fennomex.camera.lite.utils.AppFlags;
import com.fennomex.camera.lite.utils.MediaScanHelper;
import com.fennomex.camera.lite.utils.StorageUtils;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class ImageProcessService extends IntentService implements MediaScanHelper.Callback {

    private MediaScanHelper hdrHelper = null;
    private final HdrProcessor hdrProcessor;

    public ImageProcessService() {
        super(ImageProcessService.class.getName());
        // If the process dies before onHandleIntent returns, the pending intent is delivered again
        // instead of being dropped.
        setIntentRedelivery(true);
        // Uses the global application context because the service's own context is not yet
        // attached while the constructor runs.
        hdrProcessor = new HdrProcessor(CameraApp.getGlobalContext());
    }

    @Override
    public IBinder onBind(Intent intent) {
        // A new binder is created on every bind and replaces the one in the field.
        binder = new LocalBinder();
        return binder;
    }

    LocalBinder binder;

    public class LocalBinder extends Binder {

        /**
         * Returns at once; the intent is processed later, off the main thread, through
         * mainHandler.
         */
        public void submit(Intent intent) {
            Message message = Message.obtain();
            message.obj = intent;
            mainHandler.sendMessage(message);
        }
    }

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the service.
     */
    Handler mainHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.obj instanceof Intent) {
                final Intent intent = (Intent)msg.obj ;
                // This work runs on the Bolts background pool rather than the IntentService
                // worker, so the synchronized onHandleIntent is what keeps it from running
                // alongside a started job.
                Task.callInBackground(new Callable<Void>() {
                    @Override
                    public Void call() throws Exception {
                        onHandleIntent(intent);
                        return null;
                    }
                }).onSuccess(new Continuation<Void, Object>() {
                    @Override
                    public Object then(Task<Void> task) throws Exception {
                        return null;
                    }
                }, Task.UI_THREAD_EXECUTOR);
            }
        }
    };



    @Override
    protected synchronized void onHandleIntent(Intent intent) {
        // Cleanup runs before each job and again after the copy below.
        StorageUtils.clearAppData(getApplicationContext());
        String path = intent.getStringExtra("filePath");
        Uri uri = Uri.parse(intent.getStringExtra("fileUri"));
        int orientation = intent.getIntExtra("orientation", 0);
        int height = intent.getIntExtra("height", 0);
        int width = intent.getIntExtra("width", 0);
        boolean waterMark = intent.getBooleanExtra("water_mark", false);
        boolean hdrProcess = intent.getBooleanExtra("hdr_process", false);

        //得到 orientation
        int rotation = VertexData.orientationMap.get(orientation);

        if (uri == null) {
            return;
        }

        try {
            // Memory and disk caches are both bypassed, so the current contents behind the URI are
            // decoded even if the URI was loaded before; the blocking get() relies on the caller
            // being off the main thread.
            FutureTarget<Bitmap> target = Glide.with(getApplicationContext())
                    .asBitmap()
                    .load(uri)
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .into(width, height);
            Bitmap image = target.get();

            try {
                // HDR runs only on API 21 and above; any exception inside it is swallowed and the
                // unprocessed image is kept.
                if (hdrProcess && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    List<Bitmap> bitmapList = new ArrayList<>();
                    bitmapList.add(image);

                    hdrProcessor.process(bitmapList, true, null, true, null, 0.30f, 4, HdrProcessor.ToneMapAlgorithm.TONEMAPALGORITHM_REINHARD);
                    // process works on the list in place, so its first element is read back as the
                    // result.
                    image = bitmapList.get(0);
                    try {
                        Log.d("HDR_PROCESS", "hdr single process");
                    } catch (final Exception ignored) {
                    }
                }
            } catch (Exception ignored) {
            }


            if (waterMark) {
                image = BitmapUtil.applyWatermark(image, width, height, rotation, this);
            }

            if (image == null) {
                return;
            }

            // The JPEG is written to an app-owned file first and copied to the requested path only
            // after it is fully written and closed.
            String captureFileName = StorageUtils.createImageFilePath(getApplicationContext(), ".jpg");

            FileOutputStream streamForWrite = new FileOutputStream(captureFileName);
            BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(streamForWrite);
            try {
                image.compress(Bitmap.CompressFormat.JPEG, 100, bufferedOutputStream);
                bufferedOutputStream.flush();
                streamForWrite.flush();
            } finally {
                // Both streams are closed even when compress or flush throws; the exception then
                // reaches the outer catch.
                bufferedOutputStream.close();
                streamForWrite.close();
            }
            // The bitmap is released once encoded and must not be used after this point.
            image.recycle();
            StorageUtils.copyFile(getBaseContext(),captureFileName,path);
            StorageUtils.clearAppData(this);

            if (hdrHelper != null) {
                // Told the destination path, not the temporary file.
                hdrHelper.onScanCompleted(path);
            }
        } catch (Exception e) {
            // processing failures are logged
            Log.e("ImageProcessService", "image processing failed", e);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // When the flag is off, hdrHelper stays null and the notification after each job is
        // skipped.
        if (AppFlags.enabled) {
            hdrHelper = new MediaScanHelper(this, this);
        }
    }

    @Override
    public void onDestroy() {
        if (hdrHelper != null) {
            hdrHelper.release();
            hdrHelper = null;
        }

        if (null != hdrProcessor){
            hdrProcessor.release();
        }

        super.onDestroy();
    }

    @Override
    public void onScanCompleted(String path) {
    }
}
