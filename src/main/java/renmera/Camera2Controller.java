/*
 * Drives one camera2 device through opening, session setup, preview, tap-to-focus and still
 * capture. All camera work runs on the Looper of the HandlerThread passed to the constructor, and
 * the session-ready notice is posted to the main Looper. setPreviewSize must come before
 * setPreviewTexture, which builds the two output surfaces and asks for a session. If the surfaces
 * arrive before the device is open, onOpened builds the session from the stored surfaces.
 * setPictureCallback arms a capture that fires when the capture callback sees AF settle or when a
 * delayed message arrives, whichever runs first. closeCamera blocks its caller until the device
 * reports closed or a timeout passes.
 */
package renmera;

import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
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
import android.media.Image;
import android.media.ImageReader;
import android.os.ConditionVariable;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.Surface;

import com.fennomex.camera.lite.utils.CameraUtils;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

class Camera2Controller {
  private final CameraManager cameraManager;
  private CameraDevice cameraDevice;
  private CameraCaptureSession captureSession;
  private Handler backgroundHandler;
  /**
   * Set to null by releaseHandlers, so onConfigured checks it before posting.
   */
  private Handler mainHandler = new Handler(Looper.getMainLooper());
  private CameraCharacteristics characteristics;

  private ImageReader imageReader;
  private CameraOps.PictureCallback pictureCallback;
  private CameraOps.CameraStateListener stateListener;

  private Surface previewSurface;
  private final int state = 0;
  private Point pictureSize;
  private Point previewSize;
  private List<Surface> outputSurfaces;
  private CaptureRequest.Builder previewBuilder;
  /**
   * closeCamera closes this before it posts closeTask, and onClosed opens it, so closeCamera's
   * block returns once the device reports closed or its timeout passes.
   */
  private final ConditionVariable cameraLock = new ConditionVariable();

  /**
   * 拍照质量
   */
  private Integer jpegQuality = 95;
  private boolean flashEnabled;

  private final ImageReader.OnImageAvailableListener imageListener = reader -> onImageAvailable(reader);

  private static final int REQUEST_TAKE_PHOTO = 0;
  /**
   * Runs on the camera thread because openCamera passes backgroundHandler. onOpened builds a
   * session only if setPreviewTexture already stored outputSurfaces; otherwise the later
   * createSession call does it. Disconnect and error both close and drop the device, so the next
   * openCamera opens it fresh.
   */
  private final CameraDevice.StateCallback cameraStateCallback = new CameraDevice.StateCallback() {
    @Override
    public void onOpened(CameraDevice camera) {
      cameraDevice = camera;
      createPreviewSession();
      // onClosed clears this flag. openCamera uses it to tell a device that is still closing from
      // one that was never opened.
      cameraOpened = true;
      if (stateListener != null) {
        stateListener.onCameraOpened();
      }
    }

    @Override
    public void onClosed(CameraDevice camera) {
      cameraOpened = false;
      cameraLock.open();
    }

    @Override
    public void onDisconnected(CameraDevice camera) {
      cameraOpened = false;
      camera.close();
      cameraDevice = null;
    }

    @Override
    public void onError(CameraDevice camera, int error) {
      cameraOpened = false;
      camera.close();
      cameraDevice = null;
    }
  };

  /**
   * onConfigured stores the session at once on the camera thread, so capture and repeating
   * requests can use it, then reports readiness on the main thread.
   */
  private final CameraCaptureSession.StateCallback sessionStateCallback = new CameraCaptureSession.StateCallback() {
    @Override
    public void onConfigured(CameraCaptureSession cameraCaptureSession) {
      captureSession = cameraCaptureSession;
      if (mainHandler == null) {
        return;
      }
      mainHandler.post(() -> notifySessionReady(cameraCaptureSession));
    }

    private void notifySessionReady(CameraCaptureSession cameraCaptureSession) {
      // The device may have been closed between configuration and this main-thread post; in that
      // case no notice is sent.
      if (cameraDevice == null) {
        return;
      }

      if (stateListener != null) {
        stateListener.onSessionConfigured();
      }
    }

    @Override
    public void onConfigureFailed(CameraCaptureSession cameraCaptureSession) {
      // A failed configuration leaves no usable session, so the device is closed and dropped;
      // cameraOpened keeps its value until onClosed.
      if (cameraDevice != null) {
        cameraDevice.close();
        cameraDevice = null;
      }
    }
  };

