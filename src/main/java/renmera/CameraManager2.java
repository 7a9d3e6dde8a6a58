/*
 * Runs every camera call on one dedicated handler thread and makes most of them look synchronous
 * to callers. CameraProxy methods close a shared ConditionVariable, post a numbered message (or a
 * Runnable) to ManagerHandler, and block until the handler opens it again after calling
 * CameraDevice2. Results cross threads through manager fields such as parameters, pictureSizes and
 * zoom, which the proxy reads and then clears. A RuntimeException inside the handler releases the
 * device and nulls it, after which later calls fail quietly and return defaults. openDevice must
 * run first, since the proxy and the handler both act on the device it creates.
 */
package renmera;

import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.ConditionVariable;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.view.SurfaceHolder;

import com.didiglobal.booster.instrument.ShadowHandlerThread;
import com.didiglobal.booster.instrument.ShadowThread;
import com.belsaren.picku.free.model.Size;
import com.fennomex.camera.lite.utils.CameraPreferences;
import com.fennomex.camera.lite.utils.CameraUtils;
import com.fennomex.camera.lite.utils.ShutterSoundConfig;

import java.io.IOException;
import java.util.List;

public class CameraManager2 {

    private static CameraManager2 instance = new CameraManager2();
    /**
     * One ConditionVariable serves all blocking calls: a caller closes it before posting and
     * blocks, and ManagerHandler opens it after handling, which wakes every waiter.
     */
    private ConditionVariable lock = new ConditionVariable();
    private Handler handler;
    private CameraDevice2 device;
    private CameraProxy proxy;
    private int flashState;
    /**
     * Written on the caller thread by setParameters, consumed and reset to 0 by message 19 on the
     * handler thread.
     */
    private int pendingFlash = 0;
    private Bundle metadata;
    private List<Size> pictureSizes;
    private List<Size> videoSizes;
    private Camera.Parameters parameters;
    private float zoom;
    private boolean smoothZoomSupported;
    /**
     * Set by message 2 when reconnect fails and rethrown by CameraProxy.reconnect on the caller
     * thread.
     */
    private IOException pendingException;
    /**
     * Mode string chosen by the last updateFlash; the delayed flash check reads it when it runs,
     * not when it was scheduled.
     */
    private String flashMode;

    private CameraManager2() {
        HandlerThread handlerThread = new ShadowHandlerThread("Camera Manager Thread", "\u200bcom.xpro.camera.lite.model.camera.CameraManager");
        ShadowThread.setThreadName(handlerThread, "\u200bcom.xpro.camera.lite.model.camera.CameraManager").start();
        handler = new ManagerHandler(handlerThread.getLooper());
    }

    public static CameraManager2 getInstance() {
        return instance;
    }

    /**
     * Replaces the device and proxy fields with a new device from CameraFactory for index i;
     * returns null and creates no proxy when the factory gives none.
     */
    CameraProxy openDevice(int i) {
        this.device = CameraFactory.create(i);
        if (this.device != null) {
            this.proxy = new CameraProxy();
            return this.proxy;
        }
        return null;
    }

    public class CameraProxy {
        /**
         * Requested flash code as set by updateFlash: -1 for auto, 1 off, 2 on, 3 torch;
         * appFlashIndex holds the saved preference in the same form.
         */
        private int flashIndex;
        private int appFlashIndex;

        private CameraProxy() {
            CameraUtils.checkAssertion(device != null);
        }

        /**
         * Blocks until message 1 has released the device and cleared the device and proxy fields,
         * after which further calls find no device.
         */
        public void release() {
            lock.close();
            handler.sendEmptyMessage(1);
            lock.block();
        }

        /**
         * The IOException is caught on the handler thread and stored, then rethrown here once the
         * lock opens.
         */
        public void reconnect() throws IOException {
            lock.close();
            handler.sendEmptyMessage(2);
            lock.block();
            if (pendingException != null) {
                throw pendingException;
            }
        }

