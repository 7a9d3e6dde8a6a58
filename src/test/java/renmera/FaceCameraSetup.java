package renmera;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.FaceDetector;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** What the face feature tests share: the face detector, the face camera's OpenGL ES 3, the picked photo, the wait. */
public final class FaceCameraSetup {
    private FaceCameraSetup() {
    }

    /** Robolectric runs no native face detection: the device's detector finds the one face in a photo. */
    @Implements(FaceDetector.class)
    public static class OneFaceDetector {
        @Implementation
        protected int findFaces(Bitmap bitmap, FaceDetector.Face[] faces) {
            return 1;
        }
    }

    /** The face camera needs OpenGL ES 3. */
    public static void allowGlEs3(Application app) {
        ConfigurationInfo gles3 = new ConfigurationInfo();
        gles3.reqGlEsVersion = 0x30000;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(gles3);
    }

    /** The photo of a face the album hands back: a skin-coloured 300x400 picture. */
    public static File photo(Application app) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(200, 150, 120));
        File file = new File(app.getCacheDir(), "face.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /**
     * A face photo of the device's camera (DCIM/Camera), entered in the media store (a test's
     * AlbumPickResultTest.MediaStoreProvider) as the system's scanner does.
     */
    public static Uri cameraPhoto(Application app, String name, int color, long added) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File dir = new File(app.getExternalFilesDir(null), "DCIM/Camera");
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ContentValues row = new ContentValues();
        row.put(MediaStore.MediaColumns.DATA, file.getPath());
        row.put(MediaStore.MediaColumns.BUCKET_ID, 1);
        row.put(MediaStore.MediaColumns.BUCKET_DISPLAY_NAME, "Camera");
        row.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
        row.put(MediaStore.MediaColumns.SIZE, file.length());
        row.put(MediaStore.MediaColumns.WIDTH, 300);
        row.put(MediaStore.MediaColumns.HEIGHT, 400);
        row.put(MediaStore.MediaColumns.DATE_ADDED, added);
        row.put(MediaStore.MediaColumns.DATE_MODIFIED, added);
        return app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
    }

    /** Lets the background work and the main looper run until done. */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 150 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue("timed out", done.getAsBoolean());
    }
}
