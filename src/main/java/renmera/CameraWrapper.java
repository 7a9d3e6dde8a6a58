/*
 * Adapts the legacy android.hardware.Camera to the CameraDevice2 interface by forwarding each call
 * to the camera opened in the constructor. After release() the camera field is null, and most
 * methods then quietly do nothing or return null. Parameter changes pass through setParameters,
 * which catches failures and, when previewMode is 2, retries once with the sizes stored by
 * setPreviewSize and setPictureSize. The later block answers the interface's names with the
 * methods above, sometimes under a different meaning.
 */
package renmera;

import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;

import com.belsaren.picku.free.model.Size;

import java.io.IOException;
import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.List;

public class CameraWrapper implements CameraDevice2 {
    private Camera camera;
    private Size previewSize;
    private Size pictureSize;
    /**
     * Only the value 2 changes behaviour, by turning on the size retry in setParameters; 0 is the
     * default.
     */
    private int previewMode = 0;

    /**
     * Camera.open throws a RuntimeException when the camera cannot be opened, so construction
     * fails instead of leaving camera null.
     */
    CameraWrapper(int id) {
        camera = Camera.open(id);
    }

    @Override
    public void startFaceDetection() {
        if (camera != null) {
            camera.startFaceDetection();
        }
    }

    @Override
    public void stopFaceDetection() {
        if (camera != null) {
            camera.stopFaceDetection();
        }
    }

    @Override
    public void setFaceDetectionListener(Object listener) {
        if (camera != null) {
            // The listener arrives as Object and is cast here, so anything other than a
            // Camera.FaceDetectionListener throws ClassCastException; autoFocus and
            // setAutoFocusMoveCallback cast the same way.
            camera.setFaceDetectionListener((Camera.FaceDetectionListener) listener);
        }
    }

    @Override
    public void setPreviewTexture(SurfaceTexture texture) {
        if (camera != null) {
            try {
                camera.setPreviewTexture(texture);
            } catch (IOException ex) {
                // The IOException is wrapped as unchecked because this method declares no checked
                // exception.
                throw new RuntimeException(ex);
            }
        }
    }

    public void enableShutterSound(boolean enabled) {
        if (camera != null) {
            camera.enableShutterSound(enabled);
        }
    }

    public Bundle getCameraInfo() {
        return null;
    }

    @Override
    public void release() {
        if (camera != null) {
            camera.release();
            // Clearing the field makes every later null-guarded call a no-op, and a second release
            // does nothing.
            camera = null;
        }
    }

    @Override
    public void reconnect() throws IOException {
        if (camera != null) {
            // A failed reconnect reaches the manager, which rethrows it to the caller; the camera
            // field is kept.
            camera.reconnect();
        }
    }

    @Override
    public void lock() {
        if (camera != null) {
            camera.lock();
        }
    }

    @Override
    public void unlock() {
        if (camera != null) {
            camera.unlock();
        }
    }

    @Override
    public void setPreviewDisplay(SurfaceHolder holder) {
        try {
            camera.setPreviewDisplay(holder);
        } catch (IOException ex) {
            throw new RuntimeException(ex);
        }
    }

    @Override
    public void startPreview() {
        if (camera != null) {
            camera.startPreview();
        }
    }

    @Override
    public void stopPreview() {
        if (camera != null) {
            camera.stopPreview();
        }
    }

    public void setPreviewCallbackWithBuffer(Camera.PreviewCallback callback) {
        if (camera != null) {
            camera.setPreviewCallbackWithBuffer(callback);
        }
    }

    public void setDisplayOrientation(int orientation) {
        if (camera != null) {
            camera.setDisplayOrientation(orientation);
        }
    }

    @Override
    public void setZoomChangeListener(Camera.OnZoomChangeListener listener) {
        if (camera != null) {
            camera.setZoomChangeListener(listener);
        }
    }

    @Override
    public void setErrorCallback(Camera.ErrorCallback callback) {
        if (camera != null) {
            camera.setErrorCallback(callback);
        }
    }

    @Override
    public void setPictureSize(Size size) {
        // Only stored here; the camera receives this size only through the mode-2 retry in
        // setParameters.
        pictureSize = size;
    }

    @Override
    public void setPreviewSize(Size size) {
        // Like the picture size, this is applied only by the mode-2 retry.
        previewSize = size;
    }

    @Override
    public void setParameters(Camera.Parameters params) {
        if (camera != null) {
            try {
                // A ConcurrentModificationException is dropped without retry, and any other
                // RuntimeException is dropped as well unless previewMode is 2.
                camera.setParameters(params);
            } catch (ConcurrentModificationException e) {

            } catch (RuntimeException e) {
                // in mode 2, retry with the stored preview and picture sizes
                if (previewMode == 2) {
                    // A stored size that is null leaves the size already in params as it is.
                    if (previewSize != null) {
                        params.setPreviewSize(previewSize.getWidth(), previewSize.getHeight());
                    }
                    if (pictureSize != null) {
                        params.setPictureSize(pictureSize.getWidth(), pictureSize.getHeight());
                    }
                    // The retry has no catch, so a second failure propagates to the caller.
                    camera.setParameters(params);
                }
            }
        }
    }