        /**
         * Fire-and-forget: the lock is not closed, and on success message 5 returns before
         * lock.open, so it cannot wake a caller blocked on another message.
         */
        public void setPreviewTexture(SurfaceTexture x) {
            handler.obtainMessage(5, x).sendToTarget();
        }

        public void startPreview() {
            // Also not waited for; a failure in the device call shows only as the device being
            // released.
            handler.sendEmptyMessage(6);
        }

        /**
         * Waits, unlike startPreview, so preview has stopped on return; CameraHolder.release calls
         * this before deferring the close.
         */
        public void stopPreview() {
            lock.close();
            handler.sendEmptyMessage(7);
            lock.block();
        }

        public void setPreviewCallback(Camera.PreviewCallback x) {
            lock.close();
            handler.obtainMessage(24, x).sendToTarget();
            lock.block();
        }

        /**
         * Waits only for the request to be issued; focus results arrive later through the
         * callback, and a failure here is swallowed by message 10.
         */
        public void autoFocus(final Camera.AutoFocusCallback x) {
            lock.close();
            handler.obtainMessage(10, x).sendToTarget();
            lock.block();
        }

        public void cancelAutoFocus() {
            lock.close();
            handler.sendEmptyMessage(11);
            lock.block();
        }

        public void setAutoFocusMoveCallback(Camera.AutoFocusMoveCallback x) {
            lock.close();
            handler.obtainMessage(12, x).sendToTarget();
            lock.block();
        }

