/*
 * Wraps the legacy android.hardware.Camera API: opening and releasing one device, preview, flash,
 * autofocus, picture capture and tap-to-focus. Every camera callback is routed to an instance
 * method. A Handler on the supplied camera thread delivers the ready notification and a delayed
 * message 0 that captures when focus is slow. requestPicture starts autofocus and arms that timer,
 * and whichever comes first, a successful focus or the timeout, calls takePicture. setTouchFocus
 * maps a tapped square from view pixels into the driver's -1000..1000 space, sets focus and
 * metering areas, then refocuses. Most camera failures are caught and dropped.
 */
package renmera;

import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;
import android.util.Size;

import com.fennomex.camera.lite.utils.CameraUtils;

import java.util.ArrayList;
import java.util.List;

class Camera1Controller {

    private final int defaultCameraId;
    private Camera camera;
    private Camera.PictureCallback pictureCallback;
    private Camera.PreviewCallback previewCallback;
    private Camera.AutoFocusCallback autoFocusCallback;
    private Camera.ErrorCallback errorCallback;
    private boolean flashEnabled;
    private CameraOps.CameraStateListener stateCallback;
    /**
     * True only between requestPicture and takePicture, so a focus completion from tap-to-focus
     * never fires the shutter.
     */
    private boolean focusPending = false;
    private CameraOps.PictureCallback pictureListener;
    private Handler handler;
    private int displayOrientation;
    private Matrix inverseMatrix;
    private int previewWidth;
    private int previewHeight;
    /**
     * Touch point and preview bounds stored by setTouchFocus and read later by toFocusRect.
     */
    private int touchX;
    private int touchY;
    private Rect bounds;
    private boolean mirrored = false;
    /**
     * Target space of the focus matrix: the driver's fixed -1000..1000 square on both axes.
     */
    private RectF sensorRect;
    /**
     * View-to-driver transform; it is null until updateFocusMatrix runs, and mapToFocus depends on
     * it.
     */
    private Matrix focusMatrix;

