package com.belsaren.picku.free.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraCharacteristics;
import android.media.MediaActionSound;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.Size;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.belsaren.picku.free.bean.PictureResult;
import com.belsaren.picku.free.model.AspectRatio;
import com.camera.lite.business.filter.Filter;
import com.camera.lite.business.filter.FilterManager;
import com.camera.lite.business.filter.ImageFilter;
import com.fennomex.camera.lite.R;
import com.fennomex.camera.lite.utils.CameraUtils;
import com.fennomex.camera.lite.utils.ShutterSoundConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import renmera.CameraGLView;
import renmera.CameraOps;
import renmera.FilterRenderer2;
import renmera.GridOverlayView;
import renmera.ImageRenderer;
import renmera.OffscreenRenderer;
import renmera.PictureCallback;
import renmera.PoseApplyView;
import renmera.PoseTemplate;
import renmera.SheetSizes;
import renmera.SurfaceListener;

/**
 * The camera screen's preview: the camera (through CameraOps, which picks Camera1 or Camera2)
 * renders into a GL view with the live filter, under a rule-of-thirds grid and the applied pose
 * template. It takes pictures after an optional countdown and saves them rotated upright,
 * mirrored for the front camera, cropped to the chosen aspect ratio and with the filter applied.
 * The camera follows the bound lifecycle: opened on resume, released on pause.
 */
