/*
 * Gathers stateless camera helpers: texture coordinates for a rotation and flips, orientation
 * snapping, screen size and pixel conversions, a first-run default picture quality, camera opening
 * behind a device-policy check, and the matrix that maps driver coordinates to view pixels.
 * setDefaultPictureQuality stores its choice through CameraPreferences, and openCamera hands the
 * open to CameraHolder.
 */
package com.fennomex.camera.lite.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.admin.DevicePolicyManager;
import android.content.Context;
import android.hardware.Camera;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.OrientationEventListener;
import android.view.WindowManager;

import com.belsaren.picku.free.CameraApp;

import java.util.List;

import renmera.CameraException;
import renmera.CameraHolder;
import renmera.CameraManager2;
import renmera.Rotation;
import renmera.VertexData;
import renmera.WrappedException;

public class CameraUtils {
    /**
     * Starts from the VertexData table for the rotation, then applies each flip to a new copy, so
     * flips never touch the shared tables; with no flip the shared table itself is returned. Each
     * array holds four (x, y) corner pairs, e.g. a pair (0, 1) becomes (1, 1) under flip_ver.
     */
    public static float[] getTextureCoords(Rotation rotation, boolean flip_ver, boolean flip_hor) {
        float[] textureCords;
        switch (rotation) {
            case ROTATION_90:
                textureCords = VertexData.TEXTURE_ROTATED_90;
                break;
            case ROTATION_180:
                textureCords = VertexData.TEXTURE_ROTATED_180;
                break;
            case ROTATION_270:
                textureCords = VertexData.TEXTURE_ROTATED_270;
                break;
            default:
                // Any rotation not matched above falls back to the unrotated table.
                textureCords = VertexData.TEXTURE_NO_ROTATION;
                break;
        }

        if (flip_ver) { // Fix Horizontal left right
            textureCords = new float[]{
                    toggleZeroToOne(textureCords[0]), textureCords[1],
                    toggleZeroToOne(textureCords[2]), textureCords[3],
                    toggleZeroToOne(textureCords[4]), textureCords[5],
                    toggleZeroToOne(textureCords[6]), textureCords[7],
            };
        }

        if (flip_hor) { // Fix vertically top down
            textureCords = new float[]{
                    textureCords[0], toggleZeroToOne(textureCords[1]),
                    textureCords[2], toggleZeroToOne(textureCords[3]),
                    textureCords[4], toggleZeroToOne(textureCords[5]),
                    textureCords[6], toggleZeroToOne(textureCords[7]),
            };
        }

        return textureCords;
    }

    /**
     * Maps exactly 0 to 1 and every other value, 1 included, to 0, so entries are expected to be 0
     * or 1.
     */
    private static float toggleZeroToOne(final float value) {
        return value == 0 ? 1.0f : 0.0f;
    }


    public static void rectFToRect(RectF rectF, Rect rect) {
        rect.left = Math.round(rectF.left);
        rect.top = Math.round(rectF.top);
        rect.right = Math.round(rectF.right);
        rect.bottom = Math.round(rectF.bottom);
    }

    /**
     * The circular distance between the two angles decides: last 100 and orientation 30 differ by
     * 70, so last snaps to (100 + 45) / 90 * 90 = 90; last 10 and orientation 350 differ by 20, so
     * 350 comes back as given. An unknown orientation always snaps last.
     */
    public static int getNearestOrientation(int lastOptOrientation, int orientation) {
        // Snap to the nearest right angle unless it stays within 50 degrees of the given orientation.
        boolean changeOrientation;
        if (orientation != OrientationEventListener.ORIENTATION_UNKNOWN) {
            int diff = Math.abs(lastOptOrientation - orientation);
            changeOrientation = Math.min(diff, 360 - diff) >= 50;
        } else {
            changeOrientation = true;
        }

        if (changeOrientation) {
            // Integer division rounds to the nearest multiple of 90, and % 360 wraps 315 and up to
            // 0: 340 + 45 = 385, / 90 = 4, * 90 = 360, % 360 = 0.
            return (lastOptOrientation + 45) / 90 * 90 % 360;
        }

        return orientation;
    }


    public static Point getScreenSize() {
        Display mDisplay = ((WindowManager) CameraApp.getGlobalContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Point mScreenSize = new Point();
        // The real size includes the system bars; older devices only offer the size without them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            mDisplay.getRealSize(mScreenSize);
        } else {
            mDisplay.getSize(mScreenSize);
        }
        return mScreenSize;
    }

