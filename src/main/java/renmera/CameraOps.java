/*
 * Gives callers one camera API over two back ends, the camera2 Camera2Controller and the legacy
 * Camera1Controller, both driven from a single HandlerThread started here. The constructor finds
 * the first front and back camera ids. selectCamera then picks one and decides, per camera,
 * whether camera2 is used, and later calls go to the chosen back end by that flag. Callers call
 * selectCamera first, set sizes before the preview texture, start preview with takePicture and
 * request the shot with setPictureCallback. Size selection scores the back end's supported sizes
 * against the screen and a width-over-height ratio.
 */
package renmera;

import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.util.Size;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

import com.didiglobal.booster.instrument.ShadowHandlerThread;
import com.didiglobal.booster.instrument.ShadowThread;
import com.fennomex.camera.lite.utils.CameraUtils;

/**
 * 相机操作封装类，屏蔽Camera1和Camera2的区别
 */
public class CameraOps {
  private final Context context;
  private String currentCameraId;
  private String backCameraId;
  private String frontCameraId;
  private CameraCharacteristics backCharacteristics;
  private CameraCharacteristics frontCharacteristics;
  private final CameraHost host;
  private final Camera2Controller camera2Controller;
  private final Camera1Controller legacyController;
  private boolean mirror;

  /**
   * Set only by selectCamera and false until then, so calls made earlier go to the legacy
   * controller.
   */
  private boolean useCamera2;

  private HandlerThread cameraThread;
  private final CameraManager cameraManager;

  /**
   * Both controllers get the same camera thread and the same state listener, so both report
   * through one listener. Camera ids are looked up last, through the manager taken from the
   * camera2 controller.
   */
  public CameraOps(Context context, CameraHost host, CameraStateListener stateListener) {
    this.context = context;
    cameraThread = new ShadowHandlerThread("CameraOpsThread", "\u200bcom.xpro.camera.lite.camera.CameraOps");
    ShadowThread.setThreadName(cameraThread, "\u200bcom.xpro.camera.lite.camera.CameraOps").start();

    camera2Controller = new Camera2Controller(context, cameraThread);
    camera2Controller.setStateListener(stateListener);

    legacyController = new Camera1Controller(cameraThread);
    legacyController.setStateCallback(stateListener);

    cameraManager = camera2Controller.getCameraManager();
    this.host = host;
    initCameraIds();
  }

  public void stopPreview() {
    if (useCamera2) {
      camera2Controller.stopRepeating();
    } else {
      legacyController.stopPreview();
    }
  }

  public void release(){
    if (useCamera2) {
      camera2Controller.closeCamera();
    } else {
      legacyController.release();
    }
  }

  public void setMirror(boolean mirror){
    this.mirror = mirror;
    if (useCamera2) {
      camera2Controller.setFlashEnabled(mirror);
    } else {
      legacyController.setFlashEnabled(mirror);
    }
  }

  /**
   * isMirror chooses the front camera; otherwise the back one is used. camera2 is used only when
   * supportsScreenResolution accepts that camera's characteristics, so null characteristics also
   * lead to the legacy path. The legacy path treats the id string as an integer camera index, and
   * a parse or open failure is ignored with no callback.
   */
  public void selectCamera(boolean isMirror){
    int status = 0;
    CameraCharacteristics cameraCharacteristics;
    if (isMirror){
      currentCameraId = frontCameraId;
      cameraCharacteristics = frontCharacteristics;
    }else {
      currentCameraId = backCameraId;
      cameraCharacteristics = backCharacteristics;
    }
    useCamera2 = supportsScreenResolution(cameraCharacteristics);
    setMirror(mirror);
    if (useCamera2) {
      camera2Controller.setMirror(isMirror);
      camera2Controller.openCamera(currentCameraId, cameraCharacteristics);
    }else {
      try {
        legacyController.setMirrored(isMirror);
        status = Integer.parseInt(currentCameraId);
        legacyController.openCamera(status);
      } catch (Exception e) {
      }
    }
  }