public class CameraXView extends FrameLayout implements CameraOps.CameraHost, CameraOps.CameraStateListener,
        SurfaceListener, CameraGLView.Listener {

    /** Hears user actions on the preview. */
    public interface CameraViewStatusListener {
        /** A tap on the preview asked the camera to focus there. */
        void onFocus();
    }

    private static final int JPEG_QUALITY = 95;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Object countdownToken = new Object();
    private final ExecutorService saveExecutor = Executors.newSingleThreadExecutor();

    private CameraGLView glView;
    private FilterRenderer2 renderer;
    private GridOverlayView gridView;
    private PoseApplyView poseView;
    private ImageView focusView;
    private TextView countdownView;
    private View shutterMask;

    private CameraOps cameraOps;
    private CameraViewStatusListener statusListener;
    private LifecycleOwner lifecycleOwner;

    private SurfaceTexture surfaceTexture;
    private boolean cameraOpened;
    private boolean previewConfigured;
    private boolean resumed;
    private Size previewSize;

    private boolean fromGallery;
    private boolean cameraFront;
    private boolean flashOn;
    private int deviceOrientation;

    private Filter filter;
    private int filterPercent = 100;
    private AspectRatio aspectRatio;
    private int ratioMode;

    private Runnable pendingShot;
    private PictureCallback pictureCallback;
    private MediaActionSound shutterSound;

    private final LifecycleEventObserver lifecycleObserver = (source, event) -> {
        if (event == Lifecycle.Event.ON_RESUME) {
            onHostResume();
        } else if (event == Lifecycle.Event.ON_PAUSE) {
            onHostPause();
        } else if (event == Lifecycle.Event.ON_DESTROY) {
            onHostDestroy();
        }
    };

    public CameraXView(Context context) {
        this(context, null);
    }

    public CameraXView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.layout_camera_x_view, this);
        glView = findViewById(R.id.camera_gl_view);
        gridView = findViewById(R.id.camera_grid_view);
        poseView = findViewById(R.id.camera_pose_apply_view);
        focusView = findViewById(R.id.camera_focus_view);
        countdownView = findViewById(R.id.camera_countdown_view);
        shutterMask = findViewById(R.id.camera_shutter_mask);
        gridView.setVisibility(View.GONE);
        try {
            // The listener must be set before the renderer (see CameraGLView.setListener).
            glView.setListener(this);
            renderer = new FilterRenderer2(glView, this, context);
            glView.setGLRenderer(renderer);
        } catch (UnsupportedOperationException e) {
            // No GLES support: CameraGLView has told the user; the view stays without a preview.
            renderer = null;
        }
        glView.setOnTouchListener((v, event) -> onPreviewTouch(event));
    }

    // ------------------------------------------------------------------ setup

    public void setFromGallery(boolean fromGallery) {
        this.fromGallery = fromGallery;
    }

    public void setCameraFront(boolean front) {
        this.cameraFront = front;
    }

    public boolean isCameraFront() {
        return cameraFront;
    }

    public void setGridViewVisible(boolean visible) {
        gridView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setFlashMode(boolean on) {
        flashOn = on;
        if (cameraOps != null) {
            // CameraOps.setMirror stores and applies the flash switch on the active controller.
            cameraOps.setMirror(on);
        }
    }

    public void switchFlash() {
        setFlashMode(!flashOn);
    }

    public void setCameraViewStatusListener(CameraViewStatusListener listener) {
        this.statusListener = listener;
    }

    /** Ties the camera to the owner: it opens on resume, is released on pause and freed on destroy. */
    public void bindLifecycle(LifecycleOwner owner) {
        if (lifecycleOwner != null) {
            lifecycleOwner.getLifecycle().removeObserver(lifecycleObserver);
        }
        lifecycleOwner = owner;
        owner.getLifecycle().addObserver(lifecycleObserver);
    }

    /** Creates the camera and, when the owner is already resumed, opens it. */
    public void bindCamera() {
        if (cameraOps == null) {
            cameraOps = new CameraOps(getContext(), this, this);
        }
        if (lifecycleOwner == null || lifecycleOwner.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
            resumed = true;
            openCamera();
        }
    }

    public void switchCamera() {
        cameraFront = !cameraFront;
        if (cameraOps != null && resumed) {
            closeCamera();
            openCamera();
        }
    }

    /** The device orientation in degrees (0..359), used to turn saved pictures upright. */
    public void setOrientation(int orientation) {
        this.deviceOrientation = orientation;
    }

    // ------------------------------------------------------------------ filter, ratio, pose

    public void setFilter(Filter filter) {
        this.filter = filter;
        if (renderer != null) {
            renderer.setFilter(filter);
        }
    }

    /** Filter strength in percent (0..100). */
    public void setFilterPercent(int percent) {
        this.filterPercent = percent;
        if (renderer != null) {
            renderer.setIntensity(percent);
            renderer.requestRedraw();
        }
    }

    /**
     * Mode 0 fills the screen; any other mode fits the ratio into the area above the bottom
     * sheet. A user change (animate) runs the renderer's blurred transition.
     */
    public void updateAspectRatio(boolean animate, int mode, AspectRatio ratio) {
        this.ratioMode = mode;
        this.aspectRatio = ratio;
        gridView.setRatio(mode, ratio);
        int bottomOffset = mode == 0 ? 0 : SheetSizes.getSheetHeight();
        if (renderer != null) {
            if (animate) {
                renderer.startTransition(true, null);
            }
            renderer.setCropParams(ratio, bottomOffset, -1, -1, animate);
            renderer.requestRedraw();
        }
        Rect rect = previewRect(mode, ratio, bottomOffset);
        if (rect != null) {
            poseView.setPreviewRect(rect);
        }
    }

    public void setPoseTemplate(PoseTemplate template) {
        poseView.applyTemplate(template);
    }

    public PoseTemplate getApplyPoseTemplate() {
        return poseView.getApplyTemplate();
    }

    /** Turns the overlays from one angle to another, as the device turns. */
    public void rotate(float from, float to) {
        poseView.animateRotation(from, to, 300L);
        ObjectAnimator.ofFloat(countdownView, "rotation", from, to).setDuration(300L).start();
    }

    /** Returns false when the back press closed the pose template, true when there was nothing to close. */
    public boolean onBackPressed() {
        return poseView.hide();
    }

    // ------------------------------------------------------------------ capture

    /**
     * Takes a picture after delayMs (a countdown is shown meanwhile) and writes it to output.
     * With continuous set the live preview restarts as soon as the shot is in, so the next shot
     * of a burst can follow; otherwise the preview stays on the taken frame.
     */
    public void takePicture(long delayMs, Uri output, PictureCallback callback, boolean continuous) {
        cancelPendingShot();
        pictureCallback = callback;
        if (cameraOps == null || !previewConfigured) {
            if (callback != null) {
                callback.onFailure();
            }
            return;
        }
        pendingShot = () -> {
            pendingShot = null;
            countdownView.setVisibility(View.GONE);
            shoot(output, callback, continuous);
        };
        if (delayMs <= 0) {
            pendingShot.run();
            return;
        }
        showCountdown((int) ((delayMs + 999) / 1000));
        mainHandler.postDelayed(pendingShot, delayMs);
    }

    /** Restarts the live preview after a shot froze it. */
    public void resumePreview() {
        if (cameraOps != null && previewConfigured) {
            // CameraOps.takePicture (re)starts the preview: for Camera2 with the current metering.
            cameraOps.takePicture();
        }
    }

    private void showCountdown(int seconds) {
        if (seconds <= 0 || pendingShot == null) {
            return;
        }
        countdownView.setVisibility(View.VISIBLE);
        countdownView.setText(String.valueOf(seconds));
        mainHandler.postAtTime(() -> showCountdown(seconds - 1), countdownToken, SystemClock.uptimeMillis() + 1000);
    }

    private void cancelPendingShot() {
        if (pendingShot != null) {
            mainHandler.removeCallbacks(pendingShot);
            pendingShot = null;
        }
        mainHandler.removeCallbacksAndMessages(countdownToken);
        countdownView.setVisibility(View.GONE);
    }

    private void shoot(Uri output, PictureCallback callback, boolean continuous) {
        final boolean front = cameraFront;
        final int sensorOrientation = sensorOrientation();
        final int orientation = deviceOrientation;
        final AspectRatio ratio = aspectRatio;
        final Filter shotFilter = filter;
        final int percent = filterPercent;
        cameraOps.setPictureCallback(new CameraOps.PictureCallback() {
            @Override
            public void onCaptureStart() {
                mainHandler.post(() -> {
                    playShutter();
                    if (callback != null) {
                        callback.onStart();
                    }
                });
            }

            @Override
            public void onPictureTaken(byte[] buffer) {
                if (continuous) {
                    mainHandler.post(CameraXView.this::resumePreview);
                }
                if (buffer == null) {
                    mainHandler.post(() -> {
                        if (callback != null) {
                            callback.onFailure();
                        }
                    });
                    return;
                }
                saveExecutor.execute(() -> {
                    String path = savePicture(buffer, output, front, sensorOrientation, orientation, ratio, shotFilter, percent);
                    mainHandler.post(() -> {
                        if (callback == null) {
                            return;
                        }
                        if (path == null) {
                            callback.onFailure();
                            return;
                        }
                        PictureResult result = new PictureResult();
                        result.setPath(path);
                        // A fresh shot carries no marker, so its unmarked original is the same file.
                        result.setLabel(path);
                        callback.onSuccess(result);
                    });
                });
            }
        });
    }

    private void playShutter() {
        if (!ShutterSoundConfig.shutterSoundDisabled) {
            if (shutterSound == null) {
                shutterSound = new MediaActionSound();
            }
            shutterSound.play(MediaActionSound.SHUTTER_CLICK);
        }
        shutterMask.setAlpha(1f);
        shutterMask.setVisibility(View.VISIBLE);
        shutterMask.animate().alpha(0f).setDuration(150).withEndAction(() -> shutterMask.setVisibility(View.GONE)).start();
    }

    /**
     * Runs on the save thread: decodes the JPEG, turns it upright, mirrors front shots, crops to
     * the ratio, applies the filter and writes it as JPEG. Returns the file's path, or null.
     */
    private String savePicture(byte[] jpeg, Uri output, boolean front, int sensorOrientation, int deviceOrientation,
                               AspectRatio ratio, Filter shotFilter, int percent) {
        Bitmap bitmap = null;
        try {
            bitmap = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
            if (bitmap == null) {
                return null;
            }
            int rounded = ((deviceOrientation + 45) / 90 * 90) % 360;
            int rotation = front ? (sensorOrientation - rounded + 360) % 360 : (sensorOrientation + rounded) % 360;
            Matrix matrix = new Matrix();
            matrix.postRotate(rotation);
            if (front) {
                matrix.postScale(-1f, 1f);
            }
            Rect crop = cropRect(bitmap.getWidth(), bitmap.getHeight(), rotation, ratio);
            Bitmap upright = Bitmap.createBitmap(bitmap, crop.left, crop.top, crop.width(), crop.height(), matrix, true);
            if (upright != bitmap) {
                bitmap.recycle();
            }
            bitmap = upright;
            Bitmap filtered = applyFilter(bitmap, shotFilter, percent);
            if (filtered != null && filtered != bitmap) {
                bitmap.recycle();
                bitmap = filtered;
            }
            File file = new File(output.getPath());
            File dir = file.getParentFile();
            if (dir != null && !dir.exists()) {
                dir.mkdirs();
            }
            try (OutputStream out = new FileOutputStream(file)) {
                if (!bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out)) {
                    return null;
                }
            }
            if (fromGallery) {
                // Opened from the gallery: the album that opened the camera lists the new photo
                // only once the media store knows it.
                MediaScannerConnection.scanFile(getContext().getApplicationContext(),
                        new String[]{file.getAbsolutePath()}, new String[]{"image/jpeg"}, null);
            }
            return file.getAbsolutePath();
        } catch (Exception | OutOfMemoryError e) {
            return null;
        } finally {
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
    }

    /**
     * The part of the sensor image (before rotation) that holds the chosen ratio once the picture
     * is upright. Without a ratio the whole image is kept.
     */
    private static Rect cropRect(int width, int height, int rotation, AspectRatio ratio) {
        if (ratio == null || ratio.getX() <= 0 || ratio.getY() <= 0) {
            return new Rect(0, 0, width, height);
        }
        boolean turned = rotation == 90 || rotation == 270;
        int uprightW = turned ? height : width;
        int uprightH = turned ? width : height;
        // The ratio is given for a portrait picture; a landscape picture takes its inverse.
        float target = uprightW <= uprightH ? (float) ratio.getX() / ratio.getY() : (float) ratio.getY() / ratio.getX();
        int cropW = uprightW;
        int cropH = uprightH;
        if ((float) uprightW / uprightH > target) {
            cropW = Math.round(uprightH * target);
        } else {
            cropH = Math.round(uprightW / target);
        }
        int srcW = turned ? cropH : cropW;
        int srcH = turned ? cropW : cropH;
        int left = (width - srcW) / 2;
        int top = (height - srcH) / 2;
        return new Rect(left, top, left + srcW, top + srcH);
    }

    /** Renders the filter off screen; the default filter leaves the picture as it is. */
    private Bitmap applyFilter(Bitmap bitmap, Filter shotFilter, int percent) {
        if (shotFilter == null || shotFilter == FilterManager.getDefaultFilter()) {
            return bitmap;
        }
        ImageFilter imageFilter = FilterManager.createImageFilter(getContext().getApplicationContext(), shotFilter);
        if (imageFilter == null) {
            return bitmap;
        }
        imageFilter.setIntensity(percent / 100f);
        ImageRenderer imageRenderer = new ImageRenderer(imageFilter);
        imageRenderer.setScaleType(ImageRenderer.ScaleType.CENTER_CROP);
        OffscreenRenderer offscreen = new OffscreenRenderer(bitmap.getWidth(), bitmap.getHeight());
        try {
            offscreen.setRenderer(imageRenderer);
            imageRenderer.setImage(bitmap, false);
            return offscreen.getBitmap();
        } finally {
            imageFilter.destroy();
            imageRenderer.deleteTexture();
            offscreen.release();
        }
    }

    // ------------------------------------------------------------------ camera

    private void onHostResume() {
        resumed = true;
        // Without a renderer (no GLES) the GL view has no thread to resume.
        if (renderer != null) {
            glView.onResume();
        }
        openCamera();
    }

    private void onHostPause() {
        resumed = false;
        cancelPendingShot();
        closeCamera();
        if (renderer != null) {
            glView.onPause();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // A view dropped with its fragment's view must not keep following the fragment.
        onHostPause();
        onHostDestroy();
    }

    private void onHostDestroy() {
        if (lifecycleOwner != null) {
            lifecycleOwner.getLifecycle().removeObserver(lifecycleObserver);
            lifecycleOwner = null;
        }
        if (cameraOps != null) {
            cameraOps.destroy();
            cameraOps = null;
        }
        if (shutterSound != null) {
            shutterSound.release();
            shutterSound = null;
        }
        saveExecutor.shutdown();
    }

    private void openCamera() {
        if (cameraOps == null || cameraOpened) {
            return;
        }
        previewConfigured = false;
        cameraOps.setMirror(flashOn);
        // CameraOps.selectCamera takes true for the front (mirrored) camera.
        cameraOps.selectCamera(cameraFront);
    }

    private void closeCamera() {
        if (cameraOps == null) {
            return;
        }
        cameraOps.stopPreview();
        cameraOps.release();
        cameraOpened = false;
        previewConfigured = false;
    }

    @Override
    public void onCameraOpened() {
        mainHandler.post(() -> {
            cameraOpened = true;
            configurePreview();
        });
    }

    @Override
    public void onSessionConfigured() {
        mainHandler.post(this::resumePreview);
    }

    /** Once both the camera and the GL surface are there, sizes the preview and starts it. */
    private void configurePreview() {
        if (!cameraOpened || surfaceTexture == null || previewConfigured || cameraOps == null) {
            return;
        }
        Point screen = CameraUtils.getScreenSize();
        Size screenSize = new Size(Math.max(screen.x, screen.y), Math.min(screen.x, screen.y));
        double aspect = (double) screenSize.getWidth() / screenSize.getHeight();
        Size preview = cameraOps.getBestPreviewSize(screenSize, aspect);
        Size picture = cameraOps.getBestPictureSize(screenSize, aspect);
        if (preview == null) {
            return;
        }
        if (picture == null) {
            picture = preview;
        }
        previewSize = preview;
        cameraOps.setPreviewAndPictureSize(new Point(preview.getWidth(), preview.getHeight()),
                new Point(picture.getWidth(), picture.getHeight()));
        surfaceTexture.setDefaultBufferSize(preview.getWidth(), preview.getHeight());
        cameraOps.setPreviewTexture(surfaceTexture);
        previewConfigured = true;
        resumePreview();
    }

    private int sensorOrientation() {
        try {
            return cameraOps.getSensorOrientation();
        } catch (Exception e) {
            // No Camera2 characteristics for this camera: the usual mounting of each lens.
            return cameraFront ? 270 : 90;
        }
    }

    private boolean onPreviewTouch(MotionEvent event) {
        if (event.getAction() != MotionEvent.ACTION_UP || cameraOps == null || !previewConfigured) {
            return true;
        }
        int x = (int) event.getX();
        int y = (int) event.getY();
        Rect surface = new Rect(0, 0, glView.getWidth(), glView.getHeight());
        Rect sensor = sensorRect();
        cameraOps.setFocusArea(x, y, sensor, surface);
        showFocus(x, y);
        if (statusListener != null) {
            statusListener.onFocus();
        }
        return true;
    }

    private Rect sensorRect() {
        try {
            CameraCharacteristics characteristics = cameraOps.getCurrentCharacteristics();
            Rect active = characteristics != null ? characteristics.get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE) : null;
            if (active != null) {
                return active;
            }
        } catch (Exception ignored) {
        }
        Size size = previewSize;
        return size != null ? new Rect(0, 0, size.getWidth(), size.getHeight()) : new Rect(0, 0, glView.getWidth(), glView.getHeight());
    }

    private void showFocus(int x, int y) {
        focusView.animate().cancel();
        focusView.setX(x - focusView.getWidth() / 2f);
        focusView.setY(y - focusView.getHeight() / 2f);
        focusView.setAlpha(1f);
        focusView.setScaleX(1.3f);
        focusView.setScaleY(1.3f);
        focusView.setVisibility(View.VISIBLE);
        focusView.animate().scaleX(1f).scaleY(1f).setDuration(200)
                .withEndAction(() -> focusView.animate().alpha(0f).setStartDelay(600).setDuration(200)
                        .withEndAction(() -> focusView.setVisibility(View.GONE)).start())
                .start();
    }

    /** Where the ratio area lies on screen, as the grid draws it; null before layout. */
    private Rect previewRect(int mode, AspectRatio ratio, int bottomOffset) {
        Point screen = CameraUtils.getScreenSize();
        int width = screen.x;
        int height = screen.y;
        if (width <= 0 || height <= 0) {
            return null;
        }
        if (mode == 0 || ratio == null || ratio.getX() <= 0 || ratio.getY() <= 0) {
            return new Rect(0, 0, width, height);
        }
        int limit = height - bottomOffset;
        if (width < limit * ratio.getX() / ratio.getY()) {
            int h = width * ratio.getY() / ratio.getX();
            int top = (limit - h) / 2;
            return new Rect(0, top, width, top + h);
        }
        int w = limit * ratio.getX() / ratio.getY();
        int left = (width - w) / 2;
        return new Rect(left, 0, left + w, limit);
    }

    // ------------------------------------------------------------------ GL surface

    @Override
    public void onSurfaceAvailable(SurfaceTexture texture) {
        mainHandler.post(() -> {
            surfaceTexture = texture;
            previewConfigured = false;
            configurePreview();
        });
    }

    @Override
    public void onSizeChanged(int width, int height) {
        if (aspectRatio != null && renderer != null) {
            renderer.setCropParams(aspectRatio, ratioMode == 0 ? 0 : SheetSizes.getSheetHeight(), -1, -1, false);
        }
    }

    @Override
    public void onSurfaceDestroyed() {
        // The texture goes with the GL context; a new one arrives through onSurfaceAvailable.
        mainHandler.post(() -> {
            surfaceTexture = null;
            previewConfigured = false;
        });
    }
}
