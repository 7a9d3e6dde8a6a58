/*
 * Declares the camera operations that CameraManager2's handler thread calls: preview, focus, zoom,
 * flash, capture, size selection and device lifecycle. Flash is passed as an int code rather than
 * a platform mode string, and sizes use the model Size type instead of Camera.Size.
 */
package renmera;

import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;

import com.belsaren.picku.free.model.Size;

import java.io.IOException;
import java.util.List;

public interface CameraDevice2 {
    class CameraException extends Exception {
    }

    void addCallbackBuffer(byte[] buffer);

    void setRecordingHint(boolean hint);

    void lock();

    void unlock();

    void startFaceDetection();

    void setFaceDetectionListener(Object listener);

    /**
     * The parameter is untyped, so no type check happens at the call; CameraManager2 passes the
     * message payload through unchanged.
     */
    void setAutoFocusMoveCallback(Object callback);

    void autoFocus(Object callback);

    void cancelAutoFocus();

    void stopFaceDetection();

    void setPreviewTexture(SurfaceTexture surfaceTexture);

    void setPreviewDisplay(SurfaceHolder surfaceHolder) throws IOException;

    void setOneShotPreviewCallback(Camera.PreviewCallback previewCallback);

    void setPreviewCallback(Camera.PreviewCallback previewCallback);

    void takePicture(Camera.ShutterCallback shutterCallback, Camera.PictureCallback pictureCallback, Camera.PictureCallback pictureCallback2);

    void setParameters(Camera.Parameters parameters);

    Camera.Parameters getParameters();

    float getZoom();

    void setZoom(int zoom);

    void setZoomRatio(float ratio);

    void setFlashState(int state);

    void setZoomChangeListener(Camera.OnZoomChangeListener onZoomChangeListener);

    void setErrorCallback(Camera.ErrorCallback errorCallback);

    void release();

    void reconnect() throws IOException;

    void startPreview();

    void stopPreview();

    boolean isSmoothZoomSupported();

    /**
     * Returns the int code that CameraProxy.getFlashMode turns into a mode string: 0 auto, 1 off,
     * 2 on, 3 torch, anything else off.
     */
    int getFlashMode();

    void setPreviewSize(Size size);

    void setPictureSize(Size size);

    void setVideoSize(Size size);

    void setThumbnailSize(Size size);

    List<Size> getPictureSizes();

    List<Size> getVideoSizes();

    Bundle getMetadata();

    /**
     * Receives the flash code that CameraProxy.setParameters stored; CameraManager2 calls it just
     * before setParameters.
     */
    void setFlashMode(int flashMode);

    void setFocusArea(Rect rect);
}