  /**
   * 是否满足全面屏的分辨率
   */
  public boolean supportsScreenResolution(CameraCharacteristics cameraCharacteristics){
    // True when the hardware level is not LEGACY and some preview output size has a long side at
    // least as large as the screen's long side. Example: a 1080 by 2340 screen needs a size with a
    // side of 2340 or more, so 4000 by 3000 passes and 1920 by 1080 does not.
    if (cameraCharacteristics == null){
      return false;
    }
    int supportedLevel = cameraCharacteristics.get(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL);
    if (supportedLevel == CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_LEGACY){
      return false;
    }
    Point screenSize = CameraUtils.getScreenSize();
    int screenLen = Math.max(screenSize.x, screenSize.y);

    StreamConfigurationMap streamConfigurationMap = cameraCharacteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
    Size[] outputSizes = streamConfigurationMap.getOutputSizes(SurfaceTexture.class);
    boolean supportResolution = false;
    for (Size size : outputSizes){
      supportResolution = screenLen <= Math.max(size.getHeight(), size.getWidth()) ;
      if (supportResolution){
        break;
      }
    }
    return supportResolution;
  }

  /**
   * An empty current id falls back to backCameraId, and that value is stored.
   */
  public String getCurrentCameraId() {
    if (TextUtils.isEmpty(currentCameraId)){
      currentCameraId = backCameraId;
    }
    return currentCameraId;
  }

  /**
   * Unlike getCurrentCameraId, this does not store the fallback.
   */
  public CameraCharacteristics getCurrentCharacteristics(){
    if (!TextUtils.isEmpty(currentCameraId)){
      // Any id other than frontCameraId yields backCharacteristics.
      return currentCameraId.equals(frontCameraId) ? frontCharacteristics: backCharacteristics;
    }
    return backCharacteristics;
  }

  public boolean isBackCamera(){
    // Before any back camera id is found, the current id can be null, which gives false.
    if (currentCameraId == null){
      return false;
    }
    return currentCameraId.equals(backCameraId);
  }

  private void initCameraIds() {
    if (cameraManager == null) {
      return;
    }

    try {
      // Only the first id seen for each of the two lens facings is kept, and other facings are
      // ignored. currentCameraId starts as the id stored in backCameraId.
      String[] allCameraIds = cameraManager.getCameraIdList();
      if (allCameraIds != null && allCameraIds.length > 0) {
        for (String cameraId : allCameraIds) {
          CameraCharacteristics cameraCharacteristics = cameraManager.getCameraCharacteristics(cameraId);
          if (cameraCharacteristics.get(CameraCharacteristics.LENS_FACING) == CameraCharacteristics.LENS_FACING_FRONT) {
            if (TextUtils.isEmpty(frontCameraId)) {
              frontCameraId = cameraId;
              frontCharacteristics = cameraCharacteristics;
            }
          } else if (cameraCharacteristics.get(CameraCharacteristics.LENS_FACING) == CameraCharacteristics.LENS_FACING_BACK) {
            if (TextUtils.isEmpty(backCameraId)) {
              backCameraId = cameraId;
              currentCameraId = cameraId;
              backCharacteristics = cameraCharacteristics;
            }
          }
        }
      }
    } catch (CameraAccessException e) {
      e.printStackTrace();
    }
  }

  public void setPreviewAndPictureSize(Point previewSize, Point stillCaptureSize) {
    if (useCamera2){
      camera2Controller.setPreviewSize(stillCaptureSize);
      camera2Controller.setPictureSize(previewSize);
    }else {
      // Legacy parameters are read, changed and written back as a whole; when no parameters are
      // available nothing changes.
      Camera.Parameters parameters = legacyController.getParameters();
      if (parameters != null){
        parameters.setPreviewSize(previewSize.x, previewSize.y);
        parameters.setPictureSize(stillCaptureSize.x, stillCaptureSize.y);
        legacyController.setParameters(parameters);
      }
    }
  }

