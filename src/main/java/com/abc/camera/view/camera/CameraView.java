/*
 * Hosts the camera preview inside a FrameLayout: it inflates a GL surface view and overlay views,
 * opens the camera through a CameraManager2.CameraProxy, sizes the preview for the selected crop
 * and routes touch, focus, zoom, flash, filter and capture requests to the device. Start-up runs
 * on a StartUpThread once start has supplied the activity, resume has cleared paused and a surface
 * texture exists. That thread opens the camera, posts message 0 and calls configureCamera, which
 * computes sizes and starts the preview. The first preview frame posts message 2, whose handling
 * sets cameraState to 3, and many user actions do nothing unless cameraState is 3. Delayed and
 * view work goes through numbered messages on messageHandler, and stopCamera drops the queued
 * ones.
 */
package com.abc.camera.view.camera;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.abc.camera.view.menu.CameraMenuController;
import com.abc.camera.view.render.FilterRenderer;
import com.didiglobal.booster.instrument.ShadowThread;
import com.camera.lite.business.filter.Filter;
import com.camera.lite.business.filter.FilterManager;
import com.belsaren.picku.free.model.AspectRatio;
import com.belsaren.picku.free.model.Size;
import com.fennomex.camera.lite.utils.CameraHelper;
import com.fennomex.camera.lite.utils.CameraPreferences;
import com.fennomex.camera.lite.utils.CameraUtils;
import com.fennomex.camera.lite.utils.ClickUtils;
import com.fennomex.camera.lite.utils.DeviceSupport;
import com.fennomex.camera.lite.utils.DrawableUtils;
import com.fennomex.camera.lite.utils.DurationTracker;
import com.fennomex.camera.lite.utils.PerfTracer;

import java.util.ArrayList;
import java.util.List;

import renmera.AnalyticsExtras;
import renmera.CacheManager;
import renmera.CallbackWrapper;
import renmera.CameraErrorCallback;
import renmera.CameraException;
import renmera.CameraHolder;
import renmera.CameraHostActivity;
import renmera.CameraLog;
import renmera.CameraManager2;
import renmera.Config;
import renmera.CropOverlay;
import renmera.CropOverlayView;
import renmera.CropType;
import renmera.FocusController;
import renmera.FocusZoomView;
import renmera.GlobalFlags;
import renmera.ImageRenderer;
import renmera.MarkerInterface;
import renmera.ModelBrandPair;
import renmera.PhotoRenderer;
import renmera.CaptureResultListener;
import renmera.RatioGLSurfaceView;
import renmera.SaveRequest;
import renmera.SizeListener;
import renmera.SurfaceListener;
import renmera.TextListener;
import renmera.VertexData;
import renmera.WrappedException;

/**
 * Class that encapsulates the camera and handles all camera events
 */
public class CameraView extends FrameLayout implements TouchGestureHandler.Callback2, FilterRenderer.Listener, SizeListener, TextListener, SurfaceListener, FocusController.FocusCallback, Config {

    /**
     * Fixed-point scale for the proxy zoom path: a zoom value of 100 means a ratio of 1.0, so 250
     * from the zoom view becomes 2.5 in ZoomChangeListener.
     */
    private static int zoomScale = 100;
    private CameraEventListener listener;
    private RatioGLSurfaceView glSurfaceView;
    private FocusZoomView zoomRenderer;
    private FilterRenderer filterRenderer;
    private CropOverlay focusRing;
    private CropOverlayView cameraRenderer;
    private ImageView filterIndicator;
    /**
     * Crop used to size the camera; it differs from selectedCropType when 1:1 is chosen, because
     * changeCropType and resumeCamera then keep a 4:3 camera crop.
     */
    private CropType cropType = VertexData.defaultCropType;
    /**
     * Last crop requested through changeCropType, compared there so repeated requests are skipped.
     */
    private CropType selectedCropType = VertexData.defaultCropType;
    /**
     * Null whenever no camera is open; several paths fall back to direct proxy calls such as
     * setPreviewSize or setFlashState when it is null.
     */
    private Camera.Parameters cameraParameters = null;
    private Size previewSize;
    private Size pictureSize;
    private Size renderSize;
    private Size surfaceSize;
    /**
     * Filled in computePreviewSizes from the proxy's getPictureSizes and getVideoSizes
     * respectively, then passed to getOptimalPictureSize.
     */
    private List<Size> supportedPreviewSizes = null;
    private List<Size> supportedPictureSizes = null;
    /**
     * Created only on a StartUpThread run; computePreviewSizes, startPreview and resumePreview use
     * it without a null check, so they need that start-up to have run first.
     */
    private FocusController focusManager = null;
    private TouchGestureHandler touchGestureHandler;
    /**
     * Outside gesture receiver; callbacks from touchGestureHandler are forwarded to it, most of
     * them only while the camera is ready.
     */
    private TouchGestureHandler.Callback2 touchListener;
    private CameraManager2.CameraProxy cameraDevice;
    private SurfaceTexture surfaceTexture = null;
    private PhotoRenderer glRenderer = null;
    /**
     * Inverse of the display transform built in updateTransformMatrix; null until the surface
     * reports its first size, and toFocusRect needs it.
     */
    private Matrix previewMatrix = null;
    /**
     * Set when message 2 is handled and cleared by stopCamera, resumeCamera and openCamera;
     * takePhoto and zoom changes require it.
     */
    private boolean previewing = false;
    /**
     * Camera stage as an int, volatile because StartUpThread and the handler thread both write it.
     * Values written here: -1 on release, 2 while a picture is taken, 3 once the preview runs, 4
     * while switching cameras and 7 while changing crop.
     */
    private volatile int cameraState = -1;
    private DurationTracker progressDialog = null;
    /**
     * Held as Object and cast in setupAutoFocus; it is null unless
     * DeviceSupport.AUTO_FOCUS_MOVE_SUPPORTED, and setupAutoFocus returns early in that case.
     */
    private final Object autoFocusMoveListener = DeviceSupport.AUTO_FOCUS_MOVE_SUPPORTED ? new AutoFocusMoveListener() : null;
    private final Camera.AutoFocusCallback autoFocusCallback = new AutoFocusListener();
    /**
     * Built with the no-argument Handler constructor, so its messages are handled on the looper of
     * the thread that constructed this view.
     */
    private final Handler messageHandler = new WeakListenerHandler();
    private CameraMenuController menuManager;
    /**
     * Non-null while a start-up is pending or running; onSurfaceAvailable and resumeCamera start a
     * new thread only when it is null, and message 77 or stopStartUpThread clear it.
     */
    private StartUpThread startUpThread = null;
    private final CameraErrorCallback deviceCallback = new CameraErrorCallback();
    /**
     * Starts true, so nothing opens before resume; pause sets it again, and openCamera,
     * onPreviewStarted and the focus and touch paths return early while it is set.
     */
    private boolean paused = true;
    /**
     * Display orientation computed in configureCamera and used as the rotation of the preview
     * transform.
     */
    private int rotation = 0;
    /**
     * Passed to CameraHelper.getCameraId to pick the camera and used as the mirror flag of the
     * transform and of saved photos; onSwitchCameraClick stores it as the front-camera preference.
     */
    private boolean activeCamera = false;
    /**
     * Crop shown by the overlay, saved in saveState and attached to each captured photo; null
     * until setActiveCropType or loadSupportedCrops sets it.
     */
    private CropType selectedCrop = null;
    private Activity activity = null;
    /**
     * Device orientation snapped by setOrientation; -1 until then, which takePhoto treats as 0.
     */
    private int orientation = -1;
    private int cameraType = -1;
    /**
     * Reset in startPreview so only the first frame of each preview start posts message 2.
     */
    private boolean firstFrameReceived = false;
    private boolean guideEnabled = true;
    /**
     * The callback for camera shutter action.
     */
    private final Camera.ShutterCallback shutterCallback = () -> onShutter();
    /**
     * Frame data is not used; the callback only detects the first frame after startPreview and
     * hands the rest of the start-up to message 2 on the handler's thread.
     */
    private final Camera.PreviewCallback previewCallback = new Camera.PreviewCallback() {
        @Override
        public void onPreviewFrame(byte[] data, Camera camera) {
            if (cameraDevice != null) {
                if (!firstFrameReceived) {
                    firstFrameReceived = true;
                    messageHandler.sendEmptyMessage(2);
                }
            }
        }
    };

