/*
 * Registers saved images in the MediaStore and, for JPEGs that need a watermark or first-launch
 * processing, passes the file on to ImageProcessService through a bound service. The connection,
 * binder and pending-intent queue are static, so they are shared by every caller in the process.
 * Intents are queued until the service connects, then flushed in order.
 */
package com.fennomex.camera.lite.utils;

import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import renmera.GlobalFlags;
import renmera.ImageProcessService;
import renmera.ItemChangeListener;

public class ImageSaver {
    private static ServiceConnection serviceConnection;
    private static ImageProcessService.LocalBinder hdrBinder;
    /**
     * Holds requests made while no binder is available. Access is guarded by synchronizing on the
     * list itself, because the connection callback drains it.
     */
    private static final List<Intent> pendingIntents = new ArrayList<>();

    /**
     * The MediaStore insert and listener callback run inside a catch-all, so a failed insert is
     * silent and post-processing is still attempted.
     */
    public static void saveJpeg(File file, Context context, int width, int height, int degree, boolean isUseWaterMarker) {
        try {
            String filePath = file.getCanonicalPath();
            ContentResolver cr = context.getContentResolver();
            ContentValues values = new ContentValues(9);
            values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/jpeg");
            values.put(MediaStore.Images.ImageColumns.ORIENTATION, degree);
            values.put(MediaStore.Images.ImageColumns.DATA, filePath);
            StorageUtils.putSizeValues(values, width, height);
            cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            if (context instanceof ItemChangeListener) {
                ((ItemChangeListener) context).onItemChanged(filePath, width, height);
            }
        } catch (Exception ignore) {
        }

        // The first-launch flag decides both whether the service is used and the hdr_process
        // extra, so the intent can request processing even with the watermark off.
        if (isUseWaterMarker || GlobalFlags.isFirstLaunch) {
            final Intent intent = new Intent(context, ImageProcessService.class);
            intent.putExtra("filePath", file.getAbsolutePath());
            intent.putExtra("fileUri", StorageUtils.getUriForPath(file.getAbsolutePath()).toString());
            intent.putExtra("orientation", degree);
            intent.putExtra("height", height);
            intent.putExtra("width", width);
            intent.putExtra("hdr_process", GlobalFlags.isFirstLaunch);
            intent.putExtra("water_mark", isUseWaterMarker);

            // A single connection object is created on first use and reused for every later bind.
            if (serviceConnection == null) {
                serviceConnection = new ServiceConnection() {
                    @Override
                    public void onServiceDisconnected(ComponentName name) {
                        hdrBinder = null;
                    }

                    @Override
                    public void onServiceConnected(ComponentName name, IBinder service) {
                        // On connect, every queued intent is submitted in arrival order and the
                        // queue is cleared under the same lock, so no request is submitted twice.
                        if (service != null && service instanceof ImageProcessService.LocalBinder) {
                            hdrBinder = (ImageProcessService.LocalBinder) service;
                            synchronized (pendingIntents) {
                                for (Intent pending : pendingIntents) {
                                    hdrBinder.submit(pending);
                                }
                                pendingIntents.clear();
                            }
                        }
                    }
                };
            }

            // While no binder is present each call queues its intent and binds again. The
            // application context is used so the binding does not depend on a single activity's
            // lifetime.
            if (hdrBinder == null) {
                synchronized (pendingIntents) {
                    pendingIntents.add(intent);
                }
                context.getApplicationContext().bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
            } else {
                hdrBinder.submit(intent);
            }
        }
    }

    /**
     * Same MediaStore registration as saveJpeg with a PNG MIME type, but without watermark or
     * service processing.
     */
    public static void savePng(File file, Context context, int width, int height, int degree) {
        try {
            String filePath = file.getCanonicalPath();
            ContentResolver cr = context.getContentResolver();
            ContentValues values = new ContentValues(9);
            values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/png");
            values.put(MediaStore.Images.ImageColumns.ORIENTATION, degree);
            values.put(MediaStore.Images.ImageColumns.DATA, filePath);
            StorageUtils.putSizeValues(values, width, height);
            cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            if (context instanceof ItemChangeListener) {
                ((ItemChangeListener) context).onItemChanged(filePath, width, height);
            }
        } catch (Exception ignore) {
        }
    }
}
