/*
 * Keeps one process-wide owner of the opened camera. It enumerates the cameras once, opens a
 * device through CameraManager2 (or hands out cached proxies when cached camera facts exist), and
 * keeps that device's Camera.Parameters for size and crop queries. open and release are
 * synchronized on the instance: open reuses or reconnects the current device, while release either
 * closes it now or stops preview and defers the close to a message on its own handler thread.
 * getFullScreenSize picks the picture size whose shape best matches the screen and writes it into
 * CropType's default ratio, which getSupportedCropTypes then uses to classify picture sizes.
 */
package renmera;

import android.graphics.Point;
import android.hardware.Camera;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.didiglobal.booster.instrument.ShadowHandlerThread;
import com.didiglobal.booster.instrument.ShadowThread;
import com.belsaren.picku.free.model.AspectRatio;
import com.belsaren.picku.free.model.Size;
import com.fennomex.camera.lite.utils.CameraUtils;
import com.fennomex.camera.lite.utils.LogUtils;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class CameraHolder {
    private static SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
    private static ArrayList<Object> pendingObjects = new ArrayList<Object>();
    private static CameraHolder instance = null;
    /**
     * Filled by getSupportedCropTypes and returned to callers as is, so they hold this live list;
     * emptied whenever the device is released or switched.
     */
    private final List<CropType> cropTypes;
    private final Handler handler;
    private Camera.Parameters parameters;
    private CameraManager2.CameraProxy proxy;
    private int cameraCount = 0;
    /**
     * Index into cameraInfos of the open device, -1 while none is open; getCurrentCameraInfo
     * bounds-checks it before use.
     */
    private int currentCameraId = -1;
    private int backCameraId = -1;
    private int frontCameraId = -1;
    private Camera.CameraInfo[] cameraInfos = null;
    /**
     * True between open and release; the delayed release message closes the device only if this is
     * still false, so an open in between cancels it.
     */
    private boolean keepOpen;
    /**
     * While the clock is below this value, release only stops preview and defers the close; open
     * resets it to 0, which makes release immediate.
     */
    private long releaseTime;
    private Size fullScreenSize;
    private static boolean sizeAdjusted;
    private static Camera.CameraInfo[] cachedCameraInfos;
    private static CameraManager2.CameraProxy[] cachedProxies;

    /**
     * Starts a handler thread for deferred releases, then reads the camera facts (or takes the
     * cached array) and records the first back-facing and the first front-facing index. An id
     * stays -1 when no camera of that facing exists; if the platform query throws, index 0 is
     * taken as back and 1 as front.
     */
    private CameraHolder() {
        HandlerThread handlerThread = new ShadowHandlerThread("Camera Holder Thread", "\u200bcom.xpro.camera.lite.model.camera.CameraHolder");
        ShadowThread.setThreadName(handlerThread, "\u200bcom.xpro.camera.lite.model.camera.CameraHolder").start();
        handler = new CameraHolderHandler(handlerThread.getLooper());
        cropTypes = new ArrayList<>();
        try {
            if (cachedCameraInfos != null) {
                cameraCount = cachedCameraInfos.length;
                cameraInfos = cachedCameraInfos;
            } else {
                cameraCount = Camera.getNumberOfCameras();
                cameraInfos = new Camera.CameraInfo[cameraCount];
                for (int i = 0; i < cameraCount; i++) {
                    cameraInfos[i] = new Camera.CameraInfo();
                    Camera.getCameraInfo(i, cameraInfos[i]);
                }
            }
            for (int i = 0; i < cameraCount; i++) {
                if (backCameraId == -1 && cameraInfos[i].facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                    backCameraId = i;
                } else if (frontCameraId == -1 && cameraInfos[i].facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                    frontCameraId = i;
                }
            }
        } catch (RuntimeException exception) {
            backCameraId = 0;
            frontCameraId = 1;
        }
    }

    public static synchronized CameraHolder getInstance() {
        if (instance == null) {
            instance = new CameraHolder();
        }
        return instance;
    }

    /** The facts of the camera opened last, or null while none is open. */
    public synchronized Camera.CameraInfo getCurrentCameraInfo() {
        if (cameraInfos == null || currentCameraId < 0 || currentCameraId >= cameraInfos.length) {
            return null;
        }
        return cameraInfos[currentCameraId];
    }

    /**
     * Returns a proxy for cameraId, turning any RuntimeException or reconnect IOException into
     * WrappedException. A different open camera is released first, so one device is held at a
     * time; asking again for the same camera reconnects it and re-applies the held parameters
     * instead of reopening.
     */
    public synchronized CameraManager2.CameraProxy open(int cameraId) throws WrappedException {
        if (proxy != null && currentCameraId != cameraId) {
            proxy.release();
            cropTypes.clear();
            fullScreenSize = null;
            proxy = null;
            currentCameraId = -1;
        }
        if (proxy == null) {
            try {
                if (cachedCameraInfos == null) {
                    proxy = CameraManager2.getInstance().openDevice(cameraId);
                } else if (cachedProxies != null) {
                    proxy = cachedProxies[cameraId];
                } else {
                    throw new RuntimeException();
                }
                currentCameraId = cameraId;
                this.parameters = proxy.getParameters();
                // Pushing the fetched parameters back with flash code 0, here and after reconnect,
                // sets the device's flash code to 0 on every successful open.
                proxy.setParameters(parameters, 0);
            } catch (RuntimeException exception) {
                throw new WrappedException(exception);
            }
        } else {
            try {
                proxy.reconnect();
                proxy.setParameters(parameters, 0);
            } catch (IOException exception) {
                throw new WrappedException(exception);
            } catch (RuntimeException exception) {
                throw new WrappedException(exception);
            }
        }
        this.keepOpen = true;
        // Drops a pending deferred release so the device just opened is not closed by an earlier
        // release call.
        handler.removeMessages(1);
        this.releaseTime = 0;
        return proxy;
    }

    public synchronized void release() {
        if (proxy == null) {
            return;
        }

        long now = System.currentTimeMillis();
        // Deferred path: preview stops only on the first such call, as keepOpen flips to false,
        // and the handler retries release once the remaining wait has passed.
        if (now < releaseTime) {
            if (keepOpen) {
                keepOpen = false;
                proxy.stopPreview();
            }
            handler.sendEmptyMessageDelayed(1, releaseTime - now);
            return;
        }

        // The preview callback is cleared before the device closes, and the held parameters, crop
        // types and full-screen size are dropped with it, so the next open starts fresh.
        proxy.setPreviewCallback(null);
        this.keepOpen = false;
        this.proxy.release();
        this.cropTypes.clear();
        this.fullScreenSize = null;
        this.proxy = null;
        this.parameters = null;
        this.currentCameraId = -1;
    }

    /**
     * Needs parameters, so a camera must be open. Starts from a 1:1 candidate and keeps any
     * picture size whose width/height is strictly closer to the screen's height/width; ties keep
     * the earlier size. Example: a 1080x2340 screen gives 2.17; 1:1 is 1.17 off, 4000x3000 (1.33)
     * is 0.83 off and 1920x1080 (1.78) is 0.39 off, so 1920x1080 wins. If no size beats 1:1, 16x9
     * is used. The result is cached until release.
     */
    public Size getFullScreenSize() {
        if (fullScreenSize != null) {
            return fullScreenSize;
        }
        Size ratio = new Size(1, 1);
        float ratioW = ratio.getWidth();
        float ratioH = ratio.getHeight();
        Point screenSize = CameraUtils.getScreenSize();
        float ratio1 = (float) screenSize.y / screenSize.x;
        float minRatioDelta = Math.abs(ratioW / ratioH - ratio1);
        boolean isSizeChanged = false;
        List<Camera.Size> sizes = parameters.getSupportedPictureSizes();
        for (Camera.Size size : sizes) {
            float w1 = size.width;
            float h1 = size.height;
            LogUtils.debug("CameraHolder", "getFullScreenCameraSupportedSize width = " + size.width + "   height = " + size.height);
            if (minRatioDelta > Math.abs(w1 / h1 - ratio1)) {
                minRatioDelta = Math.abs(w1 / h1 - ratio1);
                ratio = new Size(size.width, size.height);
                isSizeChanged = true;
            }
        }
        LogUtils.debug("CameraHolder", "getFullScreenCameraSupportedSize final width = " + ratio.getWidth() + "   height = " + ratio.getHeight());
        if (isSizeChanged) {
            sizeAdjusted = true;
            this.fullScreenSize = ratio;
        } else {
            this.fullScreenSize = new Size(16, 9);
        }
        // Overwrites CropType's shared defaults, so CROP_TYPE_16_9 and CROP_TYPE_9_16 now describe
        // this size's shape, 1920:1080 in the example above.
        CropType.defaultRatioWidth = fullScreenSize.getWidth();
        CropType.defaultRatioHeight = fullScreenSize.getHeight();
        return fullScreenSize;

    }


    /**
     * The preview sizes the open camera supports, empty while no camera parameters are held.
     */
    public synchronized List<Size> getSupportedPreviewSizes() {
        List<Size> result = new ArrayList<>();
        if (parameters == null || parameters.getSupportedPreviewSizes() == null) {
            return result;
        }
        for (Camera.Size size : parameters.getSupportedPreviewSizes()) {
            result.add(new Size(size.width, size.height));
        }
        return result;
    }

    /**
     * Returns the cached list once it is non-empty, otherwise scans the picture sizes; without
     * parameters it empties the cache and returns that empty list.
     */
    public List<CropType> getSupportedCropTypes() {
        if (parameters == null) {
            cropTypes.clear();
            return cropTypes;
        }
        if (cropTypes != null && cropTypes.size() > 0) {
            return cropTypes;
        }

        // Called first so the 16_9 ratio built below already uses the full-screen shape.
        getFullScreenSize();

        List<Camera.Size> sizes = parameters.getSupportedPictureSizes();
        for (Camera.Size size : sizes) {
            Size curSize = new Size(size.width, size.height);
            AspectRatio ar16_9 = CropType.toAspectRatio(CropType.CROP_TYPE_16_9);
            AspectRatio ar4_3 = CropType.toAspectRatio(CropType.CROP_TYPE_4_3);
            // Each picture size adds at most one type, 16_9 tested before 4_3 with a 0.05
            // tolerance, and each type is added once, so the list holds at most these two in the
            // order first matched. An empty result is not cached, so the scan repeats on the next
            // call.
            if (ar16_9.matches(curSize, 0.05f) && !cropTypes.contains(CropType.CROP_TYPE_16_9)) {
                cropTypes.add(CropType.CROP_TYPE_16_9);
            } else if (ar4_3.matches(curSize, 0.05f) && !cropTypes.contains(CropType.CROP_TYPE_4_3)) {
                cropTypes.add(CropType.CROP_TYPE_4_3);
            }
        }


        return cropTypes;
    }

    /**
     * Handles only what code 1, the deferred release; it locks the holder so it cannot interleave
     * with open, and skips the release if open has set keepOpen again.
     */
    private class CameraHolderHandler extends Handler {
        CameraHolderHandler(Looper looper) {
            super(looper);
        }
        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                case 1: {
                    synchronized (CameraHolder.this) {
                        if (!keepOpen) {
                            release();
                        }
                    }
                    break;
                }
            }
        }
    }
}