  public void setPreviewTexture(SurfaceTexture surfaceTexture){
    if (useCamera2){
      camera2Controller.setPreviewTexture(surfaceTexture);
    }else {
      legacyController.setPreviewTexture(surfaceTexture);
    }
  }

  // surface 为预览控件大小
  public void setFocusArea(int x, int y, Rect sensorRect, Rect surface){
    // camera2 receives the view rect and the current characteristics and ignores sensorRect; the
    // legacy controller receives both rects.
    if (useCamera2) {
      camera2Controller.setFocusArea(x, y, surface, getCurrentCharacteristics());
    }else {
      legacyController.setTouchFocus(x, y, surface, sensorRect);
    }
  }
  /**
   * Starts or restarts the preview; the shot itself is requested through setPictureCallback. On
   * camera2 this also applies any focus area from setFocusArea. The legacy path first sets the
   * display orientation from the current display rotation and the camera id read as an integer; if
   * that fails, orientation 0 is used.
   */
  public void takePicture(){
    if (useCamera2){
      camera2Controller.startPreview();
    }else {
      WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
      Display display = windowManager.getDefaultDisplay();
      int rotation = display.getRotation();
      int degrees = rotationToDegrees(rotation);
      int displayRotation = 0;
      try {
        displayRotation = legacyController.computeDisplayRotation(degrees, Integer.parseInt(getCurrentCameraId()));
      } catch (Exception e) {
      }
      legacyController.setDisplayOrientation(displayRotation);
      legacyController.startPreview();
    }
  }

  /**
   * This is the call that takes the picture. camera2 arms a capture that fires when AF settles or
   * after a delay, and the legacy controller receives a picture request. The result comes back
   * through PictureCallback.
   */
  public void setPictureCallback(PictureCallback pictureCallback){
    if (useCamera2){
      camera2Controller.setPictureCallback(pictureCallback);
    }else {
      legacyController.requestPicture(pictureCallback);
    }
  }

  public int getSensorOrientation() {
    return getCurrentCharacteristics().get(CameraCharacteristics.SENSOR_ORIENTATION);
  }

  /**
   * On camera2, onCaptureStart comes before each shot attempt, and onPictureTaken receives the
   * JPEG bytes or null when the shot fails; both run on the camera thread.
   */
  public interface PictureCallback {
    void onCaptureStart();

    void onPictureTaken(byte[] buffer);
  }

  public interface CameraStateListener {
    void onSessionConfigured();

    void onCameraOpened();
  }