        /**
         * Posts a Runnable instead of a message code, so the Runnable opens the lock itself. The
         * shutter callback is dropped when the shutter sound is disabled. Any exception is wrapped
         * as a RuntimeException if needed and rethrown after the wait; unlike message failures, it
         * does not release the device.
         */
        public void takePicture(final Camera.ShutterCallback shutterCallback, final Camera.PictureCallback pictureCallback) {
            // A one-element array so the Runnable can hand the failure back to the waiting thread.
            final RuntimeException[] failure = new RuntimeException[1];
            lock.close();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (!ShutterSoundConfig.shutterSoundDisabled) {
                            device.takePicture(shutterCallback, null, pictureCallback);
                        } else {
                            device.takePicture(null, null, pictureCallback);
                        }
                    } catch (Exception e) {
                        failure[0] = e instanceof RuntimeException ? (RuntimeException) e : new RuntimeException(e);
                    }
                    // Runs even when takePicture throws, because the exception is caught and
                    // rethrown on the caller's thread, so the caller never stays blocked.
                    lock.open();
                }
            });
            lock.block();
            if (failure[0] != null) {
                throw failure[0];
            }
        }

        public void setZoom(int x) {
            lock.close();
            // The zoom index travels in arg1; setZoomRatio and setFlashState instead box their
            // value into obj, and the handler casts it back to Float or Integer.
            handler.obtainMessage(13, x, 0).sendToTarget();
            lock.block();
        }

        public void setZoomChangeListener(Camera.OnZoomChangeListener x) {
            lock.close();
            handler.obtainMessage(14, x).sendToTarget();
            lock.block();
        }

        public void setErrorCallback(Camera.ErrorCallback x) {
            lock.close();
            handler.obtainMessage(18, x).sendToTarget();
            lock.block();
        }

        /**
         * curFlash is stored before posting; message 19 passes it to device.setFlashMode ahead of
         * setParameters.
         */
        public void setParameters(Camera.Parameters x, int curFlash) {
            lock.close();
            pendingFlash = curFlash;
            handler.obtainMessage(19, x).sendToTarget();
            lock.block();
        }

        public void setPreviewSize(Size x) {
            lock.close();
            handler.obtainMessage(28, x).sendToTarget();
            lock.block();
        }

        public void setPictureSize(Size x) {
            lock.close();
            handler.obtainMessage(29, x).sendToTarget();
            lock.block();
        }

        public void setThumbnailSize(Size x) {
            lock.close();
            handler.obtainMessage(37, x).sendToTarget();
            lock.block();
        }

        public void setVideoSize(Size x) {
            lock.close();
            handler.obtainMessage(38, x).sendToTarget();
            lock.block();
        }

        /**
         * Reads the value message 20 stored, then clears the field, so a failed fetch returns null
         * rather than an earlier result.
         */
        public Camera.Parameters getParameters() {
            lock.close();
            handler.sendEmptyMessage(20);
            lock.block();
            Camera.Parameters par = parameters;
            parameters = null;
            return par;
        }

        /**
         * Same hand-off as getParameters, through the pictureSizes field.
         */
        public List<Size> getPictureSizes() {
            lock.close();
            handler.sendEmptyMessage(26);
            lock.block();
            List<Size> sizes = pictureSizes;
            pictureSizes = null;
            return sizes;
        }

        /**
         * Must not be called on the handler thread: updateFlash calls setParameters, which blocks
         * on a lock that only that thread opens.
         */
        public void applyParameters(Camera.Parameters params, int flash) {
            updateFlash(params, flash);
        }

        /**
         * Maps the flash code to a mode string: 0 auto, 1 off, 2 on, 3 torch; any other code keeps
         * off and leaves flashIndex as it was. The saved preference maps to appFlashIndex the same
         * way. Non-null parameters are always applied through setParameters with flash code 0.
         */
        private void updateFlash(Camera.Parameters parameters, int flash) {
            if (parameters == null) {
                return;
            }
            String supported = Camera.Parameters.FLASH_MODE_OFF;
            flashMode = supported;

            switch (flash) {
                case 1:
                    flashIndex = 1;
                    supported = Camera.Parameters.FLASH_MODE_OFF;
                    flashMode = supported;
                    break;
                case 2:
                    flashIndex = 2;
                    supported = Camera.Parameters.FLASH_MODE_ON;
                    flashMode = supported;
                    break;
                case 3:
                    flashIndex = 3;
                    supported = Camera.Parameters.FLASH_MODE_TORCH;
                    flashMode = supported;
                    break;
                case 0:
                    flashIndex = -1;
                    supported = Camera.Parameters.FLASH_MODE_AUTO;
                    flashMode = supported;
                    break;
            }
            int lastApp = CameraPreferences.getInstance().getLastFlashMode();
            switch (lastApp) {
                case 0:
                    appFlashIndex = -1;
                    break;
                case 1:
                    appFlashIndex = 1;
                    break;
                case 2:
                    appFlashIndex = 2;
                    break;
                case 3:
                    appFlashIndex = 3;
                    break;
            }

            final List<String> supportFlashModes = parameters.getSupportedFlashModes();
            // Saved mode is torch: apply with flash off now and set the requested mode again shortly after
            if (supportFlashModes != null && appFlashIndex == 3 && flashIndex != 1) {
                parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                setParameters(parameters, 0);
                scheduleFlashCheck(parameters);
            } else {
                // A mode the device does not list is not set, leaving whatever the parameters
                // already held; when the device lists no modes, none is set.
                if (supportFlashModes != null && supportFlashModes.contains(flashMode)) {
                    parameters.setFlashMode(flashMode);
                }
                setParameters(parameters, 0);

            }
        }

        /**
         * Runs on the handler thread 300 ms later, so its device access is ordered after queued
         * messages, but it neither closes nor opens the lock. It calls the device directly and
         * swallows any failure, including a null device after release.
         */
        private void scheduleFlashCheck(final Camera.Parameters sp) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (sp == null) {
                        return;
                    }
                    List<String> supportFlashModes = sp.getSupportedFlashModes();
                    if (supportFlashModes != null && supportFlashModes.contains(flashMode)) {
                        sp.setFlashMode(flashMode);
                        try {
                            device.setParameters(sp);
                        } catch (Exception e) {
                        }
                    }
                }
            }, 300);

        }

        public void setZoomRatio(float x) {
            lock.close();
            handler.obtainMessage(31, x).sendToTarget();
            lock.block();
        }

        public void setFocusArea(Rect x) {
            lock.close();
            handler.obtainMessage(35, x).sendToTarget();
            lock.block();
        }

        public List<Size> getVideoSizes() {
            lock.close();
            handler.sendEmptyMessage(27);
            lock.block();
            List<Size> sizes = videoSizes;
            videoSizes = null;
            return sizes;
        }

        /**
         * Returns 0 if message 30 failed, since the field is reset after each read.
         */
        public float getZoom() {
            lock.close();
            handler.sendEmptyMessage(30);
            lock.block();
            float value = zoom;
            zoom = 0;
            return value;
        }

        /**
         * Checks the device on the caller thread to skip the round trip when none is held; the
         * handler checks again because the device can be released in between.
         */
        public boolean isSmoothZoomSupported() {
            if (device != null) {
                lock.close();
                handler.sendEmptyMessage(32);
                lock.block();
                boolean value = smoothZoomSupported;
                smoothZoomSupported = false;
                return value;
            } else {
                return false;
            }
        }

        public void setFlashState(int x) {
            lock.close();
            handler.obtainMessage(33, x).sendToTarget();
            lock.block();
        }

        /**
         * Gives null when no device is held, since message 36 stores null then.
         */
        public Bundle getMetadata() {
            lock.close();
            handler.sendEmptyMessage(36);
            lock.block();
            Bundle frameMetadata = metadata;
            metadata = null;
            return frameMetadata;
        }

        /**
         * flashState is reset to -1 after each read, so a failed message 34 yields off through the
         * default. Example: device code 3 gives torch, code 0 gives auto.
         */
        public String getFlashMode() {
            lock.close();
            handler.sendEmptyMessage(34);
            lock.block();
            int mFlashIndex = flashState;
            flashState = -1;
            String mode = Camera.Parameters.FLASH_MODE_OFF;
            switch (mFlashIndex) {
                case 1:
                    mode = Camera.Parameters.FLASH_MODE_OFF;
                    break;
                case 2:
                    mode = Camera.Parameters.FLASH_MODE_ON;
                    break;
                case 3:
                    mode = Camera.Parameters.FLASH_MODE_TORCH;
                    break;
                case 0:
                    mode = Camera.Parameters.FLASH_MODE_AUTO;
                    break;
            }
            return mode;
        }
    }

    private class ManagerHandler extends Handler {
        ManagerHandler(Looper x) {
            super(x);
        }

        private void setFaceDetectionListener(Camera.FaceDetectionListener x) {
            device.setFaceDetectionListener(x);
        }

        private void startFaceDetection() {
            device.startFaceDetection();
        }

        private void stopFaceDetection() {
            device.stopFaceDetection();
        }

        private void setPreviewTexture(Object x) {
            device.setPreviewTexture((SurfaceTexture) x);
        }

        private void setRecordingHint(boolean x) {
            device.setRecordingHint(x);
        }

        @Override
        public void handleMessage(Message message) {
            try {
                switch (message.what) {
                    case 1: {
                        device.release();
                        // Both fields are cleared so later messages find no device.
                        device = null;
                        proxy = null;
                        break;
                    }
                    case 2: {
                        // Reset first so a successful reconnect does not rethrow an earlier
                        // failure.
                        pendingException = null;
                        try {
                            device.reconnect();
                        } catch (IOException e) {
                            pendingException = e;
                        }
                        break;
                    }
                    case 3: {
                        device.lock();
                        break;
                    }
                    case 4: {
                        device.unlock();
                        break;
                    }
                    case 5: {
                        setPreviewTexture(message.obj);
                        return;
                    }
                    case 6: {
                        device.startPreview();
                        return;
                    }
                    case 7: {
                        // The null check avoids the failure path when preview is stopped after the
                        // device is gone.
                        if (device != null) {
                            device.stopPreview();
                        }
                        break;
                    }
                    case 8: {
                        device.setOneShotPreviewCallback((Camera.PreviewCallback) message.obj);
                        break;
                    }
                    case 9: {
                        device.addCallbackBuffer((byte[]) message.obj);
                        break;
                    }
                    case 10: {
                        // Auto focus failures are ignored and do not release the device
                        try {
                            device.autoFocus((Camera.AutoFocusCallback) message.obj);
                        } catch (RuntimeException e) {
                        }
                        break;
                    }
                    case 11: {
                        device.cancelAutoFocus();
                        break;
                    }

                    case 12: {
                        device.setAutoFocusMoveCallback(message.obj);
                        break;
                    }
                    case 13: {
                        device.setZoom(message.arg1);
                        break;
                    }
                    case 14: {
                        device.setZoomChangeListener((Camera.OnZoomChangeListener) message.obj);
                        break;
                    }
                    case 15: {
                        setFaceDetectionListener((Camera.FaceDetectionListener) message.obj);
                        break;
                    }
                    case 16: {
                        startFaceDetection();
                        break;
                    }
                    case 17: {
                        stopFaceDetection();
                        break;
                    }
                    case 18: {
                        device.setErrorCallback((Camera.ErrorCallback) message.obj);
                        break;
                    }
                    case 19: {
                        device.setFlashMode(pendingFlash);
                        device.setParameters((Camera.Parameters) message.obj);
                        pendingFlash = 0;
                        break;
                    }
                    case 20: {
                        parameters = device.getParameters();
                        break;
                    }
                    case 21: {
                        device.setParameters((Camera.Parameters) message.obj);
                        return;
                    }
                    case 22: {
                        break;
                    }
                    case 23: {
                        try {
                            device.setPreviewDisplay((SurfaceHolder) message.obj);
                        } catch (IOException e) {
                            // A display failure becomes a RuntimeException so the catch below
                            // releases the device.
                            throw new RuntimeException(e);
                        }
                        return;
                    }
                    case 24: {
                        device.setPreviewCallback((Camera.PreviewCallback) message.obj);
                        break;
                    }
                    case 25: {
                        setRecordingHint(message.arg1 == 1);
                        break;
                    }
                    case 26: {
                        pictureSizes = device.getPictureSizes();
                        break;
                    }
                    case 27: {
                        videoSizes = device.getVideoSizes();
                        break;
                    }
                    case 28: {
                        device.setPreviewSize((Size) message.obj);
                        break;
                    }
                    case 29: {
                        device.setPictureSize((Size) message.obj);
                        break;
                    }
                    case 30: {
                        zoom = device.getZoom();
                        break;
                    }
                    case 31: {
                        device.setZoomRatio((Float) message.obj);
                        break;
                    }
                    case 32: {
                        smoothZoomSupported = (device != null) && device.isSmoothZoomSupported();
                        break;
                    }
                    case 33: {
                        device.setFlashState((Integer) message.obj);
                        break;
                    }
                    case 34: {
                        flashState = device.getFlashMode();
                        break;
                    }
                    case 35: {
                        device.setFocusArea((Rect) message.obj);
                        break;
                    }
                    case 36: {
                        if (device != null) {
                            metadata = device.getMetadata();
                        } else {
                            metadata = null;
                        }
                        break;
                    }
                    case 37: {
                        device.setThumbnailSize((Size) message.obj);
                        break;
                    }
                    case 38: {
                        device.setVideoSize((Size) message.obj);
                        break;
                    }
                    default:
                        // An unknown code counts as a failure, so the catch releases the device.
                        throw new RuntimeException("Invalid CameraProxy message = " + message.what);
                }
            } catch (RuntimeException x) {
                x.printStackTrace();
                // Any failure outside the release message frees and nulls the device, so one
                // failing call ends the session; later calls hit a null device, fail here without
                // another release, and return the cleared defaults.
                if (message.what != 1 && device != null) {
                    try {
                        device.release();
                    } catch (Exception e) {
                    }
                    device = null;
                    proxy = null;
                }
            }

            // Reached after every message that does not return early, so a blocked caller resumes
            // even when its call failed.
            lock.open();
        }
    }

}