    /**
     * Inflation, renderer setup and gesture setup happen here; the camera itself waits for start,
     * resume and a surface texture.
     */
    public CameraView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Views must be found before initRenderer, which passes glSurfaceView to the
        // PhotoRenderer.
        initViews();
        initRenderer();
        initGestureHandler();
    }

    public Filter getSelectedFilter() {
        // Delegates to the listener given to start, so start must have run; the capture callback
        // uses the result to pick the filter id.
        return listener.getCurrentFilter();
    }

    @Override
    public boolean onCloseClick() {
        if (activity != null) {
            activity.finish();
        }
        return false;
    }

    @Override
    public boolean onHdrModeClick(int mode) {
        CameraPreferences.getInstance().setHdrMode(mode);
        return false;
    }

    @Override
    public void onMenuItemClick(int item) {
        // Rapid repeated clicks are dropped as decided by ClickUtils.
        if (!ClickUtils.isClickable()) {
            return;
        }

        // A filter change is passed on only while the preview is ready in state 3; during a switch
        // (4) or any other state the click is ignored.
        int cameraState = getCameraState();
        if (cameraState == 4) {
            return;
        }

        if (cameraState != 3) {
            return;
        }

        // Item 1 is forwarded as 4; every other item value is forwarded unchanged.
        if (activity != null && activity instanceof CameraHostActivity) {
            ((CameraHostActivity)activity).onFilterChanged(item == 1 ? 4 : item);
        }
    }

    @Override
    public boolean onFlashModeClick(int mode) {
        if (activity instanceof CameraHostActivity) {
            // The flash mode reaches the camera only with a CameraHostActivity host; the false
            // return does not depend on this.
            setFlashMode(mode);
        }
        return false;
    }

    public void setCameraGuideEnable(boolean enable) {
        this.guideEnabled = enable;
    }

    public boolean isGuideImageVisible() {
        return this.filterIndicator != null && this.filterIndicator.getVisibility() == View.VISIBLE;
    }

    public void setGuideImageVisible(boolean enable) {
        if (enable) {
            // Showing is delayed by 500 ms through messageHandler, while hiding takes effect at
            // once.
            messageHandler.postDelayed(() -> showGuideImage(), 500);
        } else if (filterIndicator != null) {
            filterIndicator.setVisibility(View.GONE);
        }
    }

    private void showGuideImage() {
        if (filterIndicator != null) {
            filterIndicator.setVisibility(View.VISIBLE);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean onSwitchCameraClick() {
        // CameraUtils decides whether there is a camera to switch to; with none the click does
        // nothing.
        if (!CameraUtils.canSwitchCamera(new Camera.CameraInfo())) {
            return false;
        }

        // toggleActiveCamera flips activeCamera only in state 3 and leaves the state unchanged, so
        // startSwitching, which also requires 3, then moves to 4 and posts message 3 to reopen the
        // camera.
        if (toggleActiveCamera()) {
            boolean front = getActiveCamera();
            CameraPreferences.getInstance().setFrontCamera(front);
            startSwitching();

            // A true activeCamera takes the menu path that disables all items; otherwise a flash
            // state of 3 is first reset by selecting flash item 0, and then all items are enabled.
            if (front) {
                showBackCameraMenu();
            } else {
                if (menuManager != null) {
                    if (menuManager.getFlashState() == 3) {
                        if (menuManager.getFlashItem() != null) {
                            menuManager.getFlashItem().select(0);
                        }
                    }
                }
                showFrontCameraMenu();
            }
            if (guideEnabled) {
                CameraGuideHelper.showCameraPermissionGuide(getContext());
            }
        }

        return false;
    }

    /**
     * Enables every menu item, then reports a touch-down to the touch listener through
     * onTouchDown; message 0 picks this or showBackCameraMenu from activeCamera.
     */
    private void showFrontCameraMenu() {
        if (menuManager != null) {
            menuManager.enableAll();
            onTouchDown();
        }
    }

    private void showBackCameraMenu() {
        if (menuManager != null) {
            menuManager.disableAll();
            onTouchDown();
        }
    }

    /**
     * With a host activity, applies the beauty effect when activeCamera is true and otherwise
     * switches cameras; onPreviewStarted calls it only when activeCamera is true, so only the
     * beauty branch runs from there.
     */
    public void applyBeautyOrSwitch() {
        if (activity != null) {
            if (activeCamera) {
                applyBeauty();
            } else {
                onSwitchCameraClick();
            }
        }
    }

    /**
     * Read by applyBeauty: it decides whether the effect is added and is the value stored in the
     * beauty preferences and in GlobalFlags.isPremium.
     */
    boolean shutterSoundEnabled = true;

    public void disableShutterSound() {
        shutterSoundEnabled = false;
    }

    /**
     * Registers this view as the menu listener; destroy detaches it again.
     */
    public void setMenuFunctioinManager(CameraMenuController menuController) {
        this.menuManager = menuController;
        if (this.menuManager != null) {
            this.menuManager.setListener(this);
        }
    }

    public boolean isSmoothZoomSupported() {
        return this.cameraDevice != null ? this.cameraDevice.isSmoothZoomSupported() : false;
    }

    /**
     * Gets the data of the latest picture taken for event logging.
     *
     * @return the data of the latest picture taken or null if there is no camera
     */
    public Bundle getPhotoTakeEventData() {
        return this.cameraDevice != null ? this.cameraDevice.getMetadata() : null;
    }

    /**
     * Saves the state of the object.
     */
    public void saveState(Bundle outState) {
        // save active camera
        outState.putBoolean("activeCameraType", this.activeCamera);
        // selectedCrop must be non-null here because toString is called on it; setActiveCropType
        // or loadSupportedCrops set it.
        outState.putString("activeAspectRatio", this.selectedCrop.toString());
        outState.putInt("type", this.cameraType);
        this.filterRenderer.saveState(outState);
    }

    /**
     * Must run before the camera starts: StartUpThread opens the camera for this activity and
     * createFocusManager uses its main looper. It also registers this view with CacheManager,
     * which destroy clears.
     */
    public void start(Activity activity, CameraView.CameraEventListener listener, MarkerInterface marker) {
        this.activity = activity;
        this.listener = listener;
        filterRenderer.setup(marker, this);

        Camera.CameraInfo tmp = new Camera.CameraInfo();
        CacheManager.getInstance().setCache(this);

        // Availability is checked with a fresh CameraInfo and reported to the listener once, here.
        boolean available = CameraUtils.canSwitchCamera(tmp);
        if (this.listener != null) {
            this.listener.onCameraAvailable(available);
        }
    }

    /**
     * Initializes the views for this class
     */
    private void initViews() {
        inflate(getContext(), com.fennomex.camera.lite.R.layout.camera_view_layout, this);

        glSurfaceView = findViewById(com.fennomex.camera.lite.R.id.gl_surface_view);
        zoomRenderer = findViewById(com.fennomex.camera.lite.R.id.zoomRenderer);
        filterRenderer = findViewById(com.fennomex.camera.lite.R.id.filterRenderer);
        focusRing = findViewById(com.fennomex.camera.lite.R.id.focus_ring);
        cameraRenderer = findViewById(com.fennomex.camera.lite.R.id.cameraRenderer);
        cameraRenderer.setBlackPaintColor(org.natural.R.color.white);
        cameraRenderer.setCameraDrawable(DrawableUtils.tint(getResources().getDrawable(com.camera.menu.R.drawable.photo_camera), getResources().getColor(com.camera.menu.R.color.credit_black_70)));
        filterIndicator = findViewById(com.fennomex.camera.lite.R.id.iv_camera_filter_indicate);
    }

    /**
     * Initializes the internal OpenGL renderer
     */
    private void initRenderer() {

        // The renderer is created only once; later calls just re-attach this view as listener and
        // the renderer to the surface view.
        if (this.glRenderer == null) {
            this.glRenderer = new PhotoRenderer(this.glSurfaceView, this, this, this.getContext());
            this.glRenderer.setScaleType(ImageRenderer.ScaleType.CENTER_CROP);
        }

        // This view receives the surface callbacks, including onSurfaceAvailable, which can start
        // the camera.
        this.glSurfaceView.setListener(this);
        this.glSurfaceView.setGLRenderer(this.glRenderer);
    }

    @Override
    public void onSizeChanged(int width, int height) {
        // The preview matrix used by tap-to-focus is rebuilt for each new surface width and
        // height.
        updateTransformMatrix(width, height);
    }

    @Override
    public void onText(String text) {

    }

    /**
     * Stops the preview and clears the focus.
     */
    @Override
    public void onReady() {
        if (this.cameraDevice != null) {
            this.cameraDevice.stopPreview();
        }
        if (this.focusManager != null) {
            this.focusManager.clearFocus();
        }
    }

    @Override
    public void onSurfaceAvailable(SurfaceTexture surfaceTexture) {
        this.surfaceTexture = surfaceTexture;
        // The camera starts from here only after resume, with no start-up pending and no preview
        // running; otherwise resumeCamera can start it later with the stored texture.
        if (this.surfaceTexture != null && !this.previewing && startUpThread == null && !paused) {
            this.startUpThread = new StartUpThread("CameraStartUpThread");
            ShadowThread.setThreadName(this.startUpThread, "\u200bcom.abc.camera.view.camera.CameraView").start();
        }
    }

    @Override
    public void onSurfaceDestroyed() {
    }

    /**
     * Takes a photo with specific effect and save it
     */
    public void takePhoto(Uri photoUri) {
        // A capture needs a running preview in state 3; setting state 2 below blocks touches,
        // filter changes and further captures until resumePreview sets 3 again.
        if (cameraState != 3 || !previewing) {
            return;
        }

        if (cameraDevice == null || pictureSize == null) {
            return;
        }
        // An orientation of -1, never set by setOrientation, is treated as 0 for the JPEG
        // rotation.
        if (orientation == -1) {
            orientation = 0;
        }
        this.orientation = orientation;

        // The JPEG rotation is written into the parameters before the shot; without parameters the
        // value goes to the proxy's setZoom instead.
        int rotation = CameraHelper.getJpegRotation(this.orientation);
        if (cameraParameters != null) {
            this.cameraParameters.setRotation(rotation);
            this.cameraDevice.setParameters(cameraParameters, 0);
        } else {
            this.cameraDevice.setZoom(rotation);
        }

        // The count is taken before the shot, so a capture the device refuses is still counted.
        CameraPreferences.getInstance().countPhotoTaken();

        cameraState = 2;

        // create a callback for picture taken event
        Camera.PictureCallback pictureCallback = new PictureTakenCallback(rotation, selectedCrop, activeCamera, photoUri, orientation, cameraType);
        // take picture
        try {
            // The callback object holds rotation, crop, camera flag, URI, orientation and type as
            // they are now, so later changes do not affect how this shot is saved.
            this.cameraDevice.takePicture(shutterCallback, pictureCallback);
        } catch (RuntimeException e) {
            // The device refused the shot: the preview runs again, so another shot can be taken.
            resumePreview();
        }

        onSurfaceDestroyed();

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Returning false means neither the gesture handler nor any child view gets the event
        // while the camera is missing, paused or not in state 3.
        if (cameraDevice == null || paused || cameraState != 3) {
            return false;
        }

        return touchGestureHandler.dispatchTouch(ev);
    }

    public void setFilter(Filter filter) {
        // Filters change only in state 3, and the listener is told after the renderer changes.
        if (cameraState != 3) {
            return;
        }

        if (glRenderer != null) {
            glRenderer.addFilter(filter);
        }

        if (listener != null) {
            listener.onCameraUpdated();
        }
    }

    public FocusZoomView getZoomRender() {
        return zoomRenderer;
    }

    public void applyBeauty() {
        if (cameraState != 3) {
            return;
        }

        // The effect is added only when shutterSoundEnabled is true, but the listener and
        // preferences are updated either way, storing that flag for the current camera side;
        // listener must have been set by start.
        if(glRenderer != null && shutterSoundEnabled) {
            glRenderer.addEffect();
        }

        listener.onCameraUpdated();
        if(this.activeCamera) {
            CameraPreferences.getInstance().setBeautyFrontCamera(shutterSoundEnabled);
        } else {
            CameraPreferences.getInstance().setBeautyBackCamera(shutterSoundEnabled);
        }

        GlobalFlags.isPremium = shutterSoundEnabled;
    }

    public void applyFilter(Filter filter) {
        // Passes the filter to the filter overlay view without the state check that setFilter has.
        if (this.filterRenderer != null) {
            this.filterRenderer.setFilter(filter);
        }
    }

    public boolean getActiveCamera() {
        return this.activeCamera;
    }

    public CropType getSelectedCrop() {
        return selectedCrop;
    }

    @Override
    public void onFocusing() {
        try {
            // If the proxy reports smooth zoom support, autofocus starts at once without touching
            // parameters; otherwise FOCUS_MODE_AUTO is set first, and only if the camera lists it.
            // Exceptions from either path are ignored.
            if (cameraDevice.isSmoothZoomSupported()) {
                cameraDevice.autoFocus(autoFocusCallback);
                return;
            }

            if (paused || cameraParameters == null) {
                return;
            }

            if (cameraParameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
                cameraParameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
                cameraDevice.setParameters(cameraParameters, 0);
                cameraDevice.autoFocus(autoFocusCallback);
            }

        } catch (Exception e) {

        }
    }

    @Override
    public void onFocusReset() {
        if (cameraDevice == null) {
            return;
        }

        cameraDevice.cancelAutoFocus();
    }

    @Override
    public void onFocusCancel() {
        try {
            if (paused || cameraParameters == null) {
                return;
            }

            // Focus and metering areas are cleared only where the camera supports them;
            // continuous-picture focus is restored only if something was cleared and the mode is
            // supported, and the parameters are written back whether or not anything changed.
            boolean cameraModified = false;
            if (cameraParameters.getMaxNumFocusAreas() > 0) {
                cameraParameters.setFocusAreas(null);
                cameraModified = true;
            }
            if (cameraParameters.getMaxNumMeteringAreas() > 0) {
                cameraParameters.setMeteringAreas(null);
                cameraModified = true;
            }

            if (cameraModified && cameraParameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                cameraParameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            }
            cameraDevice.setParameters(cameraParameters, 0);

        } catch (Exception e) {
        }
    }

    @Override
    public void onFocusSuccess(int x, int y) {

        if (paused || cameraDevice == null) {
            return;
        }
        // On proxies with smooth zoom support the rectangle is built straight from the tap: for a
        // 1080-wide surface and x = 200, a true activeCamera gives xxx = 880 and yyy = 200, so the
        // rect is (0, 0, y, 200).
        if (cameraDevice.isSmoothZoomSupported()) {
            int xxx = activeCamera ? glSurfaceView.getWidth() - x : x;
            int yyy = glSurfaceView.getWidth() - xxx;
            Rect fRect = new Rect(0, 0, y, yyy);
            cameraDevice.setFocusArea(fRect);
            return;
        }

        // Elsewhere the same rectangle serves for both focus and metering, mapped into camera
        // coordinates by toFocusRect.
        Rect focusRect = toFocusRect(x, y, glSurfaceView.getWidth(), glSurfaceView.getHeight());
        Rect meteringRect = focusRect;

        applyFocusAndMetering(focusRect, meteringRect);
    }

    /**
     * Convert a point to focus rectangle.
     *
     * @param x     the x coordinate of the point in preview coordinate
     * @param y     the y coordinate of the point in preview coordinate
     * @param viewW the preview view width
     * @param viewH the preview view height
     * @return the focus rectangle
     */
    private Rect toFocusRect(int x, int y, int viewW, int viewH) {

        // first set a square focus rectangle
        int w = 144;
        int h = 144;

        // convert focus point to left top corner point
        int left = CameraUtils.clampValue(x - w / 2, 0, viewW - w);
        // Example for a 1080 by 1440 view and a tap at (500, 800): the corner comes from 500 - 72
        // = 428 with upper bound 1080 - 144 = 936 and from 800 - 72 = 728 with upper bound 1440 -
        // 144 = 1296, giving the square 428..572 by 728..872 before mapping.
        int top = CameraUtils.clampValue(y - h / 2, 0, viewH - h);

        // previewMatrix must already exist here; it is null until onSizeChanged has run.
        RectF rect = new RectF(left, top, left + w, top + h);

        // map to the default camera coordinates system
        previewMatrix.mapRect(rect);

        // convert to graphic rect
        Rect graphicRect = new Rect();
        CameraUtils.rectFToRect(rect, graphicRect);
        return graphicRect;
    }

    /**
     * Apply the specified focus rectangle and metering rectangle to camera parameters
     *
     * @param focusRect    the focus rect
     * @param meteringRect the metering rect
     */
    private void applyFocusAndMetering(Rect focusRect, Rect meteringRect) {
        // Any exception while building or applying the parameters is ignored, leaving the earlier
        // settings in place.
        try {
            // do nothing if the camera is paused or has no parameters
            if (paused || cameraParameters == null) {
                return;
            }

            // set the focus modes
            String currentFocusMode = cameraParameters.getFocusMode();
            // Skipped when the camera supports no focus areas or reports no focus mode.
            if (cameraParameters.getMaxNumFocusAreas() != 0 && currentFocusMode != null) {
                // the continuous auto focus mode should be replaced by auto mode
                if (CameraUtils.isSupported(Camera.Parameters.FOCUS_MODE_AUTO, cameraParameters.getSupportedFocusModes())) {
                    cameraParameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
                }

                // set focus areas
                List<Camera.Area> focusList = new ArrayList<>();
                // Weight 1000 is the top of the Camera.Area weight range, and the list holds this
                // single area.
                Camera.Area focusArea = new Camera.Area(focusRect, 1000);
                focusList.add(focusArea);
                cameraParameters.setFocusAreas(focusList);

            }

            // set the metering areas
            if (cameraParameters.getMaxNumMeteringAreas() > 0) {
                // Metering gets its own list even though its rectangle is the same as the focus
                // one.
                List<Camera.Area> meteringList = new ArrayList<>();
                Camera.Area meteringArea = new Camera.Area(meteringRect, 1000);
                meteringList.add(meteringArea);
                cameraParameters.setMeteringAreas(meteringList);
            }

            // apply the camera parameters to camera
            cameraDevice.setParameters(cameraParameters, 1);
        } catch (Exception e) {

        }
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public void onSingleTap(int x, int y) {
        // Taps go first to the outside listener, then to the focus controller as a touch-focus
        // request.
        if (cameraDevice == null || paused || cameraState != 3) {
            return;
        }

        if (touchListener != null) {
            touchListener.onSingleTap(x, y);
        }

        if (focusManager != null) {
            focusManager.onTouchFocus(x, y);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onSwipe(int angle) {
        if (cameraDevice == null || paused || cameraState != 3) {
            return;
        }

        if (touchListener != null) {
            touchListener.onSwipe(angle);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onScroll(float dx, float dy) {
        if (cameraDevice == null || paused || cameraState != 3) {
            return;
        }

        if (touchListener != null) {
            touchListener.onScroll(dx, dy);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onScaleState(int state, ScaleGestureDetector scaleGestureDetector) {
        if (cameraDevice == null || paused || cameraState != 3) {
            return;
        }

        if (touchListener != null) {
            touchListener.onScaleState(state, scaleGestureDetector);
        }
    }

    @Override
    public void onTouchDown() {
        // Unlike the other forwarders, a touch-down is passed on even without a ready camera.
        if (touchListener != null) {
            touchListener.onTouchDown();
        }
    }

    @Override
    public boolean onTouchIntercept(MotionEvent event) {
        if (cameraDevice == null || paused || cameraState != 3) {
            return false;
        }

        if (touchListener != null) {
            return touchListener.onTouchIntercept(event);
        }
        return false;
    }

    @Override
    public void onMenuHidden() {
        // Lets the focus controller run again once the menu is hidden.
        if (this.focusManager != null) {
            this.focusManager.setSuspended(false);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onDone() {
        // Needs start to have set activity; reports RESULT_OK and closes the host.
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }

    public void setActiveCropType(CropType cropType) {
        this.selectedCrop = cropType;
    }

    public void setActiveCamera(boolean active) {
        this.activeCamera = active;
    }

    public void changeCropType(CropType cropType) {
        // A request for the crop already selected is ignored.
        if (this.selectedCropType != null && cropType == this.selectedCropType) {
            return;
        }
        // State 7 holds off actions that need state 3 until the preview comes back.
        cameraState = 7;
        selectedCropType = cropType;

        // 1:1 keeps the current camera crop unless it is 16:9, which becomes 4:3; so 4:3 stays 4:3
        // and 16:9 turns into 4:3. Every other crop is used directly.
        if (cropType == CropType.CROP_TYPE_1_1) {
            if (this.cropType == CropType.CROP_TYPE_16_9) {
                this.cropType = CropType.CROP_TYPE_4_3;
            }
        } else {
            this.cropType = cropType;
        }


        // Message 5 fades the overlay and, when the fade ends, recomputes sizes and restarts the
        // preview.
        messageHandler.sendEmptyMessage(5);

        // Fallback after 200 ms: if the state is not yet 3, it is set to 3 and sizes and preview
        // are recomputed here as well; computePreviewSizes then resets the state to -1 through
        // releasePreviewCallback, and 3 returns with the next first frame.
        CameraView.this.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (cameraState != 3) {
                    cameraState = 3;
                    try {
                        computePreviewSizes();
                        updateAspectRatio();
                        startPreview();
                    } catch (Exception e) {
                    }
                }
            }
        }, 200);

    }

    public void setOrientation(int degree) {
        // The degree is snapped by CameraUtils, given the previous orientation too; takePhoto
        // turns the result into the JPEG rotation.
        orientation = CameraUtils.getNearestOrientation(degree, orientation);

    }

    public void setIconOrientation(int degree) {
        if (filterRenderer != null) {
            filterRenderer.setCurrentRotation(degree);
        }
    }

    /**
     * Toggles the active camera.
     *
     * @return {@code false} if cannot toggle active camera.
     */
    public boolean toggleActiveCamera() {
        // Refused during a switch (4) and in any state other than 3; on success only the flag
        // flips, and the camera reopens through startSwitching.
        if (cameraState == 4) {
            return false;
        }

        if (cameraState != 3) {
            return false;
        }

        activeCamera = !activeCamera;
        return true;
    }


    /**
     * Clears the paused flag.
     */
    public void resume() {
        this.paused = false;
    }

    public int getCameraState() {
        return cameraState;
    }

    /**
     * Starts the camera switching and shows an animation while the camera is set up.
     */
    public void startSwitching() {
        if (this.cameraState == 4) {
            return;
        }

        if (this.cameraState != 3) {
            return;
        }

        // State 4 blocks another switch; message 3 reopens the camera after 300 ms while the
        // overlay fades.
        this.cameraState = 4;
        this.messageHandler.sendEmptyMessage(3);
    }

    public void resumeCamera() {
        // Resets previewing and copies selectedCrop into both crop fields, with a 4:3 camera crop
        // for 1:1. A start-up begins only when the camera is released (state -1), no thread is
        // pending and a surface exists; otherwise a later onSurfaceAvailable can start it.
        this.previewing = false;
        this.cropType = selectedCropType = selectedCrop;
        if (selectedCropType == CropType.CROP_TYPE_1_1) {
            cropType = CropType.CROP_TYPE_4_3;
        }

        if (cameraState == -1 && startUpThread == null && surfaceTexture != null) {
            this.startUpThread = new StartUpThread("CameraStartUpThread");
            ShadowThread.setThreadName(this.startUpThread, "\u200bcom.abc.camera.view.camera.CameraView").start();
        }
    }

    /**
     * Marks the camera as paused.
     */
    public void pause() {
        // Only flags the pause and stops the overlay animation; the camera stays open until
        // stopCamera.
        this.paused = true;
        cameraRenderer.clearAnimation();
    }

    /**
     * Stops the camera.
     */
    public void stopCamera() {

        // The start-up thread is cancelled and joined first so it cannot open the camera after the
        // release below. If a thread was pending, stopStartUpThread sets state 3, so the autofocus
        // and callback reset that follows runs.
        stopStartUpThread();

        if (this.cameraDevice != null && cameraState != -1) {
            this.cameraDevice.cancelAutoFocus();
            this.cameraDevice.setPreviewCallback((Camera.PreviewCallback) null);
        }

        this.filterRenderer.release();
        releasePreviewCallback();

        releaseCamera();

        this.cameraParameters = null;

        // Queued messages 0, 1, 2, 3, 5 and 8 are dropped so none of them acts on the released
        // camera.
        messageHandler.removeMessages(0);
        messageHandler.removeMessages(1);
        messageHandler.removeMessages(3);
        messageHandler.removeMessages(5);
        messageHandler.removeMessages(8);
        messageHandler.removeMessages(2);

        if (this.focusManager != null) {
            this.focusManager.stop();
        }

        this.previewing = false;
        // The DurationTracker started by message 0 is stopped and cleared, so the next start-up
        // starts a new one.
        if (this.progressDialog != null) {
            this.progressDialog.stop();
            this.progressDialog = null;
        }
    }

    /**
     * Clears the CacheManager entry set in start, detaches the menu listener and releases the
     * renderer texture; closing the camera is left to stopCamera.
     */
    public void destroy() {
        CacheManager.getInstance().clearCache();
        if (this.menuManager != null) {
            this.menuManager.setListener(null);
        }
        if (this.glRenderer != null) {
            this.glRenderer.releaseTexture();
        }
    }

    private void setupAutoFocus() {
        // Only continuous-picture and auto focus modes are handled: the first gets the move
        // callback, the second one autofocus cycle, and other modes get neither.
        if (cameraParameters == null || !DeviceSupport.AUTO_FOCUS_MOVE_SUPPORTED) {
            return;
        }

        if (cameraParameters.getFocusMode().equals(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            cameraDevice.setAutoFocusMoveCallback((Camera.AutoFocusMoveCallback) autoFocusMoveListener);
        } else if (cameraParameters.getFocusMode().equals(Camera.Parameters.FOCUS_MODE_AUTO)) {
            cameraDevice.autoFocus(autoFocusCallback);
        }
    }

    /**
     * Builds the camera-to-view transform from the mirror flag, the display rotation and the
     * surface size, then keeps its inverse so points tapped in view coordinates map to camera
     * coordinates.
     */
    private void updateTransformMatrix(int width, int height) {

        Matrix matrix = new Matrix();
        previewMatrix = new Matrix();
        boolean mirror = activeCamera;
        CameraUtils.prepareMatrix(matrix, mirror, rotation, width, height);
        matrix.invert(previewMatrix);
    }

    /**
     * Used after a capture or a refused shot: focus is cancelled, the preview and focus controller
     * restart, then the state returns to 3; it needs an open camera and a focus controller.
     */
    private void resumePreview() {
        focusManager.cancelFocus();
        cameraDevice.startPreview();
        focusManager.restart();
        cameraState = 3;
    }

    /**
     * Opens the camera by specific camera index and set{@link #cameraDevice} if successful.
     */
    public boolean openCamera() {
        // Returns false only when paused; on failure it posts message 1 and still returns true.
        if (paused) {
            return false;
        }

        // Preview and camera are released first, which leaves state -1 until the new preview
        // delivers a frame.
        previewing = false;
        releasePreviewCallback();
        // release camera first
        releaseCamera();

        cameraParameters = null;

        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        int camera_idx = CameraHelper.getCameraId(cameraInfo, this.activeCamera);

        try {
            // open the camera
            this.cameraDevice = CameraUtils.openCamera(activity, camera_idx);
            // Runs right after opening so the crop falls back to one this camera supports before
            // sizes are computed.
            loadSupportedCrops();
            this.cameraParameters = this.cameraDevice.getParameters();
            // Message 0 updates the aspect ratio and menus on the handler's thread.
            messageHandler.sendEmptyMessage(0);

            // When the proxy reports smooth zoom support, configureCamera waits 300 ms on this
            // view's queue; otherwise it runs at once.
            if (cameraDevice.isSmoothZoomSupported()) {
                this.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        configureCamera();
                    }
                }, 300);
            } else {
                configureCamera();
            }

        } catch (WrappedException e) {
            messageHandler.sendEmptyMessage(1);
            return true;

        } catch (CameraException e) {
            messageHandler.sendEmptyMessage(1);
            return true;
        }

        return true;
    }

    public void setFlashMode(int flash) {
        if (this.cameraDevice == null) {
            return;
        }

        // use preset camera parameters first
        if (this.cameraParameters != null) {
            // The mode goes to the proxy together with the cached parameters, or alone when there
            // are none; the preference is stored only when a camera is open.
            this.cameraDevice.applyParameters(this.cameraParameters, flash);

        } else {
            this.cameraDevice.setFlashState(flash);
        }

        CameraPreferences.getInstance().setFlashMode(flash);
    }

    public String getFlashMode() {
        // Cached parameters come first, then fresh parameters from the proxy, then the proxy's own
        // flash mode; null without a camera.
        if (this.cameraParameters != null) {
            return this.cameraParameters.getFlashMode();
        } else if (this.cameraDevice != null) {
            if (this.cameraDevice.getParameters() != null) {
                return this.cameraDevice.getParameters().getFlashMode();
            }
            return this.cameraDevice.getFlashMode();
        }
        return null;
    }

    public Camera.Parameters getCameraParameters() {
        return cameraParameters;
    }

    private void revealPreview() {
        // After 300 ms the filter overlay appears, the crop overlay takes selectedCrop and the
        // renderer recomputes its vertex coordinates.
        this.postDelayed(new Runnable() {
            @Override
            public void run() {
                filterRenderer.setVisibility(View.VISIBLE);
                cameraRenderer.setCropType(selectedCrop);
                glRenderer.updateVertexCoords();
            }
        }, 300);
    }

    /**
     * Event callback for camera preview started.
     */
    private void onPreviewStarted() {

        // Runs from message 2, after the first frame; when paused, previewing and the state stay
        // as they are.
        if (paused) {
            return;
        }

        previewing = true;
        cameraState = 3;

        // With activeCamera true the beauty effect is applied and flash mode 1 is set; otherwise
        // the flash follows the menu's state if a menu is set.
        if (activeCamera) {
            applyBeautyOrSwitch();
        }

        if (activeCamera) {
            setFlashMode(1);
        } else if (menuManager != null) {
            setFlashMode(menuManager.getFlashState());
        }

        if (glRenderer != null) {
            // Filters are re-applied to the new preview.
            glRenderer.refreshFilters();
        }

    }

    /**
     * Applies the display rotation to the camera and starts the preview.
     */
    private void configureCamera() {
        if (cameraDevice == null) {
            return;
        }

        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        // The display rotation passes through getNaturalRotation with the configuration and then
        // getDisplayOrientation; the result is kept in rotation for updateTransformMatrix and
        // handed to the proxy's setZoom.
        int rotation = wm.getDefaultDisplay().getRotation();
        this.rotation = CameraHelper.getDisplayOrientation(
                CameraHelper.getNaturalRotation(rotation, getResources().getConfiguration()));

        this.cameraDevice.setZoom(this.rotation);
        // Sizes must exist before startPreview, which applies them.
        computePreviewSizes();

        this.startPreview();
    }

    /**
     * Computes the optimal preview size.
     */
    private void computePreviewSizes() {
        // The running preview is stopped first, which also sets the state to -1; it returns to 3
        // only when the restarted preview delivers its first frame.
        releasePreviewCallback();
        focusManager.clearFocus();
        cameraDevice.cancelAutoFocus();
        this.supportedPreviewSizes = cameraDevice.getPictureSizes();
        this.supportedPictureSizes = cameraDevice.getVideoSizes();
        // The picture size comes from both lists and the aspect ratio of the current camera crop.
        this.pictureSize = CameraHelper.getOptimalPictureSize(this.supportedPreviewSizes, this.supportedPictureSizes, CropType.toAspectRatio(this.cropType));

        // The cast keeps the fraction: for a 4:3 crop, 4 / 3 as floats is about 1.333, where
        // integer division would give 1.
        float bestRatio = (float) CropType.toAspectRatio(this.cropType).getX() / CropType.toAspectRatio(this.cropType).getY();

        // The screen size is the target for all three sizes; previewSize and surfaceSize come from
        // the same call with the same arguments.
        Size targetSize = new Size(CameraUtils.getScreenSize().x, CameraUtils.getScreenSize().y);

        this.previewSize = CameraHelper.getOptimalPreviewSize(targetSize, bestRatio);
        this.renderSize = CameraHelper.getOptimalRenderSize(targetSize, bestRatio);
        this.surfaceSize = CameraHelper.getOptimalPreviewSize(targetSize, bestRatio);

        // Render and surface sizes go to the proxy through setVideoSize and setThumbnailSize, and
        // the renderer gets the surface size.
        this.cameraDevice.setVideoSize(this.renderSize);
        this.cameraDevice.setThumbnailSize(this.surfaceSize);

        if (this.glRenderer != null) {
            this.glRenderer.setPreviewSize(this.surfaceSize);
        }

    }

    /**
     * Starts the camera preview.
     */
    private void startPreview() {
        // set error callback
        this.cameraDevice.setErrorCallback(this.deviceCallback);

        // set preview surface
        this.cameraDevice.setPreviewTexture(this.surfaceTexture);
        // Preview and picture sizes are applied after the texture is attached and before the
        // preview starts.
        this.applyParameters();

        this.cameraDevice.setPreviewCallback(this.previewCallback);
        // Cleared right before startPreview so the first frame of this start posts message 2.
        this.firstFrameReceived = false;
        this.cameraDevice.startPreview();

        // The focus controller gets the parameters after the preview starts and then restarts;
        // autofocus and zoom controls are set up last.
        this.focusManager.onParametersChanged(cameraParameters, cameraDevice);
        this.focusManager.restart();

        setupAutoFocus();
        setupZoom();
    }

    /**
     * Updates the aspect ratio of gl surface view and the overlays.
     */
    private void updateAspectRatio() {
        // Landscape uses the crop ratio as it is and portrait uses ratio.inverse(); the same value
        // goes to the GL surface, the filter and zoom views, the focus controller and the crop
        // overlay so they stay aligned.
        int orientation = getResources().getConfiguration().orientation;
        AspectRatio ratio = CropType.toAspectRatio(cropType);
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            glSurfaceView.setAspectRatio(ratio);
            filterRenderer.setAspectRatio(ratio);
            zoomRenderer.setAspectRatio(ratio);
            focusManager.applyAspectRatio(ratio);
            cameraRenderer.setAspectRatio(ratio);
        } else {
            glSurfaceView.setAspectRatio(ratio.inverse());
            filterRenderer.setAspectRatio(ratio.inverse());
            zoomRenderer.setAspectRatio(ratio.inverse());
            focusManager.applyAspectRatio(ratio.inverse());
            cameraRenderer.setAspectRatio(ratio.inverse());
        }
    }

    private void reportPreviewSizes() {
        // Logs picture and preview sizes only when both are known and
        // ModelBrandPair.isKnownDevice() is true; a null model or brand is logged as an empty
        // string.
        if (previewSize != null && pictureSize != null && ModelBrandPair.isKnownDevice()) {

            Bundle bundle = new Bundle();
            bundle.putInt("picture_width_l", pictureSize.getWidth());
            bundle.putInt("picture_height_l", pictureSize.getHeight());
            bundle.putInt("preview_width_l", previewSize.getWidth());
            bundle.putInt("preview_height_l", previewSize.getHeight());

            String deviceModel = Build.MODEL;
            String deviceBrand = Build.BRAND;
            deviceModel = deviceModel == null ? "" : deviceModel;
            deviceBrand = deviceBrand == null ? "" : deviceBrand;
            bundle.putString("device_model_s", deviceModel);
            bundle.putString("device_brand_s", deviceBrand);

            CameraLog.logEvent(67274101, bundle);
        }
    }

    /**
     * Apply the preferred camera parameters.
     */
    private void applyParameters() {
        this.reportPreviewSizes();

        // Without cached parameters the sizes go straight to the proxy; with them, each non-null
        // size is set on the parameters, which are written in one setParameters call.
        if (this.cameraParameters == null) {
            this.cameraDevice.setPreviewSize(this.previewSize);
            this.cameraDevice.setPictureSize(pictureSize);
        } else {
            // apply the preferred parameters
            if (this.previewSize != null) {
                this.cameraParameters.setPreviewSize(previewSize.getWidth(), previewSize.getHeight());
            }

            if (this.pictureSize != null) {
                this.cameraParameters.setPictureSize(pictureSize.getWidth(), pictureSize.getHeight());
            }

            this.cameraDevice.setParameters(cameraParameters, 2);
        }
    }

    /**
     * Sets up the zoom property
     */
    private void setupZoom() {
        if (this.cameraDevice == null) {
            return;
        }

        if (this.cameraParameters != null) {

            // On the parameters path, zoom is an index into getZoomRatios, whose values are in
            // hundredths, so the view shows ratios.get(zoom), for example 100 at 1x.
            if (!this.cameraParameters.isZoomSupported()) {
                return;
            }

            List<Integer> ratios = this.cameraParameters.getZoomRatios();
            int maxZoom = this.cameraParameters.getMaxZoom();
            int zoom = this.cameraParameters.getZoom();
            if (zoomRenderer != null) {
                zoomRenderer.setZoomMax(maxZoom);
                zoomRenderer.setZoom(zoom);
                zoomRenderer.setZoomValue(ratios.get(zoom));
                zoomRenderer.setOnZoomChangeListener(new ZoomChangeListener());
            }

        } else {
            // On the proxy path the maximum is the proxy zoom times zoomScale, and the cast
            // applies before the product, so a zoom of 4.5 gives (int) 4.5 * 100 = 400. The view
            // starts at 100, meaning 1x.
            float zoom = this.cameraDevice.getZoom();
            if (zoomRenderer != null) {
                zoomRenderer.setZoomMax((int) zoom * zoomScale);
                zoomRenderer.setZoom(zoomScale);
                zoomRenderer.setZoomValue(zoomScale);
                zoomRenderer.setOnZoomChangeListener(new ZoomChangeListener());
            }
        }

    }

    /**
     * Releases the preview callback of camera.
     */
    private void releasePreviewCallback() {
        // The preview is stopped only if a camera is open in a state other than -1; the state then
        // becomes -1 in every case and focus is cleared.
        if (this.cameraDevice != null && cameraState != -1) {
            this.cameraDevice.setPreviewCallback((Camera.PreviewCallback) null);
            this.cameraDevice.stopPreview();
        }
        cameraState = -1;
        if (focusManager != null) {
            this.focusManager.clearFocus();
        }
    }

    /**
     * Releases the camera instance.
     */
    private void releaseCamera() {
        if (this.cameraDevice != null) {
            // Listeners are detached before CameraHolder.release, and cameraDevice is nulled so
            // later calls see no camera.
            this.cameraDevice.setZoomChangeListener((Camera.OnZoomChangeListener) null);
            this.cameraDevice.setErrorCallback((Camera.ErrorCallback) null);
            this.cameraDevice.setPreviewCallback((Camera.PreviewCallback) null);
            CameraHolder.getInstance().release();
            this.cameraDevice = null;

            cameraState = -1;
            if (this.focusManager != null) {
                this.focusManager.stop();
            }
        }
    }

    private void createFocusManager() {
        // Requires activity to be non-null, so start must already have run.
        this.focusManager = new FocusController(this.activity.getMainLooper(), this.focusRing, this, false);
    }

    private void loadSupportedCrops() {
        // If the camera lists crops and the current camera crop is not among them, the first
        // listed crop replaces cropType, selectedCropType, selectedCrop, the shared
        // VertexData.defaultCropType and the stored preference; a null or empty list changes
        // nothing.
        List<CropType> supportedCropTypes = CameraHolder.getInstance().getSupportedCropTypes();

        if (supportedCropTypes != null) {
            if (supportedCropTypes.size() > 0) {
                if (!supportedCropTypes.contains(cropType)) {
                    cropType = supportedCropTypes.get(0);
                    selectedCropType = supportedCropTypes.get(0);
                    VertexData.defaultCropType = (supportedCropTypes.get(0));

                    CameraPreferences.getInstance().setCropSetting(cropType);
                    selectedCrop = cropType;
                }
            }
        }
    }

    private void stopStartUpThread() {
        try {
            if (this.startUpThread != null) {
                // cancel sets the flag and interrupts, then join waits for run to finish; if the
                // join is interrupted, startUpThread stays set and the state is not changed.
                startUpThread.cancel();
                startUpThread.join();
                startUpThread = null;

                // Setting 3 after the join lets the cameraState != -1 check in stopCamera pass
                // next, so autofocus is cancelled on any camera the thread opened.
                cameraState = 3;
            }
        } catch (InterruptedException e) {
        }
    }

    public void removeFilters() {
        if (cameraState != 3) {
            return;
        }

        if (glRenderer != null) {
            glRenderer.clearFilters();
        }

        // listener must have been set by start, since it is called without a null check.
        listener.onCameraUpdated();
    }

    public boolean hasFilters() {
        return this.glRenderer != null ? this.glRenderer.hasFilters() : false;
    }

    public void setBrightness(float value) {
        if (this.glRenderer != null) {
            // The value is passed to the renderer as the filter alpha.
            this.glRenderer.setFilterAlpha(value);
        }
    }

    public void initGestureHandler() {
        // The gesture handler reports back to this view, which forwards to touchListener.
        touchGestureHandler = new TouchGestureHandler(getContext(), this);
    }

    public void setListener(TouchGestureHandler.Callback2 listener) {
        touchListener = listener;
    }

    private static void onShutter() {
    }

    private class WeakListenerHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // Message codes: 0 camera opened, 1 failure, 2 first frame, 3 camera switch, 5 crop
            // change, 8 preview restart after a capture, 77 failure check 100 ms after message 1.
            switch (msg.what) {
                case 0:
                    updateAspectRatio();

                    // The DurationTracker is started once per open camera; stopCamera stops and
                    // clears it.
                    if (progressDialog == null) {
                        progressDialog = new DurationTracker();
                        progressDialog.start(0);
                    }

                    {
                        // The view's context must be a FragmentActivity. An existing fragment
                        // tagged CameraPermissionDialog is removed, allowing state loss, and the
                        // camera permission is recorded as granted because the camera opened.
                        FragmentTransaction transaction = ((FragmentActivity)CameraView.this.getContext()).getSupportFragmentManager().beginTransaction();
                        String tag = "CameraPermissionDialog";

                        Fragment prev = ((FragmentActivity) CameraView.this.getContext()).getSupportFragmentManager().findFragmentByTag(tag);
                        if (prev != null) {
                            transaction.remove(prev);
                            transaction.commitAllowingStateLoss();
                        }

                        AnalyticsExtras.INSTANCE.setCameraPermission(true);
                    }

                    // activeCamera true disables all menu items, false enables them.
                    if (CameraView.this.activeCamera) {
                        showBackCameraMenu();
                    } else {
                        showFrontCameraMenu();
                    }

                    break;

                case 1:
                    // The failure check is deferred by 100 ms as message 77.
                    messageHandler.sendEmptyMessageDelayed(77, 100);
                    break;

                case 2:
                    // Order: reveal the overlays, mark previewing and state 3, then tell the
                    // listener.
                    CameraView.this.revealPreview();
                    onPreviewStarted();

                    if (listener != null) {
                        listener.onPreviewReady();
                    }
                    break;

                case 3:

                    // Opens the camera for the new activeCamera after 300 ms; the fade runs
                    // meanwhile and its listener does nothing.
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            openCamera();
                        }
                    }, 300);

                    cameraRenderer.startFadeAnimation(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }
                    });

                    break;

                case 5:

                    // Sizes and preview are recomputed only when the fade ends; a failure there
                    // posts message 1.
                    cameraRenderer.startFadeAnimation(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            try {
                                computePreviewSizes();
                                updateAspectRatio();
                                startPreview();
                            } catch (Exception e) {
                                messageHandler.sendEmptyMessage(1);
                            }
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    break;

                case 8:
                    resumePreview();
                    break;

                case 77:

                    // A running preview by now means nothing is done. Otherwise the start-up slot
                    // is cleared so resumeCamera or onSurfaceAvailable can try again, and the
                    // permission is reported missing unless the permission dialog fragment is
                    // showing.
                    if (previewing) {
                        break;
                    }
                    startUpThread = null;

                    // report the missing permission unless the permission dialog is shown
                    if (((FragmentActivity)CameraView.this.getContext()).getSupportFragmentManager().findFragmentByTag("CameraPermissionDialog") == null) {
                        AnalyticsExtras.INSTANCE.setCameraPermission(false);
                    }

                    break;
            }

        }
    }

    private final class AutoFocusMoveListener implements Camera.AutoFocusMoveCallback {
        @Override
        public void onAutoFocusMoving(boolean start, Camera camera) {
            // The camera callback is moved onto this view's queue with post before the host
            // activity's onDismissed is called; AutoFocusListener does the same for finished focus
            // cycles.
            post(new Runnable() {
                @Override
                public void run() {
                    if (activity != null && activity instanceof CameraHostActivity) {
                        ((CameraHostActivity) activity).onDismissed();
                    }
                }
            });
        }
    }

    private final class AutoFocusListener implements Camera.AutoFocusCallback {
        @Override
        public void onAutoFocus(boolean focused, Camera camera) {

            post(new Runnable() {
                @Override
                public void run() {
                    if (activity != null && activity instanceof CameraHostActivity) {
                        ((CameraHostActivity) activity).onDismissed();
                    }
                }
            });
        }
    }

    /**
     * An interface to listen for camera updates
     */
    public interface CameraEventListener {
        /**
         * Called when preview started
         */
        void onPreviewReady();

        /**
         * Called when photo taken
         */
        void onPhotoTaken();

        /**
         * Called when the filters or effects of the preview changed
         */
        void onCameraUpdated();

        /**
         * Called once from start with whether CameraUtils found a camera to switch to.
         */
        void onCameraAvailable(boolean available);

        /**
         * Read by getSelectedFilter to pick the filter id for a captured photo.
         */
        Filter getCurrentFilter();
    }

    /**
     * Opens the camera in a background thread.
     */
    private class StartUpThread extends Thread {

        /**
         * Volatile so a cancel from another thread is seen by run.
         */
        private volatile boolean cancelled;

        public StartUpThread(String name) {
            super(ShadowThread.makeThreadName(name, "\u200bcom.abc.camera.view.camera.CameraView$CameraStartUpThread"));
        }

        /**
         * Cancels the start-up.
         */
        public void cancel() {
            this.cancelled = true;
            this.interrupt();
        }

        @Override
        public void run() {

            try {
                // Cancellation is checked only before opening and after configureCamera.
                if (this.cancelled) {
                    return;
                }

                Camera.CameraInfo camInfo = new Camera.CameraInfo();
                int camera_idx = CameraHelper.getCameraId(camInfo, activeCamera);

                // Repeats the opening steps of openCamera on this thread, but also creates the
                // focus controller and calls configureCamera directly without the smooth-zoom
                // delay.
                cameraDevice = CameraUtils.openCamera(activity, camera_idx);
                loadSupportedCrops();
                cameraParameters = cameraDevice.getParameters();
                // The focus controller is created once, on the activity's main looper. activity
                // must therefore be set through start before start-up.
                if (focusManager == null) {
                    createFocusManager();
                }
                messageHandler.sendEmptyMessage(0);

                configureCamera();
                if (this.cancelled) {
                    return;
                }

            } catch (Exception e) {
                // Any exception, including a failed open, posts message 1; startUpThread stays set
                // until message 77 clears it when no preview is running.
                messageHandler.sendEmptyMessage(1);
            }

        }
    }

    /**
     * Listens for zoom change on zoom controller
     */
    private class ZoomChangeListener implements FocusZoomView.ZoomListener {
        @Override
        public void onZoomStart() {
        }

        @Override
        public void onZoomChanged(int zoom) {
            // Zoom changes apply only while an open, unpaused camera is previewing in state 3.
            if (paused || cameraDevice == null || cameraState != 3 || !previewing) {
                return;
            }

            if (cameraParameters != null) {

                // The index is written at once; the shown ratio updates only when the index lies
                // within getZoomRatios.
                cameraParameters.setZoom(zoom);
                cameraDevice.setParameters(cameraParameters, 0);

                List<Integer> ratios = cameraParameters.getZoomRatios();
                if (ratios != null) {
                    if (ratios.size() > zoom) {
                        zoomRenderer.setZoomValue(ratios.get(zoom));
                    }
                }

            } else {
                // Values below 100 are raised to 100, so the ratio never drops under 1.0; for
                // example 250 sets a ratio of 2.5.
                if (zoom < zoomScale) {
                    zoom = zoomScale;
                }
                CameraView.this.zoomRenderer.setZoomValue(zoom);
                cameraDevice.setZoomRatio(zoom * 1.0f / zoomScale);
            }
        }

        @Override
        public void onZoomEnd() {
        }
    }

    /**
     * This class is used to handle the take picture callback.
     */
    private final class PictureTakenCallback implements Camera.PictureCallback {


        /**
         * Values captured when the shot is triggered and used when the JPEG arrives.
         */
        private int rotation;

        private CropType cropType;

        private boolean mirrored;

        private Uri outputUri;

        private int orientation;

        private int cameraType;

        public PictureTakenCallback(int rotation, CropType cropType, boolean activeCam, Uri photoUri, int orientation, int cameraType) {
            this.rotation = rotation;
            this.cropType = cropType;
            this.mirrored = activeCam;
            this.outputUri = photoUri;
            this.orientation = orientation;
            this.cameraType = cameraType;
        }

        /**
         * Receives the picture data after it has been taken.
         *
         * @param data   the data of the picture
         * @param camera the camera which takes the picture
         */
        @Override
        public void onPictureTaken(final byte[] data, final Camera camera) {
            PerfTracer.mark("TakePicture");

            // The default filter's id is used unless the listener returns a selected filter.
            int filterType = FilterManager.getDefaultFilter().id;
            Filter filter = getSelectedFilter();
            if (filter != null) {
                filterType = filter.id;
            }

            // The photo is saved, and onPhotoTaken fired, only when the host activity implements
            // CaptureResultListener. Otherwise the captured data is dropped.
            if (activity != null && activity instanceof CaptureResultListener) {

                CallbackWrapper progressListener = new CallbackWrapper((CaptureResultListener) activity);

                // pictureSize is read now rather than captured with the shot, and its height and
                // width are passed in that order along with rotation, mirror flag, filter id and
                // crop.
                SaveRequest request = new SaveRequest(0, this.rotation, pictureSize.getHeight(),
                        pictureSize.getWidth(), outputUri, null, progressListener,
                        this.mirrored, filterType, this.cropType);

                // When not paused, the preview restarts before saving: at once where
                // DeviceSupport.FAST_PREVIEW_RESTART is set, otherwise through message 8 after 300
                // ms. When paused it is not restarted here.
                if (!paused && DeviceSupport.FAST_PREVIEW_RESTART) {
                    resumePreview();
                } else if (!paused) {
                    messageHandler.sendEmptyMessageDelayed(8, 300);
                }

                // Saving reports progress through the CallbackWrapper around the activity, and the
                // listener hears onPhotoTaken after save returns.
                request.save(data);

                if (listener != null) {
                    listener.onPhotoTaken();
                }
            }

        }
    }
}