    public float getMaxZoom() {
        // Reports a maximum zoom of 0, and getZoom returns this same value.
        return 0;
    }

    public boolean isZoomSupported() {
        // isSmoothZoomSupported answers through this, so it is false as well.
        return false;
    }

    public void setZoom(float value) {

    }

    @Override
    public void setFlashMode(int value) {

    }

    public int getFlashModeValue() {
        // getFlashMode reports -1 through this, and setFlashMode and setFlashState store nothing.
        return -1;
    }

    @Override
    public void setFocusArea(Rect focusRect) {

    }

    @Override
    public Camera.Parameters getParameters() {
        if (camera != null) {
            // Each call returns a new Parameters object from the camera; edits to it take effect
            // only when it is passed back to setParameters.
            return camera.getParameters();
        }
        return null;
    }

    @Override
    public void setThumbnailSize(Size thumbnailSize) {

    }

    @Override
    public void setVideoSize(Size videoSize) {

    }

    public void setPreviewMode(int mode) {
        previewMode = mode;
    }

    @Override
    public void setPreviewCallback(Camera.PreviewCallback callback) {
        if (camera != null) {
            camera.setPreviewCallback(callback);
        }
    }

    @Override
    public void autoFocus(Object callback) {
        if (camera != null) {
            camera.autoFocus((Camera.AutoFocusCallback) callback);
        }
    }

    @Override
    public void addCallbackBuffer(byte[] callbackBuffer) {
        if (camera != null) {
            // Buffers queued here are the ones filled for the callback set with
            // setPreviewCallbackWithBuffer.
            camera.addCallbackBuffer(callbackBuffer);
        }
    }

    @Override
    public void cancelAutoFocus() {
        if (camera != null) {
            camera.cancelAutoFocus();
        }
    }

    @Override
    public void setAutoFocusMoveCallback(Object callback) {
        if (camera != null) {
            camera.setAutoFocusMoveCallback((Camera.AutoFocusMoveCallback) callback);
        }
    }

    @Override
    public void takePicture(Camera.ShutterCallback shutterFunciton, Camera.PictureCallback bare, Camera.PictureCallback jpeg) {
        if (camera != null) {
            camera.takePicture(shutterFunciton, bare, jpeg);
        }
    }

    public List<Size> getSupportedPreviewSizes() {
        if (camera != null) {
            // Each Camera.Size is copied into a model Size, in the camera's order, in a new list
            // on every call; null is returned after release.
            List<Camera.Size> sizes = camera.getParameters().getSupportedPreviewSizes();
            List<Size> result = new ArrayList<>();
            for (Camera.Size size : sizes) {
                result.add(new Size(size.width, size.height));
            }
            return result;
        }
        return null;
    }

    public List<Size> getSupportedPictureSizes() {
        if (camera != null) {
            // Same conversion as for preview sizes, read from the picture sizes the camera
            // supports.
            List<Camera.Size> sizes = camera.getParameters().getSupportedPictureSizes();
            List<Size> result = new ArrayList<>();
            for (Camera.Size size : sizes) {
                result.add(new Size(size.width, size.height));
            }
            return result;
        }
        return null;
    }

    // The calls CameraManager2 makes, under its names, answered by the methods above.

    @Override
    public void setRecordingHint(boolean hint) {
        if (camera != null) {
            // The current parameters are read, changed and sent through setParameters, so the same
            // failure handling and mode-2 retry apply.
            Camera.Parameters params = camera.getParameters();
            params.setRecordingHint(hint);
            setParameters(params);
        }
    }

    @Override
    public void setOneShotPreviewCallback(Camera.PreviewCallback callback) {
        if (camera != null) {
            camera.setOneShotPreviewCallback(callback);
        }
    }

    @Override
    public float getZoom() {
        return getMaxZoom();
    }

    /** The rotation of the next JPEG (the caller passes the jpeg rotation here). */
    @Override
    public void setZoom(int rotation) {
        if (camera != null) {
            Camera.Parameters params = camera.getParameters();
            // setRotation affects the JPEG produced by takePicture, not the preview; like
            // setRecordingHint, it goes through setParameters.
            params.setRotation(rotation);
            setParameters(params);
        }
    }

    @Override
    public void setZoomRatio(float ratio) {
        // Forwards to setZoom(float), whose body is empty.
        setZoom(ratio);
    }

    @Override
    public void setFlashState(int state) {
        setFlashMode(state);
    }

    @Override
    public boolean isSmoothZoomSupported() {
        return isZoomSupported();
    }

    @Override
    public int getFlashMode() {
        return getFlashModeValue();
    }

    /** The caller reads these as the preview sizes. */
    @Override
    public List<Size> getPictureSizes() {
        return getSupportedPreviewSizes();
    }

    /** The caller reads these as the picture sizes. */
    @Override
    public List<Size> getVideoSizes() {
        return getSupportedPictureSizes();
    }

    @Override
    public Bundle getMetadata() {
        // getCameraInfo returns null, so metadata is always null here.
        return getCameraInfo();
    }
}