    public Camera1Controller(HandlerThread cameraThread) {
        this.defaultCameraId = 0;
        this.pictureCallback = (data, camera) -> {
            onPictureTaken(data, camera);
        };
        this.previewCallback = (data, camera) -> {
            onPreviewFrame(data, camera);
        };
        this.autoFocusCallback = (success, camera) -> {
            onAutoFocus(success, camera);
        };
        this.errorCallback = (error, camera) -> {
            onCameraError(error, camera);
        };
        mirrored = false;
        // Runs on the camera thread's looper; message 0 is the capture timeout armed by
        // requestPicture.
        handler = new Handler(cameraThread.getLooper()) {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 0) {
                    takePicture(pictureCallback);
                }
            }
        };
    }

    public void setStateCallback(CameraOps.CameraStateListener stateCallback) {
        this.stateCallback = stateCallback;
    }


    /**
     * Releasing first means only one device is held; an exception from Camera.open is not caught.
     * The ready notification is posted, so listeners run on the camera thread after open returns.
     */
    public void openCamera(int id) {
        release();
        camera = Camera.open(id);
        camera.setErrorCallback(errorCallback);
        handler.post(() -> {
            notifyCameraReady();
        });
    }

    private void notifyCameraReady() {
        if (stateCallback != null) {
            stateCallback.onCameraOpened();
            // Both events fire together because the legacy API has no separate session stage.
            stateCallback.onSessionConfigured();
        }
    }

    private static void onCameraError(int error, Camera camera) {
    }

    private void onPictureTaken(byte[] data, Camera camera) {
        // Preview is stopped before the bytes are delivered; null data is not forwarded from this
        // path.
        stopPreview();
        if (pictureListener != null && data != null) {
            pictureListener.onPictureTaken(data);
        }
    }

    private static void onPreviewFrame(byte[] data, Camera camera) {
    }

    private void onAutoFocus(boolean success, Camera camera) {
        // A failed focus does nothing here and leaves the pending timeout to capture. Removing
        // message 0 stops that timeout from taking a second picture.
        if (focusPending && success) {
            handler.removeMessages(0);
            takePicture(pictureCallback);
        }
    }

    public void requestPicture(CameraOps.PictureCallback listener) {
        this.pictureListener = listener;
        focusPending = true;
        // Focus is started before the timer is armed; if startAutoFocus fails silently, the timer
        // still captures.
        startAutoFocus();
        // 对焦未在时限内完成时也拍照
        handler.sendEmptyMessageDelayed(0, 1300);

    }

    public void setPreviewTexture(SurfaceTexture paramSurfaceTexture) {
        if (camera != null) {
            try {
                camera.setPreviewTexture(paramSurfaceTexture);
            } catch (Exception e) {
            }
            // Flash is reapplied once a preview surface is attached.
            applyFlashMode();
        }
    }

    public void setFlashEnabled(boolean flashEnabled) {
        this.flashEnabled = flashEnabled;
        applyFlashMode();
    }

    private void applyFlashMode() {
        if (camera != null) {
            try {
                Camera.Parameters params = camera.getParameters();
                if (flashEnabled) {
                    // "on" and "off" are the values of Parameters.FLASH_MODE_ON and
                    // FLASH_MODE_OFF; a rejected setting is swallowed below.
                    params.setFlashMode("on");
                } else {
                    params.setFlashMode("off");
                }
                camera.setParameters(params);
            } catch (RuntimeException re) {

            }
        }
    }

    public void startPreview() {
        if (camera != null) {
            try {
                camera.startPreview();
            } catch (Exception e) {
            }

        }
    }

    public void stopPreview() {
        if (camera != null) {
            camera.stopPreview();
        }
    }

    public void takePicture(Camera.PictureCallback callback) {
        if (camera != null) {
            boolean failed = false;
            try {
                // Only the JPEG callback is given; no shutter or raw callback is registered.
                camera.takePicture((Camera.ShutterCallback) null, (Camera.PictureCallback) null, callback);
            } catch (RuntimeException e) {
                failed = true;
            }
            // Cleared whether or not capture threw, so a focus result arriving later cannot
            // trigger another capture.
            focusPending = false;
            if (pictureListener != null) {
                // onCaptureStart is reported even when capture failed, and always before the null
                // result.
                pictureListener.onCaptureStart();
                // A capture that threw brings no picture: null bytes report the failure, as
                // Camera2Controller does.
                if (failed) {
                    pictureListener.onPictureTaken(null);
                }
            }
        }
    }

    public void setDisplayOrientation(int deg) {
        displayOrientation = deg;
        Camera localCamera = camera;
        if (localCamera != null) {
            try {
                localCamera.setDisplayOrientation(deg);
            } catch (Exception e) {
                Log.e("Camera1Api", "setDisplayOrientation", e);
            }
        }
    }

    /**
     * Returns the angle for setDisplayOrientation without applying it. Back camera with sensor 90
     * and display 0 gives (90-0+360)%360=90. Front camera with sensor 270 and display 90 gives
     * (360-(360%360))%360=0; the subtraction from 360 offsets the front preview's mirroring.
     */
    public int computeDisplayRotation(int deg, int cameraId) {
        Camera.CameraInfo camInfo = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, camInfo);

        if (camInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            return (360 - ((camInfo.orientation + deg) % 360)) % 360;
        } else { // Back-facing
            return (camInfo.orientation - deg + 360) % 360;
        }
    }

    public void setParameters(Camera.Parameters paramParameters) {
        if (camera != null) {
            try {
                camera.setParameters(paramParameters);
            } catch (RuntimeException localRuntimeException) {
            }
        }
    }

    public Camera.Parameters getParameters() {
        Camera.Parameters localParameters = null;
        if (camera != null) {
            try {
                localParameters = camera.getParameters();
            } catch (RuntimeException localRuntimeException) {
            }

        }
        return localParameters;
    }

    public void startAutoFocus() {
        if (camera != null) {
            try {
                // Cancelling first discards any focus cycle in progress, so the new callback
                // reflects the new request. Focus mode is forced to auto so that autoFocus
                // performs a single scan.
                camera.cancelAutoFocus();
                Camera.Parameters params = camera.getParameters();
                params.setFocusMode("auto");
                camera.setParameters(params);
                camera.autoFocus(autoFocusCallback);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Converts Camera.Size to android.util.Size; returns null when no camera is open or parameters
     * cannot be read.
     */
    public Size[] getSupportedPreviewSizes() {
        Size[] ss = null;
        if (camera != null) {
            try {
                Camera.Parameters params = camera.getParameters();
                List<Camera.Size> cameraSizes = params.getSupportedPreviewSizes();
                ss = new Size[cameraSizes.size()];
                for (int i = 0; i < cameraSizes.size(); i++) {
                    Camera.Size cameraSize = cameraSizes.get(i);
                    ss[i] = new Size(cameraSize.width, cameraSize.height);
                }
            } catch (Exception e) {
                ss = null;
            }
        }
        return ss;
    }

    /**
     * Any exception, including one from reading parameters with no camera open, yields null.
     */
    public Size[] getSupportedPictureSizes() {
        try {
            Camera.Parameters params = camera.getParameters();
            List<Camera.Size> cameraSizes = params.getSupportedPictureSizes();
            Size[] s = new Size[cameraSizes.size()];
            for (int i = 0; i < cameraSizes.size(); i++) {
                Camera.Size cameraSize = cameraSizes.get(i);
                s[i] = new Size(cameraSize.width, cameraSize.height);
            }
            return s;
        } catch (Exception e) {

        }
        return null;
    }

    public void release() {
        if (camera != null) {
            camera.release();
            // Nulling the field turns every later camera call into a no-op until openCamera runs.
            camera = null;
        }
    }

    /**
     * viewRect's right and bottom are taken as the view's width and height, measured from the
     * origin.
     */
    public void setTouchFocus(int x, int y, Rect previewRect, Rect viewRect) {
        if (null == viewRect) {
            return;
        }

        this.touchX = x;
        this.touchY = y;
        this.bounds = previewRect;

        RectF rectF = new RectF(previewRect);

        updateFocusMatrix(rectF);
        Rect focusRect = toFocusRect(viewRect.right,
                viewRect.bottom);
        // The same rectangle drives both focus and exposure metering.
        Rect meteringRect = focusRect;
        applyFocusAreas(focusRect, meteringRect);

        startAutoFocus();
    }

    public void setMirrored(boolean mirrored) {
        this.mirrored = mirrored;
    }

    /**
     * Rebuilds the inverse matrix from the current mirrored flag and displayOrientation, so set
     * those first.
     */
    public void setPreviewSize(int previewWidth, int previewHeight) {
        this.previewWidth = previewWidth;
        this.previewHeight = previewHeight;

        inverseMatrix = new Matrix();
        Matrix matrix = new Matrix();
        CameraUtils.prepareMatrix(matrix, mirrored, displayOrientation, previewWidth, previewHeight);
        matrix.invert(inverseMatrix);
    }

    /**
     * The passed rectangle is rewritten in place by buildFocusMatrix, and sensorRect must be set
     * before that call.
     */
    public void updateFocusMatrix(RectF focusRect) {
        Rect sensorBounds = new Rect(-1000, -1000, 1000, 1000);
        Integer ori = displayOrientation;
        int currentDisplayRotation = ori == null ? 90 : ori.intValue();
        sensorRect = new RectF(sensorBounds);
        focusMatrix = buildFocusMatrix(mirrored, currentDisplayRotation, focusRect);

    }

    public RectF mapToFocus(RectF clickRect) {
        RectF sensorRect = new RectF();
        focusMatrix.mapRect(sensorRect, clickRect);
        return sensorRect;
    }

    /**
     * 构建把预览区域映射到相机对焦坐标(-1000..1000)的{@link Matrix}
     *
     * @param mirrored           if the preview image has been mirrored
     * @param displayOrientation the display orientation in degrees
     * @param focusRect          the preview area, transformed in place
     * @return a new Matrix instance which contains the transform
     */
    private Matrix buildFocusMatrix(boolean mirrored, int displayOrientation,
                                    RectF focusRect) {
        // Steps: flip x when mirrored, rotate by minus the display orientation, map the preview
        // rect into that rotated space, then scale it to fill sensorRect. Example: preview
        // (0,0,1080,1920) at orientation 90 rotates to (0,-1080,1920,0). A centre tap (540,960)
        // becomes (960,-540), then scales to (0,0).
        Matrix focusMatrix = new Matrix();
        // Set mirror
        focusMatrix.setScale(mirrored ? -1 : 1, 1);
        focusMatrix.postRotate(-displayOrientation);
        focusMatrix.mapRect(focusRect);

        Matrix toDriverMatrix = new Matrix();
        toDriverMatrix.setRectToRect(focusRect, sensorRect, Matrix.ScaleToFit.FILL);
        // setConcat with toDriverMatrix first means the rotation runs before the scaling to driver
        // space.
        focusMatrix.setConcat(toDriverMatrix, focusMatrix);
        return focusMatrix;
    }

    /**
     * Rounds each edge to the nearest integer, since Camera.Area takes a Rect.
     */
    private Rect toRect(RectF r) {
        Rect driverFocusRect = new Rect();
        driverFocusRect.left = Math.round(r.left);
        driverFocusRect.top = Math.round(r.top);
        driverFocusRect.right = Math.round(r.right);
        driverFocusRect.bottom = Math.round(r.bottom);
        return driverFocusRect;
    }

    private Rect toFocusRect(int width, int height) {

        // Called for its side effect of rebuilding inverseMatrix at the view size.
        setPreviewSize(width, height);
        if (inverseMatrix == null) return null;
        // 144-pixel square centred on the touch. The limits passed are the near bound edge and the
        // far edge minus 144, the range in which the square's corner keeps it inside the bounds.
        int d = 72 * 2;
        int left = CameraUtils.clampValue((touchX - d / 2), bounds.left, bounds.right - d);
        int top = CameraUtils.clampValue(touchY - d / 2, bounds.top, bounds.bottom - d);
        RectF clickRect = new RectF(left, top, left + d, top + d);

        RectF focusRect = mapToFocus(clickRect);
        return toRect(focusRect);
    }

    private void applyFocusAreas(Rect focusRect, Rect meteringRect) {
        if (camera == null) {
            return;
        }
        try {
            Camera.Parameters parameters = camera.getParameters();
            String focusMode = parameters.getFocusMode();
            int maxNumFocusAreas = parameters.getMaxNumFocusAreas();
            // Focus areas are set only when the driver reports at least one focus area and a
            // current focus mode.
            if (maxNumFocusAreas != 0 && focusMode != null) {
                List<String> list = parameters.getSupportedFlashModes();
                if (CameraUtils.isSupported(Camera.Parameters.FLASH_MODE_AUTO, list)) {
                    parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
                }
                List<Camera.Area> areas = new ArrayList<Camera.Area>();
                // 1000 is the highest weight Camera.Area accepts.
                areas.add(new Camera.Area(focusRect, 1000));
                parameters.setFocusAreas(areas);
            }
            if (parameters.getMaxNumMeteringAreas() > 0) {
                List<Camera.Area> areas = new ArrayList<Camera.Area>();
                areas.add(new Camera.Area(meteringRect, 1000));
                parameters.setMeteringAreas(areas);
            }
            // Focus and metering changes are committed in one setParameters call; a rejection is
            // swallowed.
            camera.setParameters(parameters);
        } catch (Exception e) {

        }
    }
}
