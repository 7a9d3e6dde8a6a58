package renmera;

import android.hardware.Camera;

/**
 * Camera error callback that ignores all errors.
 */
public class CameraErrorCallback implements Camera.ErrorCallback {
    /**
     * Errors are dropped, and the camera is neither released nor reported.
     */
    @Override
    public void onError(int error, Camera rawCamera) {
    }
}