  /**
   * Runs on the camera thread and is posted by closeCamera. Because outputSurfaces is cleared, the
   * next onOpened builds no session until setPreviewTexture supplies surfaces again.
   */
  private final Runnable closeTask = new Runnable() {
    @Override
    public void run() {
      if (cameraDevice != null) {
        cameraDevice.close();
      }
      cameraDevice = null;
      captureSession = null;
      outputSurfaces = null;
    }
  };

  public Camera2Controller(Context context, HandlerThread cameraThread) {
    cameraManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
    // Only REQUEST_TAKE_PHOTO is handled here; it is the delayed fallback that setPictureCallback
    // sends.
    backgroundHandler = new Handler(cameraThread.getLooper()) {
      @Override
      public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (msg.what == REQUEST_TAKE_PHOTO){
          takePicture();
        }
      }
    };
  }

  public void setStateListener(CameraOps.CameraStateListener listener) {
    this.stateListener = listener;
  }

  public CameraManager getCameraManager() {
    return cameraManager;
  }

  /**
   * Arms one capture. pendingCapture lets the capture callback fire the shot as soon as AF reports
   * locked, and the message sent with a 1300 ms delay calls takePicture if that has not happened
   * first. takePicture clears both, so only one shot results. The early path runs only while the
   * preview repeats with captureCallback attached.
   */
  public void setPictureCallback(CameraOps.PictureCallback pictureCallback) {
    this.pictureCallback = pictureCallback;
    pendingCapture = true;
    backgroundHandler.sendEmptyMessageDelayed(REQUEST_TAKE_PHOTO, 1300);
  }

  /**
   * Minimum gap between shots fired from the capture callback, measured against lastFocusTime.
   * That field is 0 until the first shot, so the first check passes.
   */
  private static final int ANIMATION_DELAY_MS = 1300;
  private long lastFocusTime;
  /**
   * Runs on the camera thread for each JPEG the reader produces. A JPEG Image has a single plane,
   * so plane 0 holds the whole encoded file, which is copied into a new array for the callback.
   * The image is closed in finally on every path, which frees its slot among the reader's five;
   * otherwise acquiring fails once five images are held.
   */
  private void onImageAvailable(final ImageReader reader) {

    Image image = null;
    try{
      image = reader.acquireNextImage();
      if(image == null){
        return;
      }

      ByteBuffer buffer = image.getPlanes()[0].getBuffer();
      if (buffer == null) {
        return;
      }

      byte[] data = new byte[buffer.remaining()];
      buffer.get(data);

      if (pictureCallback != null) {
        pictureCallback.onPictureTaken(data);
      }
    }catch (AssertionError | Exception e){
      e.printStackTrace();
    }finally {
      if(image != null){
        image.close();
      }
    }
  }

  public void setFlashEnabled(boolean enabled) {
    flashEnabled = enabled;
  }

  /**
   * Returns null instead of throwing when no device is open, and callers check for that null.
   */
  public CaptureRequest.Builder createCaptureRequest(int template) throws CameraAccessException {
    if (cameraDevice == null) return null;
    return cameraDevice.createCaptureRequest(template);
  }

  /**
   * Moves session creation to the camera thread. After releaseHandlers there is no thread to post
   * to, so the device is closed instead.
   */
  public void createSessionAsync(final List<Surface> outputs) {
    if (backgroundHandler == null) {
      if (cameraDevice != null) {
        cameraDevice.close();
        cameraDevice = null;
      }
      return;
    }

    backgroundHandler.post(() -> createSession(outputs));
  }

  /**
   * outputs is stored before the device check so that, if the device is not open yet, onOpened can
   * later call createPreviewSession with these same surfaces.
   */
  private void createSession(final List outputs) {
    this.outputSurfaces = outputs;
    if (cameraDevice == null || outputs == null) return;
    try {
      cameraDevice.createCaptureSession(outputs, sessionStateCallback, backgroundHandler);
    } catch (CameraAccessException e) {
      cameraDevice.close();
      cameraDevice = null;
    }
  }

  /**
   * Builds a session from the surfaces kept by createSession; called from onOpened.
   */
  private void createPreviewSession(){
    if (cameraDevice == null || outputSurfaces == null) return;
    try {
      cameraDevice.createCaptureSession(outputSurfaces, sessionStateCallback, backgroundHandler);
    } catch (CameraAccessException e) {
      cameraDevice.close();
      cameraDevice = null;
    }
  }


  /** True while the camera device is open. */
  private boolean cameraOpened = false;
  /**
   * Handles three cases. With a device already open, the preview restarts and onCameraOpened is
   * reported at once on the caller's thread. If cameraOpened is still true but no device is held,
   * the device was dropped and onClosed has not fired yet, so the call is retried on the camera
   * thread every 100 ms until that flag clears. Otherwise the device is opened on the camera
   * thread and cameraStateCallback takes over. An access failure while opening is dropped with no
   * callback.
   */
  public void openCamera(final String cameraId, CameraCharacteristics characteristics) {
    this.characteristics = characteristics;
    if (cameraDevice != null) {
      startPreview();
      if (stateListener != null) {
        stateListener.onCameraOpened();
      }
      return;
    }
    if (cameraOpened) {
      this.backgroundHandler.postDelayed(() -> reopenCamera(cameraId, characteristics), 100);
      return;
    }
    backgroundHandler.post(new Runnable() {
      @Override
      public void run() {
        try {
          cameraManager.openCamera(cameraId, cameraStateCallback, backgroundHandler);
        } catch (CameraAccessException e) {
        }
      }
    });
  }

  private void reopenCamera(String cameraId, CameraCharacteristics characteristics) {
    this.openCamera(cameraId, characteristics);
  }

  /**
   * Needs setPreviewSize first, because the JPEG reader is sized from previewSize. Any previous
   * reader and surface are released before new ones are made, and then a session with both
   * surfaces is requested on the camera thread. The reader holds up to five images and delivers
   * them to onImageAvailable on the camera thread.
   */
  public void setPreviewTexture(final SurfaceTexture surfaceTexture) {
    if (imageReader != null) {
      imageReader.close();
    }
    if (previewSurface != null) {
      previewSurface.release();
    }
    previewSurface = new Surface(surfaceTexture);
    this.imageReader = ImageReader.newInstance(previewSize.x, previewSize.y, ImageFormat.JPEG, 5);
    imageReader.setOnImageAvailableListener(imageListener, backgroundHandler);
    List surfaces = new ArrayList();
    surfaces.add(previewSurface);
    surfaces.add(imageReader.getSurface());
    createSessionAsync(surfaces);
  }

  public void setPreviewSize(Point previewSize) {
    this.previewSize = previewSize;
  }

  public void setPictureSize(Point pictureSize) {
    this.pictureSize = pictureSize;
  }

  /**
   * Runs on the camera thread, from either the delayed message or the capture callback, and
   * reports onCaptureStart first. With no device, or when building the request fails, the pending
   * state is cleared and onPictureTaken(null) reports the failure. Otherwise the still request
   * targets only the reader surface. Both triggers are set to idle so the shot does not restart AF
   * or precapture. The flash mode is TORCH when flash is enabled and the camera reports a flash
   * unit.
   */
  private void takePicture() {
    if (pictureCallback != null) {
      pictureCallback.onCaptureStart();
    }

    CaptureRequest.Builder builder = null;
    try {

      builder = createCaptureRequest(CameraDevice.TEMPLATE_STILL_CAPTURE);
      if (builder == null) {
        this.stopRepeating();
        backgroundHandler.removeMessages(REQUEST_TAKE_PHOTO);
        pendingCapture = false;
        if (pictureCallback != null) {
          pictureCallback.onPictureTaken(null);
        }
        return;
      }

      builder.addTarget(imageReader.getSurface());

      builder.set(CaptureRequest.CONTROL_CAPTURE_INTENT, CaptureRequest.CONTROL_CAPTURE_INTENT_STILL_CAPTURE);
      builder.set(CaptureRequest.CONTROL_AE_PRECAPTURE_TRIGGER, CaptureRequest.CONTROL_AE_PRECAPTURE_TRIGGER_IDLE);
      builder.set(CaptureRequest.CONTROL_AF_TRIGGER, CaptureRequest.CONTROL_AF_TRIGGER_IDLE);
      builder.set(CaptureRequest.JPEG_QUALITY, jpegQuality.byteValue());

      boolean flash = flashEnabled && characteristics.get(CameraCharacteristics.FLASH_INFO_AVAILABLE);
      builder.set(CaptureRequest.FLASH_MODE, flash ? CameraMetadata.FLASH_MODE_TORCH : CameraMetadata.FLASH_MODE_OFF);

    } catch (CameraAccessException e) {
      e.printStackTrace();
      backgroundHandler.removeMessages(REQUEST_TAKE_PHOTO);
      pendingCapture = false;
      if (pictureCallback != null) {
        pictureCallback.onPictureTaken(null);
      }
      return;
    }

    // Clearing the message and pendingCapture after queueing keeps the other trigger path from
    // taking a second shot, and the repeating preview then stops.
    this.capture(builder.build(), captureCallback);
    backgroundHandler.removeMessages(REQUEST_TAKE_PHOTO);
    pendingCapture = false;
    this.stopRepeating();
  }

  /**
   * Does nothing when there is no session. Any failure to queue the request is reported as
   * onPictureTaken(null).
   */
  public void capture(CaptureRequest request, CameraCaptureSession.CaptureCallback callback) {
    if (captureSession == null) return;

    try {
      captureSession.capture(request, callback, backgroundHandler);
    } catch (Exception e) {
      if (pictureCallback != null) {
        pictureCallback.onPictureTaken(null);
      }
    }
  }

  /**
   * Builds a fresh preview request on each call, so the focus area from the last setFocusArea is
   * applied again. The repeating request and the one-shot trigger capture are posted to the camera
   * thread in that order, so the trigger is queued after the preview is repeating. The trigger is
   * sent only when applyMetering returned true and a session exists.
   */
  public void startPreview() {
    try {
      // Metering is applied before build, so the AF region goes into the repeating request. The
      // triggers go into one single capture and are reset to IDLE before the repeating request is
      // built, so later builds from this builder do not trigger AF again.
      previewBuilder = createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
      if (previewBuilder == null) return;

      boolean metered = applyMetering();

      if (previewSurface != null) {
        previewBuilder.addTarget(previewSurface);
      }

      final CaptureRequest triggerRequest = previewBuilder.build();
      previewBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER, CameraMetadata.CONTROL_AF_TRIGGER_IDLE);
      previewBuilder.set(CaptureRequest.CONTROL_AE_PRECAPTURE_TRIGGER, CaptureRequest.CONTROL_AE_PRECAPTURE_TRIGGER_IDLE);
      postRepeatingRequest(previewBuilder.build(), captureCallback);
      if (metered && captureSession != null) {
        backgroundHandler.post(() -> {
          try {
            captureSession.capture(triggerRequest, captureCallback, backgroundHandler);
          } catch (Exception ex) {
            ex.printStackTrace();
          }
        });
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Tap point, in the coordinates of the rect given to setFocusArea.
   */
  private int focusX;
  private int focusY;
  /**
   * Active pixel array of the sensor, which is the target space of transformMatrix.
   */
  private RectF sensorArray;
  /**
   * Maps view coordinates to sensor coordinates. It is built by configureTransform and must exist
   * before mapRect runs.
   */
  private Matrix transformMatrix;
  private Rect activeRect;
  /**
   * @param aX 对焦点的x坐标
   * @param aY 对焦点的y坐标
   * @param sensorRect 预览区域矩形
   * @param characteristics 相机特性
   */
  public void setFocusArea(int aX, int aY, Rect sensorRect, CameraCharacteristics characteristics){
    focusX = aX;
    focusY = aY;
    zoomRect = sensorRect;
    activeRect = sensorRect;
    configureTransform(characteristics, new RectF(activeRect));
  }

  private Rect cropRegion;
  private Rect zoomRect;
  private Rect lastRect;
  private int aeState;
  private Integer lastResult;

  // This is the current state of the AF lock.
  private boolean afLocked;
  /**
   * True from setPictureCallback until takePicture runs.
   */
  private boolean pendingCapture;
  private int maxWaitFrames = 10;
  private int waitFrames = maxWaitFrames;
  /**
   * 调整聚焦参数
   */
  public boolean applyMetering(){
    if (previewBuilder == null) {
      return false;
    }

    cropRegion = previewBuilder.get(CaptureRequest.SCALER_CROP_REGION);
    if (cropRegion == null)
      cropRegion = characteristics.get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE);

    if (zoomRect != null && activeRect != null && cropRegion != null) {
      // Auto control mode
      previewBuilder.set(CaptureRequest.CONTROL_MODE, CameraMetadata.CONTROL_MODE_AUTO);
      // Set AF MODE
      previewBuilder.set(CaptureRequest.CONTROL_AF_MODE, CameraMetadata.CONTROL_AF_MODE_AUTO);

      // 把对焦区域映射到sensor坐标
      Rect focusRect = computeMeteringRect();

      MeteringRectangle[] meteringRegions = new MeteringRectangle[1];
      meteringRegions[0] = new MeteringRectangle(focusRect, MeteringRectangle.METERING_WEIGHT_MAX);
      previewBuilder.set(CaptureRequest.CONTROL_AF_REGIONS, meteringRegions);

      previewBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER, CaptureRequest.CONTROL_AF_TRIGGER_START);
      previewBuilder.set(CaptureRequest.CONTROL_AE_PRECAPTURE_TRIGGER, CaptureRequest.CONTROL_AE_PRECAPTURE_TRIGGER_START);
      return true;
    } else {
      previewBuilder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE);
    }
    return false;
  }

  private boolean mirror;
  public void setMirror(boolean mirror){
    this.mirror = mirror;
  }

  /**
   * Runs for every preview and still result on the camera thread. AF counts as locked whenever a
   * state is reported and it is neither PASSIVE_SCAN nor ACTIVE_SCAN. A pending capture with AF locked moves to state
   * 4, which fires the shot.
   */
  private final CameraCaptureSession.CaptureCallback captureCallback = new CameraCaptureSession.CaptureCallback(){
    @Override
    public void onCaptureCompleted(CameraCaptureSession session, CaptureRequest request, TotalCaptureResult result) {
      Integer newAeState = result.get(CaptureResult.CONTROL_AE_STATE);
      Integer newAfState = result.get(CaptureResult.CONTROL_AF_STATE);

      // A result with no AF state keeps the previous afLocked value.
      if (newAfState != null) {
        afLocked = (newAfState != CaptureResult.CONTROL_AF_STATE_PASSIVE_SCAN
            && newAfState != CaptureResult.CONTROL_AF_STATE_ACTIVE_SCAN);
      }

      // 0: waiting, 4: ready to take the picture
      if (afLocked && pendingCapture){
        aeState = 4;
      }else {
        aeState = 0;
      }
      switch (aeState){
        case 0:{
          // While a capture is pending and AF is not locked, each frame uses up one of waitFrames;
          // at zero the counter is refilled to maxWaitFrames.
          if (pendingCapture) {
            if (waitFrames > 0){
              waitFrames--;
            }else {
              aeState = 4;
              waitFrames = maxWaitFrames;
            }
          }
        }
        break;
        case 4:{
          // Shots from this path are at least ANIMATION_DELAY_MS apart. takePicture clears
          // pendingCapture, so later frames, including the still result itself, fall back to state
          // 0.
          if (lastFocusTime == -1 || System.currentTimeMillis() - lastFocusTime >= ANIMATION_DELAY_MS) {
            aeState = 0;
            takePicture();
            lastFocusTime = System.currentTimeMillis();
          }
        }
        break;
      }
    }
  };

  /**
   * Builds a square with a side of one fifth of activeRect's width around the tap point. Its
   * top-left corner is passed to CameraUtils.clampValue, bounded by the rect's edge and by that
   * edge less the side. The square is then mapped to sensor coordinates and rounded. Example: a
   * rect 1000 wide gives side 200 and half 100, so a tap at x 500 puts the square from 400 to 600
   * before mapping.
   */
  private Rect computeMeteringRect() {
    int regionLen = activeRect.width() / 5;
    int halfLen = regionLen / 2;
    int left = CameraUtils.clampValue(focusX - halfLen, activeRect.left, activeRect.right - regionLen);
    int top = CameraUtils.clampValue(focusY - halfLen, activeRect.top, activeRect.bottom - regionLen);
    RectF rect = new RectF(left, top, left + regionLen, top + regionLen);

    return toRect(mapRect(rect));
  }

  /**
   * Reads the sensor active array, the sensor orientation (90 when unreported) and the lens
   * facing; a front lens is mirrored. vg is the view rect, and buildTransformMatrix rewrites it.
   */
  public void configureTransform(CameraCharacteristics cameraCharacteristics, RectF vg){
    Rect activeRect = cameraCharacteristics.get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE);
    Integer orientation = cameraCharacteristics.get(CameraCharacteristics.SENSOR_ORIENTATION);
    int rotation = orientation == null ? 90: orientation;
    sensorArray = new RectF(activeRect);

    Integer lensFacing = cameraCharacteristics.get(CameraCharacteristics.LENS_FACING);
    boolean mirror = lensFacing != null && lensFacing == CameraCharacteristics.LENS_FACING_FRONT;
    transformMatrix = buildTransformMatrix(mirror, rotation, vg);
  }

  /**
   * First mirrors x for a front lens and rotates by minus the sensor orientation, maps vg through
   * that in place, then stretches the rotated rect onto the sensor array with FILL.
   * setConcat(matrix2, transform) applies transform first and matrix2 second. Example, no mirror,
   * orientation 90: a 1080 by 1920 view becomes left 0, top -1080, right 1920, bottom 0. FILL then
   * scales it by sensor width over 1920 and sensor height over 1080 and shifts it onto the array.
   */
  private Matrix buildTransformMatrix(boolean mirror, int rotation, RectF vg) {
    Matrix transform = new Matrix();
    transform.setScale(mirror ? -1 : 1, 1);
    transform.postRotate(-rotation);
    transform.mapRect(vg);

    Matrix matrix2 = new Matrix();
    matrix2.setRectToRect(vg, sensorArray, Matrix.ScaleToFit.FILL);
    transform.setConcat(matrix2, transform);
    return transform;
  }

  /**
   * Needs configureTransform first; the input rect is left unchanged.
   */
  public RectF mapRect(RectF vg) {
    RectF rect = new RectF();
    transformMatrix.mapRect(rect, vg);
    return rect;
  }

  private Rect toRect(RectF VGRect){
    Rect rect = new Rect();
    rect.left = Math.round(VGRect.left);
    rect.top = Math.round(VGRect.top);
    rect.right = Math.round(VGRect.right);
    rect.bottom = Math.round(VGRect.bottom);
    return rect;
  }

  /**
   * Checks the session on the calling thread, then sets the request on the camera thread; a
   * failure there is only logged.
   */
  public void postRepeatingRequest(final CaptureRequest request, final CameraCaptureSession.CaptureCallback callback) {
    if (captureSession == null) return;

    backgroundHandler.post(() -> setRepeatingRequest(request, callback));
  }

  private void setRepeatingRequest(CaptureRequest request, CameraCaptureSession.CaptureCallback callback) {

    try {
      captureSession.setRepeatingRequest(request, callback, backgroundHandler);
    } catch (Exception e) {
      Log.e("Camera2Api", "Failed to start preview", e);
    }
  }

  /**
   * Blocks the caller for at most 2000 ms until onClosed opens cameraLock, and a timeout is only
   * logged. It must not run on the camera thread, because closeTask and onClosed both need that
   * thread while the caller waits.
   */
  public void closeCamera() {
    cameraLock.close();
    backgroundHandler.post(closeTask);
    if (!cameraLock.block(2000)) {
      Log.e("Camera2Api", "Timeout closing camera");
    }
  }

  /**
   * Stops the repeating preview without closing the session; failures are printed and ignored.
   */
  public void stopRepeating() {
    if (captureSession != null) {
      try {
        captureSession.stopRepeating();
      } catch (Exception ex) {
        ex.printStackTrace();
      }
    }
  }

  /**
   * Drops all pending work, including a queued REQUEST_TAKE_PHOTO, and nulls both handlers.
   * Afterwards createSessionAsync closes the device instead of posting, and onConfigured no longer
   * sends a notice.
   */
  public void releaseHandlers(){
    if (backgroundHandler != null){
      backgroundHandler.removeCallbacksAndMessages(null);
      backgroundHandler = null;
    }
    if (mainHandler != null){
      mainHandler.removeCallbacksAndMessages(null);
      mainHandler = null;
    }
  }
}
