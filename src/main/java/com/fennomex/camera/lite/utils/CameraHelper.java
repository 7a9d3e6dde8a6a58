package com.fennomex.camera.lite.utils;

import android.content.res.Configuration;
import android.hardware.Camera;
import android.view.Surface;

import com.belsaren.picku.free.model.AspectRatio;
import com.belsaren.picku.free.model.Size;

import java.util.List;

import renmera.CameraHolder;

/**
 * Camera facts worked out from the device's cameras and the camera that is open now: which camera
 * to open, how the preview is turned, and which sizes the preview, the picture and the rendering
 * use. Camera sizes are landscape (width the long side).
 */
public final class CameraHelper {

    /** How far, as a fraction, a size's aspect ratio may be from the wanted one and still match. */
    private static final float RATIO_TOLERANCE = 0.05f;

    private CameraHelper() {
    }

    /**
     * The clockwise rotation a JPEG needs to stand upright, for a device held at the given
     * orientation (degrees, as the orientation listener reports them). The front camera is
     * mirrored, so its sensor angle counts the other way. Without an open camera the device
     * orientation is returned as it is.
     */
    public static int getJpegRotation(int orientation) {
        Camera.CameraInfo info = CameraHolder.getInstance().getCurrentCameraInfo();
        if (info == null) {
            return orientation;
        }
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            return (info.orientation - orientation + 360) % 360;
        }
        return (info.orientation + orientation) % 360;
    }

    /**
     * The index of the first front camera (front true) or back camera (front false); info is left
     * holding that camera's facts. Without such a camera, camera 0 (info then holds the last
     * camera read).
     */
    public static int getCameraId(Camera.CameraInfo info, boolean front) {
        int wanted = front ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
        try {
            int count = Camera.getNumberOfCameras();
            for (int i = 0; i < count; i++) {
                Camera.getCameraInfo(i, info);
                if (info.facing == wanted) {
                    return i;
                }
            }
        } catch (RuntimeException e) {
            // The camera service is not reachable; camera 0 is tried.
        }
        return 0;
    }

    /**
     * The display's turn from its natural orientation in degrees, from a Surface.ROTATION_*
     * value. A value that is none of them is read from the configuration instead: 90 in
     * landscape, 0 otherwise.
     */
    public static int getNaturalRotation(int displayRotation, Configuration configuration) {
        switch (displayRotation) {
            case Surface.ROTATION_0:
                return 0;
            case Surface.ROTATION_90:
                return 90;
            case Surface.ROTATION_180:
                return 180;
            case Surface.ROTATION_270:
                return 270;
            default:
                return configuration != null
                        && configuration.orientation == Configuration.ORIENTATION_LANDSCAPE ? 90 : 0;
        }
    }

    /**
     * The clockwise turn the preview needs to stand upright on a display turned by the given
     * degrees, for the camera open now (the front camera's preview is mirrored). Without an open
     * camera a back camera mounted at 90 degrees, the usual one, is assumed.
     */
    public static int getDisplayOrientation(int degrees) {
        Camera.CameraInfo info = CameraHolder.getInstance().getCurrentCameraInfo();
        if (info != null && info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            int result = (info.orientation + degrees) % 360;
            return (360 - result) % 360;
        }
        int sensor = info != null ? info.orientation : 90;
        return (sensor - degrees + 360) % 360;
    }

    /**
     * The largest picture size of the wanted aspect ratio, preferring one whose ratio the preview
     * also offers so the picture shows what the preview showed. Without any size of that ratio,
     * the largest picture size; null without picture sizes.
     */
    public static Size getOptimalPictureSize(List<Size> previewSizes, List<Size> pictureSizes, AspectRatio ratio) {
        if (pictureSizes == null || pictureSizes.isEmpty()) {
            return null;
        }
        Size best = null;
        Size bestWithPreview = null;
        for (Size size : pictureSizes) {
            if (ratio != null && !matches(size, ratio.toFloat())) {
                continue;
            }
            if (best == null || area(size) > area(best)) {
                best = size;
            }
            if (hasRatio(previewSizes, (float) longSide(size) / shortSide(size))
                    && (bestWithPreview == null || area(size) > area(bestWithPreview))) {
                bestWithPreview = size;
            }
        }
        if (bestWithPreview != null) {
            return bestWithPreview;
        }
        if (best != null) {
            return best;
        }
        for (Size size : pictureSizes) {
            if (best == null || area(size) > area(best)) {
                best = size;
            }
        }
        return best;
    }

    /**
     * The preview size for a screen of the target size and an aspect ratio (long side over short
     * side): among the open camera's preview sizes of that ratio, the smallest one that covers the
     * screen's short side, else the largest of that ratio; without any, the size the screen itself
     * gives (see getOptimalRenderSize).
     */
    public static Size getOptimalPreviewSize(Size target, float ratio) {
        List<Size> sizes = CameraHolder.getInstance().getSupportedPreviewSizes();
        int screenShort = shortSide(target);
        Size covering = null;
        Size largest = null;
        for (Size size : sizes) {
            if (!matches(size, ratio)) {
                continue;
            }
            if (shortSide(size) >= screenShort && (covering == null || area(size) < area(covering))) {
                covering = size;
            }
            if (largest == null || area(size) > area(largest)) {
                largest = size;
            }
        }
        if (covering != null) {
            return covering;
        }
        if (largest != null) {
            return largest;
        }
        return getOptimalRenderSize(target, ratio);
    }

    /**
     * The size the preview is drawn at: the screen's short side, and that times the aspect ratio
     * (long side over short side) as the long side. For example a 1080x2340 screen at 4:3 gives
     * 1440x1080.
     */
    public static Size getOptimalRenderSize(Size target, float ratio) {
        int shortSide = shortSide(target);
        float r = ratio >= 1f ? ratio : 1f / ratio;
        return new Size(Math.round(shortSide * r), shortSide);
    }

    private static boolean hasRatio(List<Size> sizes, float ratio) {
        if (sizes == null) {
            return false;
        }
        for (Size size : sizes) {
            if (matches(size, ratio)) {
                return true;
            }
        }
        return false;
    }

    /** Whether the size's long side over short side is within the tolerance of ratio (either way up). */
    private static boolean matches(Size size, float ratio) {
        if (size == null || shortSide(size) == 0 || ratio <= 0) {
            return false;
        }
        float wanted = ratio >= 1f ? ratio : 1f / ratio;
        float actual = (float) longSide(size) / shortSide(size);
        return Math.abs(actual - wanted) <= wanted * RATIO_TOLERANCE;
    }

    private static int longSide(Size size) {
        return Math.max(size.getWidth(), size.getHeight());
    }

    private static int shortSide(Size size) {
        return Math.min(size.getWidth(), size.getHeight());
    }

    private static long area(Size size) {
        return (long) size.getWidth() * size.getHeight();
    }
}
