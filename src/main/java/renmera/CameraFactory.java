package renmera;

import android.os.Build;

/**
 * Creates a camera device, falling back to the legacy camera API when the
 * Camera2 device cannot be created.
 */
public class CameraFactory {
    public static CameraDevice2 create(int cameraId) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // From API 21 Camera2 is tried first. Only CameraException falls back to the
            // legacy wrapper, and other exceptions propagate.
            try {
                return new Camera2Controller2(cameraId);
            } catch (CameraDevice2.CameraException e) {
                return new CameraWrapper(cameraId);
            }
        } else {
            return new CameraWrapper(cameraId);
        }
    }
}
