/*
 * Drives one camera through the Camera2 API behind a CameraDevice2 interface whose calls follow
 * the older Camera API. The constructor reads the camera's characteristics, starts a background
 * handler thread and asks for the device, which opens asynchronously. startPreview then builds a
 * session with a preview surface and a JPEG ImageReader, and blocks until the session reports
 * back. Every capture result passes through captureCallback, which runs two counters: focusState
 * for tap focus, zoom and flash changes, and captureState for the focus, precapture and still
 * sequence started by takePicture. The finished JPEG reaches pictureCallback through handleImage.
 */
package renmera;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.ImageFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CameraMetadata;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.TotalCaptureResult;
import android.hardware.camera2.params.MeteringRectangle;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.media.CameraProfile;
import android.media.Image;
import android.media.ImageReader;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Rational;
import android.util.Size;
import android.util.SparseIntArray;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.didiglobal.booster.instrument.ShadowHandlerThread;
import com.didiglobal.booster.instrument.ShadowThread;
import com.belsaren.picku.free.CameraApp;
import com.fennomex.camera.lite.utils.CameraUtils;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Camera2Controller2 implements CameraDevice2 {
    /**
     * Registered with backgroundHandler in createSession, so each available image is handled on
     * the background thread.
     */
    ImageReader.OnImageAvailableListener imageAvailableListener = ( reader) -> Camera2Controller2.this.handleImage(reader);

    static private final SparseIntArray ORIENTATIONS = new SparseIntArray();
    static {
        ORIENTATIONS.append(Surface.ROTATION_0, 90);
        ORIENTATIONS.append(Surface.ROTATION_90, 0);
        ORIENTATIONS.append(Surface.ROTATION_180, 270);
        ORIENTATIONS.append(Surface.ROTATION_270, 180);
    }

    /**
     * Set by setPreviewSize and read when the texture buffer is sized and when computeFocusRect
     * maps a preview point onto the sensor.
     */
    private Size previewSize;
    private CameraManager cameraManager;
    private CameraDevice cameraDevice;
    private CameraCaptureSession captureSession;
    private CaptureRequest.Builder requestBuilder;
    /**
     * Replaced in readCharacteristics by the platform's high-quality JPEG setting, and cast to a
     * byte when it is sent in captureStill.
     */
    private int jpegQuality = 85;
    private ImageReader imageReader;
    /**
     * Monitor for the sessionReady handshake: createSession waits on it, and the session callbacks
     * notify it.
     */
    private final Object lock = new Object();
    private Size pictureSize;
    private SurfaceTexture surfaceTexture;
    private Camera.Parameters parameters = null;
    private Surface previewSurface;
    /**
     * Stays -1 until the first focus or precapture request. After that it marks the start of the
     * timeouts measured in captureState 3 and 4.
     */
    private long captureStartTime = -1;
    /**
     * The AE state from the latest completed result. It is null until a result reports one, and
     * startPrecaptureOrCapture reads it to decide whether a precapture is needed.
     */
    private Integer aeState = null;
    private HandlerThread backgroundThread;
    private Handler backgroundHandler;
    /**
     * Passed to CameraManager as a string. Id 1 also mirrors the y coordinate in computeFocusRect.
     */
    private int cameraId = 0;
    private Rect focusArea;
    private boolean opened = false;
    private StreamConfigurationMap streamConfigMap;
    private boolean flashAvailable;

    private float maxZoom;
    private Rect sensorArea;
    private boolean aeRegionsSupported;
    private SessionStateCallback sessionCallback = new SessionStateCallback();
    private Rect activeArraySize;
    private Rect cropRegion;
    /**
     * When true, setPreviewSize and setPictureSize store width and height swapped.
     */
    private boolean sizeSwapped = false;
    private int jpegOrientation = 0;
    /**
     * Becomes true on the first setZoom call. From then on, applyRequestSettings copies cropRegion
     * into every request it prepares.
     */
    private boolean cropApplied = false;
    private float zoom = 1.0f;
    /**
     * autoFocus sets this to 5, setZoom to 1 and setFlashMode to 7. handleAfState acts on the
     * value at the next result and returns it to 0.
     */
    private int focusState = 0;
    /**
     * startFocusCapture sets 2, triggerPrecapture sets 3, and handleAeAfResult moves 3 to 4.
     * Reaching 0 means no still is pending.
     */
    private int captureState = 0;
    /**
     * True after any result whose AF state is not PASSIVE_SCAN, including results with no AF
     * state. takePicture uses it to skip the focus step.
     */
    private boolean focusLocked = false;
    /**
     * Starts at -1, which matches no AF state, so the first reported state always counts as a
     * change.
     */
    private int lastAfState = -1;
    /**
     * These two defaults are set by setFlashMode and written into requests by
     * applyRequestSettings.
     */
    private int defaultAeMode = CaptureRequest.CONTROL_AE_MODE_ON_AUTO_FLASH;
    private int defaultFlashMode = CaptureRequest.FLASH_MODE_OFF;
    /**
     * Holds -2 until setFlashMode runs. With -2, flashModeName returns "" and
     * startPrecaptureOrCapture always takes the precapture path.
     */
    private int flashMode = -2;

    /**
     * The order matters. readCharacteristics needs cameraManager, and openCamera passes
     * backgroundHandler, so the thread must run first. A CameraException from readCharacteristics
     * leaves before any thread exists. opened stays false until the device callback arrives.
     */
    public Camera2Controller2(int id) throws CameraDevice2.CameraException {
        cameraId = id;
        cameraManager = (CameraManager) CameraApp.getGlobalContext().getSystemService(Context.CAMERA_SERVICE);
        readCharacteristics();
        startBackgroundThread();
        openCamera();
    }

    /**
     * Takes the next image and copies all remaining bytes of its first plane into a new array,
     * which is handed to pictureCallback with a null camera. For a JPEG image the first plane
     * holds the compressed data. The image is closed in finally, so the reader, created with room
     * for 3 images, gets each slot back even if the callback throws.
     */
    private void handleImage(ImageReader reader) {
        Image image = reader.acquireNextImage();
        if(image == null) {
            return;
        }
        try {
            int planes = image.getPlanes().length;
            ByteBuffer buffer = image.getPlanes()[0].getBuffer();
            if (buffer != null) {
                byte[] bytes = new byte[buffer.remaining()];
                buffer.get(bytes);
                if(pictureCallback != null) {
                    pictureCallback.onPictureTaken(bytes, null);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            image.close();
        }

    }

    /**
     * Set once a focus result has been delivered or a delayed delivery has been posted. autoFocus
     * resets it, so each autoFocus call posts at most one delayed runnable.
     */
    private boolean autoFocusPending = false;
    private Camera.AutoFocusCallback autoFocusCallback = null;
    private Camera.AutoFocusMoveCallback autoFocusMoveCallback = null;
    private Camera.PreviewCallback previewCallback = null;
    private Camera.PictureCallback pictureCallback = null;

    /**
     * Sends one still-template request to the preview surface with the AE precapture trigger
     * START. applyRequestSettings runs with torchOn true, so with flash mode 2 this request asks
     * for ALWAYS_FLASH and a SINGLE flash.
     */
    private void triggerPrecapture() {
        if (cameraDevice == null) {
            // no camera device
            return;
        }
        try {
            CaptureRequest.Builder builder = cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_STILL_CAPTURE);
            builder.addTarget(previewSurface);
            builder.set(CaptureRequest.CONTROL_CAPTURE_INTENT, CameraMetadata.CONTROL_CAPTURE_INTENT_STILL_CAPTURE);
            builder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE);
            builder.set(CaptureRequest.CONTROL_AF_TRIGGER, CaptureRequest.CONTROL_AF_TRIGGER_IDLE);
            applyRequestSettings(builder, true);

            // Start of the 1300 ms window that captureState 3 measures.
            captureStartTime = System.currentTimeMillis();

            builder.set(CaptureRequest.CONTROL_AE_PRECAPTURE_TRIGGER, CaptureRequest.CONTROL_AE_PRECAPTURE_TRIGGER_START);
            // Set before the request is submitted, so the result of this very request is already
            // handled by the state-3 branch.
            captureState = 3;
            captureSession.capture(builder.build(), captureCallback, backgroundHandler);
        } catch (Exception e) {
            return;
        }
    }

    /**
     * Sends one request with AF mode AUTO, a focus region from computeFocusRect and the AF trigger
     * START. It sets captureState to 2, so a later result showing focusLocked moves on to
     * startPrecaptureOrCapture. computeFocusRect reads requestBuilder, focusArea and previewSize,
     * so a preview must already be running.
     */
    private void startFocusCapture() {
        if (cameraDevice == null || captureSession == null) {
           return;
        }
        try {
            CaptureRequest.Builder builder = cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_STILL_CAPTURE);
            builder.addTarget(previewSurface);
            builder.set(CaptureRequest.CONTROL_MODE, CaptureRequest.CONTROL_MODE_AUTO);
            builder.set(CaptureRequest.CONTROL_CAPTURE_INTENT, CameraMetadata.CONTROL_CAPTURE_INTENT_STILL_CAPTURE);
            builder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_AUTO);
            builder.set(CaptureRequest.CONTROL_AF_REGIONS,
                    new MeteringRectangle[] {new MeteringRectangle(computeFocusRect(), MeteringRectangle.METERING_WEIGHT_MAX)});
            builder.set(CaptureRequest.CONTROL_AF_TRIGGER, CaptureRequest.CONTROL_AF_TRIGGER_START);
            applyRequestSettings(builder, false);
            captureStartTime = System.currentTimeMillis();
            captureState = 2;
            captureSession.capture(builder.build(), captureCallback, backgroundHandler);
        } catch (Exception e) {
            return;
        }
    }

    /**
     * Targets only the ImageReader surface, so the picture arrives in handleImage and not on the
     * preview. It uses the orientation from setJpegOrientation and the quality from
     * readCharacteristics.
     */
    public void captureStill() {
        try {
            if (cameraDevice != null && captureSession != null) {
                CaptureRequest.Builder builder = cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_STILL_CAPTURE);
                builder.addTarget(imageReader.getSurface());
                builder.set(CaptureRequest.CONTROL_CAPTURE_INTENT, CameraMetadata.CONTROL_CAPTURE_INTENT_STILL_CAPTURE);
                builder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE);
                applyRequestSettings(builder, false);
                builder.set(CaptureRequest.CONTROL_AE_PRECAPTURE_TRIGGER, CaptureRequest.CONTROL_AE_PRECAPTURE_TRIGGER_IDLE);
                builder.set(CaptureRequest.CONTROL_AF_TRIGGER, CaptureRequest.CONTROL_AF_TRIGGER_IDLE);


                // Flash mode 3 keeps the torch on during the still itself. Every other mode
                // captures with the flash off.
                if (flashMode == 3) {
                    builder.set(CaptureRequest.FLASH_MODE, CaptureRequest.FLASH_MODE_TORCH);
                } else {
                    builder.set(CaptureRequest.FLASH_MODE, CaptureRequest.FLASH_MODE_OFF);
                }

                builder.set(CaptureRequest.JPEG_ORIENTATION, jpegOrientation);
                builder.set(CaptureRequest.JPEG_QUALITY, (byte) jpegQuality);


                // Resetting to 0 stops the results that follow from starting another still.
                captureState = 0;
                if (captureSession != null) {
                    captureSession.capture(builder.build(), captureCallback, backgroundHandler);
                }
            }
        } catch (Exception e) {
            return;
        }
    }

    /**
     * Every request in this class reports here, on the background handler thread. Results that
     * arrive after stopPreview or release have cleared captureSession are ignored.
     */
    private CameraCaptureSession.CaptureCallback captureCallback = new CameraCaptureSession.CaptureCallback() {
        @Override
        public void onCaptureProgressed(CameraCaptureSession session, CaptureRequest request, CaptureResult partialResult) {
        }

        @Override
        public void onCaptureCompleted(CameraCaptureSession session, CaptureRequest request, TotalCaptureResult result) {
            if (session != null) {
                if(captureSession == null) {
                    return;
                }
                // The tap-focus handling runs first and updates lastAfState. The still-capture
                // sequence then runs on the same result.
                handleAfState(result);
                handleAeAfResult(result);
            }
        }

        // Records the AE state and the focus lock, then advances captureState. For example, a
        // precapture is sent at t=0 and AE reports CONVERGED at t=200 ms; the state stays 3 until
        // a result at or after 1300 ms moves it to 4. The next result whose AE state is not
        // PRECAPTURE then calls captureStill.
        private void handleAeAfResult(CaptureResult result) {
            Integer aeStateInteger = result.get(CaptureResult.CONTROL_AE_STATE);
            Integer afStateInteger = result.get(CaptureResult.CONTROL_AF_STATE);

            aeState = aeStateInteger;
            // A result with no AF state counts as locked, so a camera that reports no AF state
            // never waits in captureState 2.
            if (afStateInteger != null && afStateInteger == CaptureRequest.CONTROL_AF_STATE_PASSIVE_SCAN) {
                focusLocked = false;
            } else {
                focusLocked = true;
            }
            switch (captureState){
                case 2:
                    if (focusLocked){
                        // Reset before the call because startPrecaptureOrCapture may set
                        // captureState to 3.
                        captureState = 0;
                        startPrecaptureOrCapture();
                    }
                    break;
                case 3:
                    // AE has moved past PRECAPTURE, or never entered it, so the state waits out
                    // the 1300 ms before moving on. A null or PRECAPTURE AE state moves to 4 at
                    // once.
                    if (aeStateInteger != null && aeStateInteger != CaptureRequest.CONTROL_AE_STATE_PRECAPTURE) {
                        if (captureStartTime != -1 && System.currentTimeMillis() - captureStartTime >= 1300) {
                            captureState = 4;
                            captureStartTime = System.currentTimeMillis();
                        }
                    } else {
                        captureState = 4;
                        captureStartTime = System.currentTimeMillis();
                    }
                    break;
                case 4:
                    // While AE stays in PRECAPTURE, the still waits up to 1200 ms from entering
                    // state 4. Any other AE state, or none, captures at once.
                    if (aeStateInteger != null && aeStateInteger == CaptureRequest.CONTROL_AE_STATE_PRECAPTURE) {
                        if (captureStartTime != -1 && System.currentTimeMillis() - captureStartTime >= 1200) {
                            captureStill();
                            captureState = 0;
                        }
                    } else {
                        captureStill();
                        captureState = 0;
                    }
                    break;
            }
        }

        // Runs after a tap focus finishes. It puts CANCEL for both the AF trigger and the
        // precapture trigger on the repeating builder and sets AE to ON. applyRequestSettings then
        // writes the default AE and flash modes when the camera has a flash. For flash mode 2, the
        // ALWAYS_FLASH default is replaced again by AE ON with the flash off before the repeating
        // request is restarted. Access and state errors are ignored.
        private void applyAutoFocusTrigger() {
            requestBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER, CaptureRequest.CONTROL_AF_TRIGGER_CANCEL);
            requestBuilder.set(CaptureRequest.CONTROL_AE_PRECAPTURE_TRIGGER, CaptureRequest.CONTROL_AE_PRECAPTURE_TRIGGER_CANCEL);
            requestBuilder.set(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_ON);
            applyRequestSettings(requestBuilder, false);
            if (flashMode == 2) {
                requestBuilder.set(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_ON);
                requestBuilder.set(CaptureRequest.FLASH_MODE, CaptureRequest.FLASH_MODE_OFF);
            }
            try {
                if (captureSession != null) {
                    captureSession.setRepeatingRequest(requestBuilder.build(), captureCallback, backgroundHandler);
                }
            } catch (CameraAccessException e) {
            } catch (IllegalStateException e) {
            }
        }

        // Moves focusState forward by one step per result. States 1 and 6 return to 0 at once.
        // State 7 applies the flash defaults saved by setFlashMode. State 5 follows a tap focus
        // until it reports to autoFocusCallback. That callback only ever receives true: a focused
        // state delivers at once, and any other state delivers after 400 ms.
        private void handleAfState(CaptureResult result) {
            Integer afState = result.get(CaptureResult.CONTROL_AF_STATE);
            Integer aeState = result.get(CaptureResult.CONTROL_AE_STATE);
            switch (focusState) {
                case 0:
                    break;
                case 1:
                    focusState = 0;
                    break;
                case 5:
                    // Compares with the previous result. Entering PASSIVE_SCAN reports moving
                    // true, and leaving it reports moving false.
                    if (afState != null && afState == CaptureRequest.CONTROL_AF_STATE_PASSIVE_SCAN &&
                            afState != lastAfState) {
                        if (autoFocusMoveCallback != null) {
                            autoFocusMoveCallback.onAutoFocusMoving(true, null);
                        }
                    } else if (afState != null && lastAfState == CaptureRequest.CONTROL_AF_STATE_PASSIVE_SCAN &&
                            afState != lastAfState) {
                        if (autoFocusMoveCallback != null) {
                            autoFocusMoveCallback.onAutoFocusMoving(false, null);
                        }
                    }
                    // If the AF state is the same as in the previous result, the delivery is
                    // scheduled 400 ms later instead of waiting for a change.
                    if (afState != null && afState == lastAfState) {
                        if (!autoFocusPending) {
                            autoFocusPending = true;
                            backgroundHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // The runnable checks the callback first. If the immediate
                                    // path has already delivered and cleared it, the runnable does
                                    // nothing, so each autoFocus call reaches its callback at most
                                    // once.
                                    if (autoFocusCallback != null) {
                                        focusState = 0;
                                        autoFocusCallback.onAutoFocus(true, null);
                                        autoFocusCallback = null;
                                        applyAutoFocusTrigger();
                                    }
                                }
                            }, 400);
                        }
                    } else {
                        // FOCUSED_LOCKED or PASSIVE_FOCUSED counts as a result. It is delivered at
                        // once unless a delayed delivery is already pending. The repeating request
                        // is restored either way.
                        boolean hasResult = (afState != null && (afState == CaptureRequest.CONTROL_AF_STATE_FOCUSED_LOCKED ||
                                afState == CaptureRequest.CONTROL_AF_STATE_PASSIVE_FOCUSED));
                        if (hasResult) {
                            if (!autoFocusPending) {
                                if (autoFocusCallback != null) {
                                    autoFocusCallback.onAutoFocus(true, null);
                                    autoFocusCallback = null;
                                    autoFocusPending = true;
                                }
                            }
                            focusState = 0;
                            applyAutoFocusTrigger();
                        } else {
                            if (!autoFocusPending) {
                                autoFocusPending = true;
                                backgroundHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (autoFocusCallback != null) {
                                            focusState = 0;
                                            autoFocusCallback.onAutoFocus(true, null);
                                            autoFocusCallback = null;
                                            applyAutoFocusTrigger();
                                        }
                                    }
                                }, 400);
                            }
                        }
                    }
                    break;
                case 6:
                    focusState = 0;
                    break;
                // The second step of a flash change. setFlashMode sent AE ON with the flash off,
                // and this result re-applies the saved defaults; for torch mode that is where
                // FLASH_MODE_TORCH reaches the preview. The 200 ms sleep holds the background
                // thread, which delays every callback queued behind it.
                case 7:
                    focusState = 0;
                    try {
                        applyRequestSettings(requestBuilder, false);
                        if (captureSession != null) {
                            captureSession.setRepeatingRequest(requestBuilder.build(), captureCallback, backgroundHandler);
                        }
                        try {
                            Thread.sleep(200);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    } catch (CameraAccessException e) {
                    } catch (IllegalStateException e) {
                    }
            }
            // Updated after the switch, so the state-5 comparisons above always see the previous
            // result's AF state.
            if (afState != null && afState != lastAfState) {
                lastAfState = afState;
            }
        }
    };


    /**
     * Carries the sessionReady flag that createSession waits on. Both onConfigured and
     * onConfigureFailed set the flag and notify the lock on every path.
     */
    class SessionStateCallback extends CameraCaptureSession.StateCallback {
        private boolean sessionReady = false;

        @Override
        public void onConfigured(CameraCaptureSession cameraCaptureSession) {
            // Holds the class monitor, which every instance of this controller shares.
            synchronized (Camera2Controller2.class) {
                // The device closed while the session was being configured. The waiter is still
                // released, and no repeating request is started.
                if(cameraDevice == null) {
                    synchronized (lock) {
                        sessionReady = true;
                        lock.notifyAll();
                    }
                    return;
                }
                captureSession = cameraCaptureSession;
                try {
                    // Starts the repeating preview with continuous-picture AF plus the current
                    // crop and flash defaults. If this fails, captureSession is cleared but the
                    // waiter is still released below.
                    requestBuilder.set(CaptureRequest.CONTROL_MODE, CaptureRequest.CONTROL_MODE_AUTO);
                    requestBuilder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE);
                    requestBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER, CaptureRequest.CONTROL_AF_TRIGGER_IDLE);
                    applyRequestSettings(requestBuilder, false);
                    if(captureSession != null) {
                        captureSession.setRepeatingRequest(requestBuilder.build(), captureCallback, backgroundHandler);
                    }
                } catch (CameraAccessException e) {
                    captureSession = null;
                } catch (IllegalStateException e) {
                    captureSession = null;
                }
                synchronized (lock) {
                    sessionReady = true;
                    lock.notifyAll();
                }
                // The preview callback receives null data and a null camera. It only signals that
                // the session is configured, not a frame.
                if(previewCallback != null) {
                    previewCallback.onPreviewFrame(null, null);
                }
            }
        }

        @Override
        public void onConfigureFailed(CameraCaptureSession cameraCaptureSession) {
            synchronized (lock) {
                sessionReady = true;
                lock.notifyAll();
            }
            opened = false;
            captureSession = null;
        }

        @Override
        public void onClosed(CameraCaptureSession session) {
        }
    }

    /**
     * Builds the session's two outputs first, then a preview request that targets only the preview
     * surface, then asks for the session. The calling thread blocks on lock until the session
     * callback runs. That callback is delivered through backgroundHandler, so calling this method
     * on the background thread would wait forever. If pictureSize, previewSize or surfaceTexture
     * is unset, the exception is swallowed by the last catch and no session is made.
     */
    private void createSession() {
        try {
            imageReader = ImageReader.newInstance(pictureSize.getWidth(), pictureSize.getHeight(), ImageFormat.JPEG, 3);
            imageReader.setOnImageAvailableListener(imageAvailableListener, backgroundHandler);
            surfaceTexture.setDefaultBufferSize(previewSize.getWidth(), previewSize.getHeight());
            previewSurface = new Surface(surfaceTexture);
            requestBuilder = cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
            requestBuilder.set(CaptureRequest.CONTROL_CAPTURE_INTENT, CameraMetadata.CONTROL_CAPTURE_INTENT_PREVIEW);
            requestBuilder.addTarget(previewSurface);
            // Reset before the request is made, so the wait below cannot pass on the flag left
            // over from an earlier session.
            sessionCallback.sessionReady = false;
            cameraDevice.createCaptureSession(Arrays.asList(previewSurface, imageReader.getSurface()), sessionCallback, backgroundHandler);

            synchronized (lock) {
                // The loop also covers spurious wakeups. An interrupt is printed and the wait
                // resumes.
                while(!sessionCallback.sessionReady){
                    try {
                        lock.wait();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }

        } catch (CameraAccessException e) {
            captureSession = null;
        } catch (Exception e){}
    }

    /**
     * Rejects LEGACY devices outright. Otherwise it returns true as soon as any SurfaceTexture
     * output's longer side reaches the screen's longer side. For example, on a 1080x2340 screen
     * the 1920x1080 size fails but 3840x2160 passes. An empty list returns false.
     */
    private boolean isPreviewSizeSupported(int level) {
        // check there is at least one preview size that is at least as large as the screen
        if(level == CameraMetadata.INFO_SUPPORTED_HARDWARE_LEVEL_LEGACY) {
            return false;
        }
        Point screen = CameraUtils.getScreenSize();
        int screenWidth = screen.x > screen.y ? screen.x : screen.y;
        Size[] sizes = streamConfigMap.getOutputSizes(SurfaceTexture.class);
        boolean isOk = false;
        for(Size size : sizes) {
            int width = size.getHeight() > size.getWidth() ? size.getHeight() : size.getWidth();

            if(screenWidth <= width) {
                isOk = true;
            } else {
                isOk = false;
            }

            if (isOk) {
                break;
            }
        }
        return isOk;
    }

    /**
     * Falls back to quality 85 if the profile lookup throws. The active array is read twice:
     * activeArraySize feeds zoom, and sensorArea feeds the focus rectangle. A
     * CameraAccessException is swallowed, which leaves streamConfigMap null, so the size getters
     * return null. A failed preview check or an AssertionError becomes a CameraException from the
     * constructor.
     */
    private void readCharacteristics() throws CameraDevice2.CameraException {
        try {
            jpegQuality = CameraProfile.getJpegEncodingQualityParameter(CameraProfile.QUALITY_HIGH);
        } catch (RuntimeException e) {
            jpegQuality = 85;
        }

        CameraCharacteristics characteristics = null;
        try {
            characteristics = cameraManager.getCameraCharacteristics(String.valueOf(cameraId));
            streamConfigMap = characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
            Boolean flashInfo = characteristics.get(CameraCharacteristics.FLASH_INFO_AVAILABLE);
            flashAvailable = flashInfo == null ? false : flashInfo;
            maxZoom = characteristics.get(CameraCharacteristics.SCALER_AVAILABLE_MAX_DIGITAL_ZOOM);
            activeArraySize = characteristics.get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE);
            int hardwareLevel = characteristics.get(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL);
            sensorArea = characteristics.get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE);

            aeRegionsSupported = characteristics.get(CameraCharacteristics.CONTROL_MAX_REGIONS_AE) > 0;


            if(!isPreviewSizeSupported(hardwareLevel)) {
                throw new CameraDevice2.CameraException();
            }
        } catch (CameraAccessException e) {
        } catch (AssertionError e) {
            throw new CameraDevice2.CameraException();
        }
    }

    @Override
    public void setErrorCallback(Camera.ErrorCallback errorCallback) {
    }

    public void setPreviewCallbackWithBuffer(Camera.PreviewCallback previewCallback) {
    }

    @Override
    public void setPreviewDisplay(SurfaceHolder surfaceHolder) {
    }

    @Override
    public void lock() {
    }

    /**
     * Sets the JPEG_ORIENTATION sent with the next captureStill. It also clears sizeSwapped, so
     * sizes set afterwards are stored as given.
     */
    public void setJpegOrientation(int cameraOrientation) {
        sizeSwapped = false;
        jpegOrientation = cameraOrientation;
    }

    @Override
    public void setRecordingHint(boolean recordHighSpeed) {
    }

    @Override
    public void setParameters(Camera.Parameters parameters) {

    }

    @Override
    public Camera.Parameters getParameters() {
        return parameters;
    }

    /**
     * Closes the session, device, reader and preview surface, then stops the thread. The device
     * and the thread are only created in the constructor, so a released controller cannot be used
     * again.
     */
    @Override
    public void release() {
        opened = false;
        if (captureSession != null) {
            captureSession.close();
            captureSession = null;
        }

        if (cameraDevice != null) {
            cameraDevice.close();
            cameraDevice = null;
        }

        if (imageReader != null) {
            imageReader.close();
            imageReader = null;
        }

        if (previewSurface != null) {
            previewSurface.release();
            previewSurface = null;
        }

        stopBackgroundThread();
    }

    /**
     * Maps a preview point onto the crop region, or onto the whole active array when the builder
     * has no crop. Each focusArea dimension is read as a coordinate. The preview is fitted inside
     * the region with its aspect ratio kept, and the method returns a box 10% of the region's size
     * around that point.
     */
    private Rect computeFocusRect() {
        Rect rect = new Rect();
        Rect aaRect = requestBuilder.get(CaptureRequest.SCALER_CROP_REGION);
        if(aaRect == null) {
            aaRect = sensorArea;
        }
        //在preview 画面中找到一块区域
        int width = aaRect.width();
        int height = aaRect.height();

        float scale = 0.0f;
        //已preview的区域为aaRect
        int dx = 0;
        int dy = 0;

        //如果预览区域宽更大
        if( previewSize.getHeight()*width > previewSize.getWidth()*height ) {
            scale = (float)(height * 1.0 / previewSize.getHeight());
            dx = (int)(width - previewSize.getWidth() * scale) / 2;
        } else {
            scale = (float)(width * 1.0 / previewSize.getWidth());
            dy = (int)(height - previewSize.getHeight() * scale) / 2;
        }
        /**
         * 现在就是想求取画面上一点
         * aaRect - (dx, dy)
         * aaRect1 = focusArea.width() * scale, focusArea.height() * scale
         */
        //求算转换后的坐标
        float x = focusArea.width() * scale + dx + aaRect.left;
        float y = focusArea.height() * scale + dy + aaRect.top;
        // Camera id 1 measures y from the bottom of the region. With the numbers above and a
        // focusArea height of 200, y becomes 3000-417-375, about 2208, instead of about 792.
        if (cameraId == 1) {
            y = height - focusArea.height() * scale - dy - aaRect.top;
        }
        // Each edge is clamped to the region's left..right or top..bottom.
        rect.left = CameraUtils.clampValue((int) (x - aaRect.width() * 0.05), aaRect.left, aaRect.right);
        rect.right = CameraUtils.clampValue((int) (x + aaRect.width() * 0.05), aaRect.left, aaRect.right);
        rect.top = CameraUtils.clampValue((int) (y - aaRect.height() * 0.05), aaRect.top, aaRect.bottom);
        rect.bottom = CameraUtils.clampValue((int) (y + aaRect.height() * 0.05), aaRect.top, aaRect.bottom);
        return rect;
    }

    @Override
    public void setVideoSize(com.belsaren.picku.free.model.Size size) {

    }

    @Override
    public void reconnect() {

    }

    @Override
    public void startFaceDetection() {
    }

    @Override
    public void stopFaceDetection() {
    }

    /**
     * Does nothing until onOpened has set opened. The device opens asynchronously after the
     * constructor, so a call made straight after construction may be dropped.
     */
    @Override
    public void startPreview() {
        if(opened) {
            createSession();
        }
    }

    /**
     * The device stays open; only the session, the reader and the preview surface go, and
     * startPreview builds them again.
     */
    @Override
    public void stopPreview() {
        if (captureSession != null) {
            captureSession.close();
            captureSession = null;
        }
        if (imageReader != null) {
            imageReader.close();
            imageReader = null;
        }
        if (previewSurface != null) {
            previewSurface.release();
            previewSurface = null;
        }

    }

    @Override
    public void setPreviewTexture(SurfaceTexture surfaceTexture) {
        // Must be set before startPreview, because createSession wraps this texture in the preview
        // surface.
        this.surfaceTexture = surfaceTexture;
    }

    @Override
    public void setPreviewCallback(Camera.PreviewCallback previewCallback) {
        this.previewCallback = previewCallback;
        // Clearing pictureCallback means a JPEG that arrives after this call is dropped by
        // handleImage.
        this.pictureCallback = null;
    }

    /**
     * Runs only with an open device and a live session; otherwise the callback is neither stored
     * nor called. The argument is cast to Camera.AutoFocusCallback. Setting focusState to 5 and
     * clearing autoFocusPending hands the result to handleAfState, which calls the callback at
     * most once. The same rectangle is used for AE metering only when the camera supports AE
     * regions.
     */
    @Override
    public void autoFocus(Object focusCallback) {
        if (opened && captureSession != null) {
            Camera.AutoFocusCallback callback = (Camera.AutoFocusCallback) focusCallback;
            autoFocusCallback = callback;
            try {
                focusState = 5;
                autoFocusPending = false;
                requestBuilder.set(CaptureRequest.CONTROL_MODE, CaptureRequest.CONTROL_MODE_AUTO);
                requestBuilder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_AUTO);
                requestBuilder.set(CaptureRequest.CONTROL_AF_REGIONS, new MeteringRectangle[]{
                        new MeteringRectangle(computeFocusRect(), MeteringRectangle.METERING_WEIGHT_MAX)});
                if (aeRegionsSupported) {
                    requestBuilder.set(CaptureRequest.CONTROL_AE_REGIONS, new MeteringRectangle[]{
                            new MeteringRectangle(computeFocusRect(), MeteringRectangle.METERING_WEIGHT_MAX)});
                }
                applyRequestSettings(requestBuilder, false);

                requestBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER, CaptureRequest.CONTROL_AF_TRIGGER_START);
                requestBuilder.set(CaptureRequest.CONTROL_AE_PRECAPTURE_TRIGGER, CaptureRequest.CONTROL_AE_PRECAPTURE_TRIGGER_START);
                // The START triggers go out in a single capture; the builder is then set back to
                // IDLE and the repeating request is rebuilt without them.
                captureSession.capture(requestBuilder.build(), captureCallback, backgroundHandler);
                requestBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER, CaptureRequest.CONTROL_AF_TRIGGER_IDLE);
                requestBuilder.set(CaptureRequest.CONTROL_AE_PRECAPTURE_TRIGGER, CaptureRequest.CONTROL_AE_PRECAPTURE_TRIGGER_IDLE);
                captureSession.setRepeatingRequest(requestBuilder.build(), captureCallback, backgroundHandler);
            } catch (CameraAccessException e) {
            } catch (IllegalStateException e) {
            }
        }

    }

    @Override
    public void cancelAutoFocus() {
        if(opened) {
        }
    }

    @Override
    public void setAutoFocusMoveCallback(Object callback) {
        // Dropped unless a session is live, so it must be set after startPreview has finished.
        if(opened && captureSession != null) {
            autoFocusMoveCallback = (Camera.AutoFocusMoveCallback)callback;
        }
    }

    public boolean isCamera2() {
        return true;
    }

    /**
     * Converts each SurfaceTexture output size into the app's Size type. Returns null when the
     * characteristics could not be read.
     */
    public List<com.belsaren.picku.free.model.Size> getSupportedPreviewSizes() {
        if(streamConfigMap != null) {
            Size[] sizes = streamConfigMap.getOutputSizes(SurfaceTexture.class);
            List<com.belsaren.picku.free.model.Size> cameraSizeList = new ArrayList<>();
            for(Size size: sizes) {
                cameraSizeList.add(new com.belsaren.picku.free.model.Size(size.getWidth(), size.getHeight()));
            }
            return cameraSizeList;
        }
        return null;
    }

    /**
     * Same conversion for the JPEG output sizes, with the same null case.
     */
    public List<com.belsaren.picku.free.model.Size> getSupportedPictureSizes() {
        if(streamConfigMap != null) {
            Size[] sizes = streamConfigMap.getOutputSizes(ImageFormat.JPEG);
            List<com.belsaren.picku.free.model.Size> cameraSizeList = new ArrayList<>();
            for(Size size: sizes) {
                cameraSizeList.add(new com.belsaren.picku.free.model.Size(size.getWidth(), size.getHeight()));
            }
            return cameraSizeList;
        }
        return null;
    }

    /**
     * Chooses between an immediate still and a precapture. Flash modes 1 and 3 capture at once.
     * Mode 0 captures at once when AE is CONVERGED or unknown, and precaptures when AE is, say,
     * SEARCHING. Mode 2 and the initial -2 always precapture.
     */
    private void startPrecaptureOrCapture() {
        if(captureSession == null) {
            return;
        }
        if (flashMode == 1 /*off*/ || flashMode == 3 /*torch*/) {
            captureStill();
        } else {

            boolean precapture = aeState != null && aeState != CaptureRequest.CONTROL_AE_STATE_CONVERGED;

            if (flashMode == 0 /*auto*/ && !precapture) {
                captureStill();
            } else {
                triggerPrecapture();
            }
        }
    }

    /**
     * The shutter and raw callbacks are ignored. The work is posted to the background thread so it
     * runs in order with the capture callbacks that change captureState. The JPEG callback stays
     * set until it is replaced or setPreviewCallback clears it.
     */
    @Override
    public void takePicture(Camera.ShutterCallback shutterCallback, Camera.PictureCallback rawCallback,
                  Camera.PictureCallback jpegCallback) {
        pictureCallback = jpegCallback;
        backgroundHandler.post(new Runnable() {
            @Override
            public void run() {
                if(focusLocked) {
                    startPrecaptureOrCapture();
                } else {
                    startFocusCapture();
                }
            }
        });
    }

    public void setDisplayOrientation(int orientation) {
    }

    @Override
    public void addCallbackBuffer(byte[] bytes) {
    }

    @Override
    public void unlock() {
    }

    @Override
    public void setFaceDetectionListener(Object listener) {
    }

    /**
     * Without the CAMERA permission on Android M and later, this returns with no device and opened
     * still false. An access error ends the same way. Success is reported later, on the background
     * thread, through deviceStateCallback.
     */
    private void openCamera() {
        opened = false;
        try {
            // add permission check for Android M
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (CameraApp.getGlobalContext().checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
            }
            cameraManager.openCamera(String.valueOf(cameraId), deviceStateCallback, backgroundHandler);
        } catch (CameraAccessException e) {

        }
    }

    /**
     * onOpened is the only place that stores the device and sets opened. A disconnect or an error
     * closes the device and clears both.
     */
    private final CameraDevice.StateCallback deviceStateCallback = new CameraDevice.StateCallback() {
        @Override
        public void onOpened(CameraDevice camera) {
            cameraDevice = camera;
            opened = true;
        }

        @Override
        public void onDisconnected(CameraDevice camera) {
            if (cameraDevice != null) {
                cameraDevice.close();
                cameraDevice = null;
            }
            opened = false;
        }

        @Override
        public void onError(CameraDevice camera, int error) {
            if (cameraDevice != null) {
                cameraDevice.close();
                cameraDevice = null;
            }
            opened = false;
        }

        @Override
        public void onClosed(CameraDevice camera) {
            super.onClosed(camera);
            cameraDevice = null;
        }
    };

    /**
     * The Handler is built after start, because getLooper needs the thread's looper, which exists
     * only once the thread runs.
     */
    private void startBackgroundThread() {
        backgroundThread = new ShadowHandlerThread("CameraBackground", "\u200bcom.xpro.camera.lite.model.camera.Camera2");
        ShadowThread.setThreadName(backgroundThread, "\u200bcom.xpro.camera.lite.model.camera.Camera2").start();
        backgroundHandler = new Handler(backgroundThread.getLooper());
    }

    /**
     * quitSafely runs the messages already due and then stops. Delayed messages not yet due, such
     * as a pending 400 ms focus delivery, are dropped. join waits for the thread to end; if it is
     * interrupted, the fields keep their values.
     */
    private void stopBackgroundThread() {
        if (backgroundThread == null) {
            return;
        }
        backgroundThread.quitSafely();
        try {
            backgroundThread.join();
            backgroundThread = null;
            backgroundHandler = null;
        } catch (InterruptedException e) {
        }
    }

    @Override
    public void setPreviewSize(com.belsaren.picku.free.model.Size size) {
        // A null size is ignored. The method also moves focusArea to the preview centre, replacing
        // any earlier setFocusArea, so a custom focus point must be set after this.
        if( size != null ) {
            if (sizeSwapped) {
                previewSize = new Size(size.getHeight(), size.getWidth());
            } else {
                previewSize = new Size(size.getWidth(), size.getHeight());
            }
            // For a 1920x1080 preview this gives a width of 960 and a height of 540, which
            // computeFocusRect reads as the focus point.
            focusArea = new Rect(0, 0, previewSize.getWidth() / 2, previewSize.getHeight() / 2);
        }
    }

    @Override
    public void setPictureSize(com.belsaren.picku.free.model.Size size) {
        // Takes effect only when createSession next builds the ImageReader.
        if( size != null ) {
            if (sizeSwapped) {
                pictureSize = new Size(size.getHeight(), size.getWidth());
            } else {
                pictureSize = new Size(size.getWidth(), size.getHeight());
            }
        }
    }

    public float getMaxZoom() {
        return maxZoom;
    }

    /**
     * Crops the active array around its centre, with each half-size equal to the dimension divided
     * by twice the zoom. For example, 4000x3000 at zoom 2 gives the crop (1000, 750, 3000, 2250),
     * and zoom 1 gives the whole array. The zoom is kept even without a session, and
     * applyRequestSettings carries it into later requests. focusState 1 is cleared on the next
     * result.
     */
    public void setZoom(float zoom) {
        this.zoom = zoom;
        cropApplied = true;
        if(opened && captureSession != null) {
            try{
                int left = activeArraySize.width() / 2;
                int right = activeArraySize.height() / 2;
                int deltaX = (int) (activeArraySize.width() / (this.zoom * 2.0));
                int deltaY = (int) (activeArraySize.height() / (this.zoom * 2.0));
                cropRegion = new Rect(left - deltaX, right - deltaY, left + deltaX, right + deltaY);
                requestBuilder.set(CaptureRequest.SCALER_CROP_REGION, cropRegion);
                focusState = 1;
                requestBuilder.set(CaptureRequest.CONTROL_MODE, CaptureRequest.CONTROL_MODE_AUTO);
                requestBuilder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE);
                requestBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER, CaptureRequest.CONTROL_AF_TRIGGER_IDLE);
                captureSession.setRepeatingRequest(requestBuilder.build(), captureCallback, backgroundHandler);
            } catch (CameraAccessException e) {
            } catch (IllegalStateException e) {
            }
        }
    }

    /**
     * Shared by the preview, focus, precapture and still requests. torchOn is true only for the
     * precapture request, where flash mode 2 asks for ALWAYS_FLASH and a SINGLE flash. Without a
     * flash unit, the AE and flash keys are left as the template set them.
     */
    private void applyRequestSettings(CaptureRequest.Builder build, boolean torchOn) {
        if(cropApplied) {
            build.set(CaptureRequest.SCALER_CROP_REGION, cropRegion);
        }
        if(flashAvailable) {
            if(flashMode == 2 /*on*/ && torchOn) {
                build.set(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_ON_ALWAYS_FLASH);
                build.set(CaptureRequest.FLASH_MODE, CaptureRequest.FLASH_MODE_SINGLE);
            } else {
                build.set(CaptureRequest.CONTROL_AE_MODE, defaultAeMode);
                build.set(CaptureRequest.FLASH_MODE, defaultFlashMode);
            }
        }
    }

    /**
     * Stores the AE and flash defaults for modes 0 to 3; any other value keeps the previous
     * defaults. With a live session and a flash unit, the repeating request first gets AE ON with
     * the flash off. focusState 7 then re-applies the saved defaults on the next result. The 200
     * ms sleep blocks the caller.
     */
    @Override
    public void setFlashMode(int flashModeVal) {
        flashMode = flashModeVal;
        switch (flashMode) {
            case 0:
                defaultAeMode = CaptureRequest.CONTROL_AE_MODE_ON_AUTO_FLASH;
                defaultFlashMode = CaptureRequest.FLASH_MODE_OFF;
                break;
            case 1:
                defaultAeMode = CaptureRequest.CONTROL_AE_MODE_ON;
                defaultFlashMode = CaptureRequest.FLASH_MODE_OFF;
                break;
            case 2:
                defaultAeMode = CaptureRequest.CONTROL_AE_MODE_ON_ALWAYS_FLASH;
                defaultFlashMode = CaptureRequest.FLASH_MODE_OFF;
                break;
            case 3:
                defaultAeMode = CaptureRequest.CONTROL_AE_MODE_ON;
                defaultFlashMode = CaptureRequest.FLASH_MODE_TORCH;
                break;
        }

        if (!flashAvailable || !opened || captureSession == null) {
            return;
        }
        try {

            requestBuilder.set(CaptureRequest.CONTROL_MODE, CaptureRequest.CONTROL_MODE_AUTO);
            requestBuilder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE);
            if (flashAvailable) {
                requestBuilder.set(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_ON);
                requestBuilder.set(CaptureRequest.FLASH_MODE, CaptureRequest.FLASH_MODE_OFF);
            }

            focusState = 7;
            captureSession.setRepeatingRequest(requestBuilder.build(), captureCallback, backgroundHandler);
            try {
                Thread.sleep(200);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

        } catch (CameraAccessException e) {
            // ignore
        } catch (IllegalStateException e) {
        }
    }

    @Override
    public int getFlashMode() {
        return flashMode;
    }

    @Override
    public void setFocusArea(Rect rect) {
        this.focusArea = rect;
    }

    @Override
    public void setThumbnailSize(com.belsaren.picku.free.model.Size size) {

    }

    @Override
    public void setZoomChangeListener(Camera.OnZoomChangeListener listener) {

    }

    /**
     * Used by getCameraInfo. Unknown modes, including the initial -2, give "".
     */
    private String flashModeName() {
        switch (flashMode) {
            case 0:
                return "auto";
            case 1:
                return "off";
            case 2:
                return "on";
            case 3:
                return "torch";
            default:
                return "";
        }
    }

    /**
     * Queries the characteristics again on each call and returns an empty Bundle if the query
     * fails. Values taken from requestBuilder reflect the current preview builder, so they are
     * missing before the first startPreview. Each key's suffix matches how it is stored: _l for
     * int, _b for boolean, _d for float, _s for string.
     */
    public Bundle getCameraInfo() {
        Bundle bundle = new Bundle();
        CameraCharacteristics characteristics = null;
        try {
            characteristics = cameraManager.getCameraCharacteristics(String.valueOf(cameraId));
        } catch (CameraAccessException e) {
            e.printStackTrace();
        }
        if (characteristics == null) {
            return bundle;
        }
        Boolean flashInfo = characteristics.get(CameraCharacteristics.FLASH_INFO_AVAILABLE);
        // This also overwrites the flashAvailable field that applyRequestSettings and setFlashMode
        // read.
        flashAvailable = flashInfo == null ? false : flashInfo;
        Integer cameraLevel = characteristics.get(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL);
        if (cameraLevel != null) {
            bundle.putInt("camera_level_l", cameraLevel);
        }
        Boolean autoExposureLock = requestBuilder != null ? requestBuilder.get(CaptureRequest.CONTROL_AE_LOCK) : null;
        if (autoExposureLock != null) {
            bundle.putBoolean("auto_exposure_lock_b", autoExposureLock);
        }
        Boolean whiteBalanceLock = requestBuilder != null ? requestBuilder.get(CaptureRequest.CONTROL_AWB_LOCK) : null;
        if (whiteBalanceLock != null) {
            bundle.putBoolean("auto_white_balance_lock_b", whiteBalanceLock);
        }
        Rational rational = characteristics.get(CameraCharacteristics.CONTROL_AE_COMPENSATION_STEP);
        if (rational != null) {
            bundle.putFloat("exposure_compensation_step_d", rational.floatValue());
        }
        Integer exposureInt = requestBuilder != null ? requestBuilder.get(CaptureRequest.CONTROL_AE_EXPOSURE_COMPENSATION) : null;
        if (exposureInt != null) {
            bundle.putInt("exposure_compensation_index_l", exposureInt.intValue());
        }
        Float hyperfocal = characteristics.get(CameraCharacteristics.LENS_INFO_HYPERFOCAL_DISTANCE);
        if (hyperfocal != null) {
            bundle.putFloat("focus_distance_far_index_d", hyperfocal.floatValue());
        }
        Float minimumFocus = characteristics.get(CameraCharacteristics.LENS_INFO_MINIMUM_FOCUS_DISTANCE);
        if (minimumFocus != null) {
            bundle.putFloat("focus_distance_near_index_d", minimumFocus.floatValue());
        }
        if (requestBuilder != null) {
            Float focusDistance = requestBuilder.get(CaptureRequest.LENS_FOCUS_DISTANCE);
            if (focusDistance != null) {
                bundle.putFloat("focus_distance_optimal_index_d", focusDistance.floatValue());
            }
        }
        if (requestBuilder != null) {
            Integer antiBanding = requestBuilder.get(CaptureRequest.CONTROL_AE_ANTIBANDING_MODE);
            if (antiBanding != null) {
                bundle.putString("antibanding_s", antibandingName(antiBanding.intValue()));
            }
        }
        if (flashAvailable) {
            bundle.putString("flash_mode_s", flashModeName());
        }
        if (requestBuilder != null) {
            Integer afModeAF = requestBuilder.get(CaptureRequest.CONTROL_AF_MODE);
            if (afModeAF != null) {
                bundle.putString("focus_mode_s", afModeName(afModeAF.intValue()));
            }
            Integer sceneModeSn = requestBuilder.get(CaptureRequest.CONTROL_SCENE_MODE);
            if (sceneModeSn != null) {
                bundle.putString("scene_mode_s", sceneModeName(sceneModeSn.intValue()));
            }
            Integer whiteBalanceMode = requestBuilder.get(CaptureRequest.CONTROL_AWB_MODE);
            if (whiteBalanceMode != null) {
                bundle.putString("white_balance_s", awbModeName(whiteBalanceMode.intValue()));
            }
            // Truncated to an int, so a zoom of 2.7 is reported as 2.
            bundle.putInt("zoom_l", (int) zoom);
            Float focalLength = requestBuilder.get(CaptureRequest.LENS_FOCAL_LENGTH);
            if (focalLength != null) {
                bundle.putFloat("focal_length_d", focalLength.floatValue());
            }
        }
        return bundle;
    }

    /**
     * Any value outside the cases gives "", as in the three name lookups below.
     */
    private String antibandingName(int value) {
        switch (value) {
            case 0:
                return "OFF";
            case 1:
                return "50HZ";
            case 2:
                return "60HZ";
            case 3:
                return "AUTO";
            default:
                return "";
        }
    }

    private String afModeName(int value) {
        switch (value) {
            case 0:
                return "OFF";
            case 1:
                return "AUTO";
            case 2:
                return "MACRO";
            case 3:
                return "CONTINUOUS_VIDEO";
            case 4:
                return "CONTINUOUS_PICTURE";
            case 5:
                return "CONTROL_AF_MODE_EDOF";
            default:
                return "";
        }
    }

    private String sceneModeName(int value) {
        switch (value) {
            case 0:
                return "CONTROL_SCENE_MODE_DISABLED";
            case 1:
                return "CONTROL_SCENE_MODE_FACE_PRIORITY";
            case 2:
                return "CONTROL_SCENE_MODE_ACTION";
            case 3:
                return "CONTROL_SCENE_MODE_PORTRAIT";
            case 4:
                return "CONTROL_SCENE_MODE_LANDSCAPE";
            case 5:
                return "CONTROL_SCENE_MODE_NIGHT";
            case 6:
                return "CONTROL_SCENE_MODE_NIGHT_PORTRAIT";
            case 7:
                return "CONTROL_SCENE_MODE_THEATRE";
            case 8:
                return "CONTROL_SCENE_MODE_BEACH";
            case 9:
                return "CONTROL_SCENE_MODE_SNOW";
            case 10:
                return "CONTROL_SCENE_MODE_SUNSET";
            case 11:
                return "CONTROL_SCENE_MODE_STEADYPHOTO";
            case 12:
                return "CONTROL_SCENE_MODE_FIREWORKS";
            case 13:
                return "CONTROL_SCENE_MODE_SPORTS";
            case 14:
                return "CONTROL_SCENE_MODE_PARTY";
            case 15:
                return "CONTROL_SCENE_MODE_CANDLELIGHT";
            case 16:
                return "CONTROL_SCENE_MODE_BARCODE";
            case 17:
                return "CONTROL_SCENE_MODE_HIGH_SPEED_VIDEO";
            case 18:
                return "CONTROL_SCENE_MODE_HDR";
            case 19:
                return "CONTROL_SCENE_MODE_FACE_PRIORITY_LOW_LIGHT";
            default:
                return "";
        }
    }

    private String awbModeName(int value) {
        switch (value) {
            case 0:
                return "CONTROL_AWB_MODE_OFF";
            case 1:
                return "CONTROL_AWB_MODE_AUTO";
            case 2:
                return "CONTROL_AWB_MODE_INCANDESCENT";
            case 3:
                return "CONTROL_AWB_MODE_FLUORESCENT";
            case 4:
                return "CONTROL_AWB_MODE_WARM_FLUORESCENT";
            case 5:
                return "CONTROL_AWB_MODE_DAYLIGHT";
            case 6:
                return "CONTROL_AWB_MODE_CLOUDY_DAYLIGHT";
            case 7:
                return "CONTROL_AWB_MODE_TWILIGHT";
            case 8:
                return "CONTROL_AWB_MODE_SHADE";
            default:
                return "";
        }
    }

    // The calls CameraManager2 makes, under its names, answered by the methods above.

    @Override
    public void setOneShotPreviewCallback(Camera.PreviewCallback previewCallback) {
        // setPreviewCallbackWithBuffer has an empty body, so this callback is dropped.
        setPreviewCallbackWithBuffer(previewCallback);
    }

    /** The largest zoom ratio; the caller scales its zoom steps by it. */
    @Override
    public float getZoom() {
        return getMaxZoom();
    }

    /** The rotation of the next JPEG (the caller passes the jpeg rotation here). */
    @Override
    public void setZoom(int rotation) {
        setJpegOrientation(rotation);
    }

    @Override
    public void setZoomRatio(float ratio) {
        // A float argument selects setZoom(float), the crop-region zoom, not the int overload that
        // sets the JPEG rotation.
        setZoom(ratio);
    }

    @Override
    public void setFlashState(int state) {
        // The value goes straight to setFlashMode, which recognises 0 to 3.
        setFlashMode(state);
    }

    /** Zoom here goes through the crop region, which is always smooth. */
    @Override
    public boolean isSmoothZoomSupported() {
        return isCamera2();
    }

    /** The caller reads these as the preview sizes. */
    @Override
    public List<com.belsaren.picku.free.model.Size> getPictureSizes() {
        return getSupportedPreviewSizes();
    }

    /** The caller reads these as the picture sizes. */
    @Override
    public List<com.belsaren.picku.free.model.Size> getVideoSizes() {
        return getSupportedPictureSizes();
    }

    @Override
    public Bundle getMetadata() {
        // Builds a new Bundle, with a fresh characteristics query, on each call.
        return getCameraInfo();
    }
}