    /**
     * Runs only while no quality is stored (-1), so a stored choice is never replaced. High (0)
     * needs at least an xhdpi screen (320 dpi) and 1.8 GB of RAM; otherwise standard (1). Example:
     * 3 GB at 480 dpi gives 0.
     */
    public static void setDefaultPictureQuality(Context context) {
        CameraPreferences preferences = CameraPreferences.getInstance();
        if (preferences.getPictureQuality() != -1) {
            return;
        }

        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(metrics);
        // Stays 1 when memory info is unavailable, which is below 1.8 and so always picks
        // standard.
        float totalMemory = 1;
        if (PlatformFeatures.HAS_TOTAL_MEMORY_INFO) {
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
            activityManager.getMemoryInfo(memoryInfo);
            // Bytes to GiB: 2147483648 bytes gives 2.0.
            totalMemory = memoryInfo.totalMem / 1073741824f;
        }
        if (metrics.densityDpi >= DisplayMetrics.DENSITY_XHIGH && totalMemory >= 1.8) {
            preferences.setPictureQuality(0);
        } else {
            preferences.setPictureQuality(1);
        }
    }

    public static void checkAssertion(boolean condition) {
        if (!condition) {
            throw new AssertionError();
        }
    }

    /**
     * Fails with CameraException before any open attempt when device policy disables cameras;
     * WrappedException from CameraHolder reaches the caller unchanged.
     */
    public static CameraManager2.CameraProxy openCamera(Activity activity, int id) throws WrappedException, CameraException {
        checkCameraNotDisabled(activity);
        try {
            return CameraHolder.getInstance().open(id);
        } catch (WrappedException e) {
            throw e;
        }
    }

    private static void checkCameraNotDisabled(Activity activity) throws CameraException {
        if (PlatformFeatures.HAS_CAMERA_DISABLED_POLICY) {
            DevicePolicyManager manager = (DevicePolicyManager) activity.getSystemService(Context.DEVICE_POLICY_SERVICE);
            // A null admin asks whether any active device admin has disabled the camera.
            if (manager.getCameraDisabled(null)) {
                throw new CameraException();
            }
        }
    }

    public static float dpToPx(Context context, float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics());
    }

    public static float getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static float getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * Boundary values go to the larger angle (45 gives 90, 135 gives 180, 225 gives 270), except
     * 315, which gives 270 because 0 needs more than 315. Negatives give 0.
     */
    public static int snapToRightAngle(int degree) {
        if (degree > 315 || degree < 45) {
            return 0;
        }

        if (degree >= 45 && degree < 135) {
            return 90;
        }

        if (degree >= 135 && degree < 225) {
            return 180;
        }

        return 270;
    }


    /**
     * Max is checked first, so if min is above max, a value above max returns max.
     */
    public static int clampValue(int value, int min, int max) {
        if (value > max) {
            return max;
        }

        if (value < min) {
            return min;
        }

        return value;
    }


    /**
     * Only bands near each right angle count, with exclusive bounds; anything from 25 through 70,
     * 115 through 160, 200 through 250 or 290 through 335 gives -1. For example, 45 gives -1 and
     * 100 gives 90.
     */
    public static int snapToPortraitAngle(int deg) {
        if (deg > 335 || deg < 25) {
            return 0;
        }

        if (deg > 70 && deg < 115) {
            return 90;
        }

        if (deg > 160 && deg < 200) {
            return 180;
        }

        if (deg > 250 && deg < 290) {
            return 270;
        }

        return -1;
    }

    /**
     * Only a process named exactly after the package counts, so a separately named process of the
     * app is not matched; a null process list gives false.
     */
    public static boolean isAppInForeground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningAppProcessInfoList = am
                .getRunningAppProcesses();
        if (runningAppProcessInfoList == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo appProcess : runningAppProcessInfoList) {
            if (appProcess.processName.equals(context.getPackageName())
                    && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }

    /**
     * Fills matrix to map the camera driver's coordinates (-1000..1000 on both axes) to the view's
     * pixels: mirrored for the front camera, turned by the display orientation, then scaled and
     * moved to the view's size.
     */
    public static void prepareMatrix(Matrix matrix, boolean mirror, int displayOrientation, int viewWidth, int viewHeight) {
        // Example for a 1000 by 2000 view, no mirror, 0 degrees: driver point (1000, 1000) scales
        // to (500, 1000), then moves by half the view to (1000, 2000), the bottom-right corner.
        matrix.setScale(mirror ? -1 : 1, 1);
        matrix.postRotate(displayOrientation);
        matrix.postScale(viewWidth / 2000f, viewHeight / 2000f);
        matrix.postTranslate(viewWidth / 2f, viewHeight / 2f);
    }

    /** Whether value is in the supported list; a null list supports nothing. */
    public static boolean isSupported(String value, List<String> supported) {
        return supported != null && supported.indexOf(value) >= 0;
    }

    /** True when the device has both a front and a back camera; info is filled along the way. */
    public static boolean canSwitchCamera(Camera.CameraInfo info) {
        boolean hasFront = false;
        boolean hasBack = false;
        // After the loop, info holds the last camera's data; with no cameras, info is left as
        // given and the result is false.
        int count = Camera.getNumberOfCameras();
        for (int i = 0; i < count; i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                hasFront = true;
            } else if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                hasBack = true;
            }
        }
        return hasFront && hasBack;
    }
}