  /**
   * 取图片尺寸最接近比例和尺寸的大小
   *
   * @param screenSize 屏幕尺寸
   * @return 适合屏幕尺寸的图片尺寸
   */
  public Size getBestPictureSize(Size screenSize, double aspectRatio) {
    Size[] outputSizes = null;
    if (useCamera2) {
      outputSizes = getCurrentCharacteristics().get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP).getOutputSizes(ImageFormat.JPEG);
    } else {
      outputSizes = legacyController.getSupportedPictureSizes();
    }
    return chooseOptimalSize(outputSizes, screenSize, aspectRatio, false);
  }

  /**
   * 取预览尺寸最接近比例和尺寸的大小
   *
   * @param screenSize 屏幕尺寸
   * @return 适合屏幕尺寸的预览尺寸
   */
  public Size getBestPreviewSize(Size screenSize, double aspectRatio) {
    Size[] outputSizes = null;
    if (useCamera2) {
      outputSizes = getCurrentCharacteristics().get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP).getOutputSizes(SurfaceTexture.class);
    } else {
      outputSizes = legacyController.getSupportedPreviewSizes();
    }
    return chooseOptimalSize(outputSizes, screenSize, aspectRatio, true);
  }

  /**
   * 尺寸选择逻辑：
   * 1.宽高比与给定宽高比相差不超过0.01，高度在screenMinDimension和screenMinDimension*overRatio之间，取宽高比最接近的，相同时取高度较大的
   * 2.高度在上述范围内，取宽高比最接近给定宽高比的，相同时取高度较大的
   * 3.高度不小于screenMinDimension，取宽高比最接近给定宽高比的，相同时取高度较大的
   * 4.都没有则返回第一个尺寸
   */
  private Size chooseOptimalSize(Size[] outputSizes, Size screenSize, double aspectRatio, boolean isPreview) {
    if (outputSizes == null) {
      return null;
    }
    double aspectTolerance = 0.01f;
    Size optimalSize = null;

    int screenMinDimension = Math.min(screenSize.getWidth(), screenSize.getHeight());
    float overRatio = isPreview ? 1.5f : 2f;

    // Try to find a size which matches the aspect ratio and the height range.
    double minDiff = Double.MAX_VALUE;
    for (Size size : outputSizes) {
      double ratio = (double) size.getWidth() / size.getHeight();
      if (Math.abs(ratio - aspectRatio) > aspectTolerance) continue;
      if (size.getHeight() < screenMinDimension || size.getHeight() > screenMinDimension * overRatio){
        continue;
      }
      if (Math.abs(ratio - aspectRatio) < minDiff) {
        minDiff = Math.abs(ratio - aspectRatio);
        optimalSize = size;
      } else if (Math.abs(ratio - aspectRatio) == minDiff) {
        if (optimalSize.getHeight() < size.getHeight()) {
          minDiff = Math.abs(ratio - aspectRatio);
          optimalSize = size;
        }
      }
    }

    // No size matches the aspect ratio; ignore that requirement.
    if (optimalSize == null) {
      minDiff = Double.MAX_VALUE;
      for (Size size : outputSizes) {
        if (size.getHeight() > screenMinDimension * overRatio){
          continue;
        }
        if (size.getHeight() < screenMinDimension) {
          continue;
        }
        double ratio = (double) size.getWidth() / size.getHeight();
        if (Math.abs(ratio - aspectRatio) < minDiff) {
          minDiff = Math.abs(ratio - aspectRatio);
          optimalSize = size;
        } else if (Math.abs(ratio - aspectRatio) == minDiff) {
          if (optimalSize.getHeight() < size.getHeight()) {
            minDiff = Math.abs(ratio - aspectRatio);
            optimalSize = size;
          }
        }
      }
    }

    // This pass drops the upper height bound, so any size at least as tall as the screen's short
    // side competes on ratio alone.
    if (optimalSize == null) {
      minDiff = Double.MAX_VALUE;
      for (Size size : outputSizes) {
        if (size.getHeight() < screenMinDimension) {
          continue;
        }
        double ratio = (double) size.getWidth() / size.getHeight();
        if (Math.abs(ratio - aspectRatio) < minDiff) {
          minDiff = Math.abs(ratio - aspectRatio);
          optimalSize = size;
        } else if (Math.abs(ratio - aspectRatio) == minDiff) {
          if (optimalSize.getHeight() < size.getHeight()) {
            minDiff = Math.abs(ratio - aspectRatio);
            optimalSize = size;
          }
        }
      }
    }

    if (optimalSize == null) {
      return outputSizes[0];
    }
    return optimalSize;
  }

  /**
   * The camera2 handlers are dropped without closing its device. release must therefore come
   * before this when camera2 is in use, because closeCamera posts to the handler dropped here.
   */
  public void destroy() {
    camera2Controller.releaseHandlers();
    legacyController.release();
  }

  public interface CameraHost {
  }

  /**
   * Values other than the four Surface rotations give 0.
   */
  public int rotationToDegrees(int rotation) {
    switch (rotation) {
      case Surface.ROTATION_0:
        return 0;
      case Surface.ROTATION_90:
        return 90;
      case Surface.ROTATION_180:
        return 180;
      case Surface.ROTATION_270:
        return 270;
    }
    return 0;
  }
}
