/*
 * A camera screen fragment that wires a CameraView to its top menu, bottom bar, focus ring and
 * countdown overlay. It reacts to their callbacks and to touch gestures. loadData binds the views
 * from camera_main_page, reads preferences and arguments, starts the camera and registers this
 * fragment as listener, so it must run before onVisible and the gesture callbacks, which use those
 * views. onVisible and onLazyPause are a pair: one resumes the camera, orientation watcher and
 * media scanner and refreshes the permission overlay, the other releases them. Gestures are read
 * against the last snapped screen orientation. TipsDialog results and activity results handle app
 * settings, the SD card folder grant and the storage preference.
 */
package com.abc.camera.view;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.abc.camera.view.bottom.CameraBottomLayout;
import com.abc.camera.view.camera.CameraGuideHelper;
import com.abc.camera.view.camera.CameraView;
import com.abc.camera.view.focus.FocusRingView;
import com.abc.camera.view.menu.CameraMenuController;
import com.abc.camera.view.menu.CameraTopMainPageMenuLayout;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.camera.lite.business.filter.Filter;
import com.camera.lite.business.filter.FilterManager;
import com.belsaren.picku.free.utils.AlbumAdProxyImpl;
import com.belsaren.picku.free.utils.AlbumInterstitialHelper;
import com.belsaren.picku.free.utils.PreviewMenuOperationImpl;
import com.belsaren.picku.free.utils.SceneAdHelper;
import com.belsaren.picku.gallery.model.GalleryConfig;
import com.fennomex.camera.base.LazyFragment;
import com.fennomex.camera.lite.R;
import com.fennomex.camera.lite.permission.PermissionRequester;
import com.fennomex.camera.lite.utils.CameraPreferences;
import com.fennomex.camera.lite.utils.CameraUtils;
import com.fennomex.camera.lite.utils.ClickUtils;
import com.fennomex.camera.lite.utils.FeatureFlags;
import com.fennomex.camera.lite.utils.MediaScanHelper;
import com.fennomex.camera.lite.utils.StorageAccessException;
import com.fennomex.camera.lite.utils.StoragePaths;
import com.fennomex.camera.lite.utils.StorageUtils;
import com.abc.camera.view.camera.TouchGestureHandler;

import java.io.File;

import org.hercules.prm.PermissionFlag;
import org.hercules.prm.PermissionManager;

import renmera.CameraHostActivity;
import renmera.CountDownView;
import renmera.CropOverlayView;
import renmera.CropType;
import renmera.FocusZoomView;
import renmera.GlobalFlags;
import renmera.HasNextPage;
import renmera.MediaSelectActivity;
import renmera.MediaUtils;
import renmera.OrientationListener;
import renmera.OrientationWatcher;
import renmera.PrefsUtils;
import renmera.ReportHelper2;
import renmera.SdkFacade;
import renmera.SettingsActivity;
import renmera.TipsDialog;
import renmera.ToastUtils;
import renmera.VertexData;

/**
 * The bottom bar, camera view, focus ring and countdown view get this fragment as their listener
 * in loadData. The orientation watcher, media scanner and SD card dialog also get it when they are
 * created.
 */
public class CameraFragment2
        extends LazyFragment
        implements CameraBottomLayout.BottomActionListener,
        CameraView.CameraEventListener,
        TouchGestureHandler.Callback2,
        FocusRingView.Listener,
        MediaScanHelper.Callback,
        CountDownView.Listener,
        CropOverlayView.CropListener,
        OrientationListener,
        TipsDialog.ResultListener {

    private Uri outputUri = null;

    private CameraTopMainPageMenuLayout topMenuLayout;
    private CountDownView countDownView;
    private FocusRingView focusRingView;
    private CameraView cameraView;
    private CameraMenuController manager;
    /**
     * Created lazily in onVisible, then released and set back to null in onLazyPause, so a scanner
     * exists only while the fragment is visible.
     */
    private MediaScanHelper keyListener = null;

    private View noPermissionView;
    private ImageView albumButton;
    private CameraBottomLayout bottomLayout;
    private ImageView noPermissionBackground;
    private TextView openPermissionText;
    private TextView permissionInfoText;
    private ImageView recentButton;
    private ImageView switchButton;

    /**
     * Released in onDestroy only when non-null.
     */
    private Releasable cameraStateListener;

    /**
     * Read from the "extra_arg1" argument. Only when it is true does loadRecentThumbnail put the
     * latest camera photo into the album button.
     */
    private boolean fromGallery = false;

    private Filter filter;

    /**
     * Set to false once a photo is taken, and back to true by onVisible. While it is false,
     * onSwipe and onScroll return at once.
     */
    private boolean canFocus;

    /**
     * Static, so every instance shares it and it outlives a recreated fragment. It starts at 0,
     * which selects the portrait branch of onSwipe and onScroll. Only applyOrientation changes it.
     */
    private static int currentOrientation;

    /**
     * Created in onVisible. onShutterClick and the open-permission click both call it, so they
     * rely on onVisible having run first.
     */
    private PermissionRequester permissionHelper;

    private boolean frontCamera;

    /**
     * Read from the "extra_arg2" argument, and cleared by the first shutter press that does not
     * cancel a countdown.
     */
    private boolean multiCameraMode;

    /**
     * Set in onCreate, and only when the host activity implements HasNextPage. When true, the
     * recent button is hidden and showCameraControls leaves the bottom bar as it is.
     */
    private boolean bottomHidden;

    private String recentPath = null;

    private FragmentActivity activity;

    /**
     * Created in loadData, enabled in onVisible and disabled in onLazyPause. The null checks cover
     * those calls arriving before loadData has run.
     */
    private OrientationWatcher orientationListener = null;

    /**
     * The mode passed to CameraGuideHelper.showModeGuide, both on load and when request code 9000
     * returns.
     */
    private final int initialMode = 1;

    /**
     * Starts with FilterManager's default filter, so getCurrentFilter has a value before the first
     * onFilterChanged call.
     */
    public CameraFragment2() {
        keyListener = null;
        fromGallery = false;
        this.filter = FilterManager.INSTANCE.getDefaultFilter();
        this.canFocus = true;
        frontCamera = false;
        multiCameraMode = false;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if the host is not a FragmentActivity. Every later
        // use of the activity field relies on this reference.
        activity = (FragmentActivity) context;
    }

    @Override
    public void onCreate(Bundle saved) {
        super.onCreate(saved);

        final FragmentActivity activity = getActivity();
        // Any other host leaves bottomHidden false, so the bottom bar shows normally.
        if (activity instanceof HasNextPage) {
            bottomHidden = ((HasNextPage) activity).hasNextPage();
        }

    }

    @Override
    protected void loadData(Bundle saved) {
        super.loadData(saved);

        // The layout has to be set before bindViews, because findViewInRoot looks the views up
        // inside it.
        setRootLayout(R.layout.camera_main_page);

        bindViews();

        // Each load resets the capture delay to 0, so the shutter takes a photo at once until the
        // preference is changed again.
        CameraPreferences.getInstance().setCaptureDelaySound(0);
        CameraPreferences.getInstance().setBeautyBackCamera(false);

        //set a default value for cropview
        cameraView.setActiveCropType(CropType.CROP_TYPE_4_3);
        // The front/back choice comes from preferences and is applied by setActiveCamera before
        // start. It also decides below whether the menu controller is enabled.
        frontCamera = CameraPreferences.getInstance().isFrontCamera();

        // The arguments have to be read here, before loadRecentThumbnail checks fromGallery.
        readArguments();
        bottomLayout.loadFilters();

        //Set Camera Open Type.
        cameraView.setActiveCamera(frontCamera);
        CameraUtils.setDefaultPictureQuality(activity);
        // Starts only after the active camera, crop type and default picture quality are set.
        cameraView.start(activity, this, null);

        orientationListener = new OrientationWatcher(activity, this);

        updateRecentPath(null, false);
        loadRecentThumbnail();

        // Resets the shared value to -1. onSingleTap and onScroll later overwrite it with the
        // brightness ev.
        GlobalFlags.zoomLevel = -1;

        //set listeners
        bottomLayout.setListener(this);
        cameraView.setListener(this);
        focusRingView.setListener(this);
        countDownView.setListener(this);

        if (bottomHidden) {
            bottomLayout.setRecentVisible(false);
        }

        manager = new CameraMenuController(topMenuLayout);
        // 初始化数据监听
        topMenuLayout.setController(manager);
        // 初始化ui
        cameraView.setMenuFunctioinManager(manager);

        // With the front camera every menu item is disabled; with the back camera all of them are
        // enabled.
        if (frontCamera) {
            manager.disableAll();
        } else {
            manager.enableAll();
        }

        // A stored flash mode of 3 is replaced with 0 here and again in onVisible, so mode 3 never
        // survives a load or a resume.
        if (CameraPreferences.getInstance().getFlashMode() == 3) {
            CameraPreferences.getInstance().setFlashMode(0);
        }

        CameraGuideHelper.showModeGuide(activity, initialMode);
        // 延迟读取滤镜
        cameraView.postDelayed(() -> applyDefaultFilter(), 900);

        // Asks again for camera and storage permission from the no-permission overlay.
        openPermissionText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                permissionHelper.requestCameraAndStorage(getActivity(), "camera", false);
            }
        });

        // form_source is reported as the page's open source. Missing arguments skip the reporting
        // entirely.
        Bundle args = getArguments();
        if (args != null) {
            String source = args.getString("form_source");
            ReportHelper2.reportCount("photograph_page", source, null, null, 0, null);
            ReportHelper2.reportOpen("camera_filter", source);
        }
        // Preloads with the same value 3 that onRecentClick passes to showAd.
        AlbumInterstitialHelper.INSTANCE.preloadAd(activity, 3);
    }

    private void applyDefaultFilter() {
        onFilterChanged(FilterManager.INSTANCE.getLastFilter());
    }

    private boolean hasCameraPermission() {
        return PermissionRequester.hasPermission(getContext(), Manifest.permission.CAMERA);
    }

    /**
     * Bundle.getBoolean gives false for missing keys, so absent arguments turn off both the
     * gallery flag and multi-camera mode. onActivityResult calls this again once storage
     * permission is granted.
     */
    private void readArguments() {
        Bundle arguments = getArguments();
        if (null != arguments) {
            String source = arguments.getString("form_source");
            fromGallery = arguments.getBoolean("extra_arg1");
            multiCameraMode = arguments.getBoolean("extra_arg2");
        }
    }

    private void bindViews() {
        cameraView = findViewInRoot(R.id.camera_view);
        topMenuLayout = findViewInRoot(R.id.camera_top_main_page);
        bottomLayout = findViewInRoot(R.id.camera_bottom);
        focusRingView = findViewInRoot(R.id.camera_focus);
        recentButton = findViewInRoot(R.id.camera_recent_button);
        switchButton = findViewInRoot(R.id.switch_btn);
        countDownView = findViewInRoot(R.id.count_down_view);
        albumButton = findViewInRoot(R.id.iv_album);
        noPermissionBackground = findViewInRoot(R.id.iv_no_camera_permission_bg);
        noPermissionView = findViewInRoot(R.id.view_no_camera_permission);
        openPermissionText = findViewInRoot(R.id.tv_click_open_camera_permission);
        permissionInfoText = findViewInRoot(R.id.tv_camera_permission_info);
    }

    /**
     * Called after every shutter press that does not cancel a countdown.
     */
    public void showGuideFlag() {
        CameraGuideHelper.hideHandGestureGuide(activity);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        cameraView.saveState(outState);
    }

    @Override
    public void onVisible() {
        // Same flash reset as in loadData. The menu item is then reset too, so the controller's
        // state matches the stored preference.
        if (CameraPreferences.getInstance().getFlashMode() == 3) {
            CameraPreferences.getInstance().setFlashMode(0);
        }
        if (manager != null && manager.getFlashState() == 3
                && manager.getFlashItem() != null) {
            manager.getFlashItem().select(0);
        }
        if (manager != null) {
            manager.refresh();
        }
        if (topMenuLayout != null) {
            topMenuLayout.refreshItems();
        }
        // The camera view is resumed before super.onVisible and the camera after it. onLazyPause
        // undoes these in the reverse order.
        cameraView.resume();
        super.onVisible();
        if (keyListener == null) {
            keyListener = new MediaScanHelper(activity, this);
        }

        // Looks up the latest photo again, so a picture taken while the fragment was hidden
        // appears when it comes back.
        updateRecentPath(null, false);
        loadRecentThumbnail();

        if (orientationListener != null) {
            orientationListener.enable();
        }

        cameraView.resumeCamera();

        // Copy trace log
        if (StoragePaths.sdCardPath != null
                && !StoragePaths.sdCardPath.isEmpty()
                && CameraPreferences.getInstance().isSaveInSdCard()
                && FeatureFlags.safEnabled) {
            copyTraceFiles();
        }

        showCameraControls();
        canFocus = true;

        if (permissionHelper == null) {
            permissionHelper = new PermissionRequester();
        }

        // The overlay is recomputed on every onVisible call, so a permission granted elsewhere
        // hides it the next time the fragment is shown. The camera switch button is hidden while
        // permission is missing.
        if (!hasCameraPermission()) {
            noPermissionBackground.setVisibility(View.VISIBLE);
            noPermissionView.setVisibility(View.VISIBLE);
            openPermissionText.setVisibility(View.VISIBLE);
            permissionInfoText.setVisibility(View.VISIBLE);
            switchButton.setVisibility(View.GONE);
        } else {
            noPermissionBackground.setVisibility(View.GONE);
            noPermissionView.setVisibility(View.GONE);
            openPermissionText.setVisibility(View.GONE);
            permissionInfoText.setVisibility(View.GONE);
            switchButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Creates an empty internal trace.txt if none exists, so the copy always has a source. A
     * StorageAccessException from the copy opens the SD card dialog; any other exception is
     * dropped.
     */
    private void copyTraceFiles() {
        try {
            // check trace exists
            File srcTrace = new File(StoragePaths.internalPath, "trace.txt");
            if (!srcTrace.exists())
                srcTrace.createNewFile();

            File sdTrace = new File(StoragePaths.sdCardPath, "trace.txt");
            StorageUtils.copyFile(activity, srcTrace.getAbsolutePath(), sdTrace.getAbsolutePath());
        } catch (Exception ex) {
            if (ex instanceof StorageAccessException) {
                showSdCardPermissionDialog();
            }
        }
    }

    /**
     * Shown at most once: the guide flag is cleared before the dialog opens. The dialog uses
     * action 2. Its buttons report back through onCancelled, which opens the folder picker, and
     * onEnabled, which turns off saving to the SD card.
     */
    private void showSdCardPermissionDialog() {
        if (!CameraPreferences.getInstance().isCameraSdcardGuide())
            return;

        CameraPreferences.getInstance().setCameraSdcardGuide(false);

        final String title = getString(com.camera.menu.R.string.sd_card_permission_title);
        final String summary = getString(com.camera.menu.R.string.sd_card_permission_description);
        final String cancelText = getString(com.camera.menu.R.string.camera_internal_cancel);
        final String okText = getString(com.camera.menu.R.string.turn_on);

        final FragmentManager manager = activity.getSupportFragmentManager();

        final TipsDialog dialog = TipsDialog.newInstance(activity,
                title, summary, 2, cancelText, okText, true, true);
        dialog.setListener(this);
        dialog.show(manager, "sdCardPermissionDialog");
    }

    /**
     * The photo path is looked up at once, but the load waits 300 ms on the album button and then
     * runs on the UI thread. Nothing happens unless fromGallery is set and the button has been
     * bound.
     */
    public void loadRecentThumbnail() {
        String photo = MediaUtils.getLatestCameraPhotoPath(activity);
        if (albumButton != null && fromGallery) {
            albumButton.postDelayed(() -> loadThumbnailLater(photo), 300);
        }
    }

    private void loadThumbnailLater(final String photo) {
        activity.runOnUiThread(() -> loadThumbnail(photo));
    }

    /**
     * Glide.with throws for a destroyed activity, so a load that fires after the screen closes is
     * skipped.
     */
    private void loadThumbnail(final String photo) {
        if (!activity.isDestroyed() && !activity.isFinishing()) {
            RequestBuilder<Drawable> builder = Glide.with(activity)
                    .load(photo).centerCrop();
            builder.into(albumButton);
        }
    }

    /**
     * A null path means the latest camera photo is looked up. A path that is still null only
     * clears the recent button's animation; otherwise a refresh is scheduled 300 ms later.
     */
    public void updateRecentPath(String path, boolean animate) {
        if (path == null) {
            path = MediaUtils.getLatestCameraPhotoPath(activity);
        }

        recentPath = path;

        if (recentPath != null) {
            recentButton.postDelayed(() -> refreshRecentThumbnail(), 300);
        } else {
            recentButton.post(() -> clearRecentAnimation());
        }

    }

    private void refreshRecentThumbnail() {
        activity.runOnUiThread(() -> checkActivityState());
    }

    /**
     * Activity.isDestroyed exists only from API 17, hence the version check before calling it.
     */
    private void checkActivityState() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1
                && activity.isDestroyed()) {
            return;
        }

        if (activity.isFinishing()) {
            return;
        }

        if (fromGallery) {
        }
    }

    private void clearRecentAnimation() {
        recentButton.clearAnimation();
    }

    /**
     * Null becomes FilterManager's default. The filter is stored for getCurrentFilter, then handed
     * to the camera view through both setFilter and applyFilter.
     */
    @Override
    public void onFilterChanged(Filter filter) {
        if (filter == null) {
            filter = FilterManager.INSTANCE.getDefaultFilter();
        }

        this.filter = filter;
        cameraView.setFilter(filter);
        setCameraFilter(filter);
    }

    public void setCameraFilter(Filter filter) {
        cameraView.applyFilter(filter);
    }

    /**
     * Mode 2 means 4:3, 3 means 16:9 and 4 means 1:1. The crop is saved to preferences and
     * applied, then the top menu and filter button colours are chosen to match the crop, as in
     * onPreviewReady. Any other mode does nothing.
     */
    @Override
    public void onModeChanged(int mode) {
        switch (mode) {
            case 2:
                CameraPreferences.getInstance().setCropSetting(CropType.CROP_TYPE_4_3);
                setCropType(CropType.CROP_TYPE_4_3);
                topMenuLayout.setDarkMode(false);
                bottomLayout.setFilterButtonDark(true);
                break;
            case 3:
                CameraPreferences.getInstance().setCropSetting(CropType.CROP_TYPE_16_9);
                setCropType(CropType.CROP_TYPE_16_9);
                topMenuLayout.setDarkMode(false);
                bottomLayout.setFilterButtonDark(false);
                break;
            case 4:
                CameraPreferences.getInstance().setCropSetting(CropType.CROP_TYPE_1_1);
                setCropType(CropType.CROP_TYPE_1_1);
                topMenuLayout.setDarkMode(true);
                bottomLayout.setFilterButtonDark(true);
                break;
        }
    }

    /**
     * The crop type is recorded as active before the view is asked to change to it.
     */
    public void setCropType(CropType type) {
        cameraView.setActiveCropType(type);
        cameraView.changeCropType(type);
    }

    /**
     * Rapid repeat taps are dropped by ClickUtils. The gallery opens in mode 4 with the camera
     * entry shown, followed by the ad kind that loadData preloaded.
     */
    @Override
    public void onRecentClick() {
        if (!ClickUtils.isClickAllowed()) return;
        final FragmentActivity activity = getActivity();
        if (activity != null) {

            CameraPreferences.getInstance().setRecentToolTipShown();
            ReportHelper2.reportResult("camera_filter", "photo", null);

            GalleryConfig config = new GalleryConfig.Builder()
                    .setEnabled(false)
                    .setShowCamera(true)
                    .setShowSelectedCount(true)
                    .setAlbumTitle("photograph_page")
                    .setMode(4)
                    .setPreviewMenuOperation(new PreviewMenuOperationImpl())
                    .setAdProxy(new AlbumAdProxyImpl())
                    .setSecondAdProxy(new SceneAdHelper())
                    .build();

            MediaSelectActivity.Companion.start(activity, config);
            AlbumInterstitialHelper.INSTANCE.showAd(this.activity, 3);
        }
    }

    /**
     * A press during a countdown cancels it, restores the controls and returns before the
     * multi-camera reset and the report. With no delay the photo is taken at once and focus
     * gestures stop. With a delay, for example 3, startCountDown(3) hides the controls, and
     * onCaptureFinished later takes the photo and shows them again.
     */
    @Override
    public void onShutterClick() {
        if (countDownView == null) {
            return;
        }

        if (countDownView.isCountingDown()) {
            countDownView.cancelCountDown();
            showCameraControls();
            return;
        } else {
            final int delaySec = CameraPreferences.getInstance().getCaptureDelaySound();
            if (delaySec == 0) {
                GlobalFlags.lastShownTime = System.currentTimeMillis();
                cameraView.takePhoto(outputUri);
                this.canFocus = false;
                permissionHelper.requestCameraAndStorage(getActivity(),"camera", false);
            } else {
                countDownView.startCountDown(delaySec);
                hideCameraControls();
            }
        }
        // Multi-camera mode lasts for a single capture: the fragment flag, CameraHostActivity's
        // static flag and the bottom indicator are all cleared.
        if (multiCameraMode) {
            this.multiCameraMode = false;
            CameraHostActivity.multiFaceFusionEnabled = false;
            bottomLayout.setMultiCameraIndicateShow(false);
        }

        ReportHelper2.reportResult("camera_filter", "shutter", null);
        showGuideFlag();
    }

    /**
     * Reports the camera view's state as the mode for the bottom bar.
     */
    @Override
    public int getCurrentMode() {
        return cameraView.getCameraState();
    }

    @Override
    public void onLazyPause() {

        // Releases the media scanner connection
        if (keyListener != null) {
            keyListener.release();
            keyListener = null;
        }

        // Cancels a running countdown so the controls are not left hidden and no capture fires
        // while the fragment is paused.
        if (countDownView.isCountingDown()) {
            countDownView.cancelCountDown();
            showCameraControls();
        }

        // Mirrors onVisible: pause runs before super, stopCamera after it, the reverse of
        // resume/resumeCamera.
        cameraView.pause();

        if (orientationListener != null) {
            orientationListener.disable();
        }
        super.onLazyPause();

        cameraView.stopCamera();
    }

    /**
     * The take-picture button stays visible, so a second press on it during a countdown reaches
     * onShutterClick and cancels.
     */
    private void hideCameraControls() {
        topMenuLayout.setVisibility(View.INVISIBLE);
        focusRingView.setVisibility(View.INVISIBLE);
        bottomLayout.setVisibilityWithoutTakePicBtn(View.INVISIBLE);
    }

    /**
     * The bottom bar comes back only when the host has no next page; otherwise it stays as it is.
     */
    private void showCameraControls() {
        topMenuLayout.setVisibility(View.VISIBLE);
        focusRingView.setVisibility(View.VISIBLE);
        if (!bottomHidden) {
            bottomLayout.setVisibilityWithoutTakePicBtn(View.VISIBLE);
        }
    }

    @Override
    public void onUnload() {
        // The camera view is destroyed after the base class has unloaded.
        super.onUnload();
        cameraView.destroy();
    }

    @Override
    public void onDestroy() {
        if (cameraStateListener != null) {
            cameraStateListener.release();
        }
        super.onDestroy();
    }

    /**
     * The camera view gets the raw degree. The angle is then snapped, where -1 means no snap, and
     * mapped through VertexData.orientationMap. The snapped angle must be a key of that map,
     * because the Integer result is unboxed into degree.
     */
    @Override
    public void setOrientation(int degree) {
        cameraView.setOrientation(degree);
        degree = CameraUtils.snapToPortraitAngle(degree);
        if (degree != -1) {
            degree = VertexData.orientationMap.get(degree);
            applyOrientation(degree);
            cameraView.setIconOrientation(degree);
        }
    }

    /**
     * Skips restyling when the mapped angle has not changed. The stored angle then drives how
     * onSwipe and onScroll read gestures.
     */
    private void applyOrientation(final int degree) {
        if (degree != currentOrientation) {
            bottomLayout.setBottomStyle(degree);
            focusRingView.rotateTo(degree);
            currentOrientation = degree;
        }
    }

    /**
     * Action 0 finishes the activity. Action 1 opens this app's system details page, but only if
     * some activity resolves the intent. Action 2 opens the folder picker, action 3 opens
     * SettingsActivity, and anything else does nothing.
     */
    @Override
    public void onCancelled(int action) {
        switch (action) {
            case 0: { // dialog button exit
                activity.finish();
                return;
            }
            case 1: { // permission
                final Intent toSet = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                toSet.setData(Uri.fromParts("package", activity.getPackageName(), null));
                if (toSet.resolveActivity(activity.getPackageManager()) != null) {
                    startActivity(toSet);
                }
                return;
            }
            case 2: { // sdcard permission
                openDocumentTree();
                return;
            }
            case 3: { // setting
                startActivity(new Intent(activity, SettingsActivity.class));
                return;
            }
            default: {
                return;
            }
        }
    }

    @Override
    public void onEnabled(int action) {
        // Only action 2, the SD card dialog, is handled: saving to the SD card is turned off.
        switch (action) {
            case 2: {
                CameraPreferences.getInstance().setSaveInSdCard(false);
                break;
            }
        }
    }

    /**
     * 点击屏幕通知
     *
     * @param x 点击x坐标
     * @param y 点击y坐标
     */
    @Override
    public void onSingleTap(int x, int y) {
        // Taps are ignored while counting down, so a tap cannot refocus the camera mid-countdown.
        if (countDownView.isCountingDown()) {
            return;
        }
        // Brightness is reset only when the ring accepts the focus point. It is then converted to
        // an ev, which goes to the camera view and to GlobalFlags.
        if (focusRingView.startFocus(x, y, focusRingView.getBrightness())) {
            focusRingView.resetBrightness();
            float ev = brightnessFromProgress(focusRingView.getBrightness());

            if (!cameraView.hasFilters()) {
                cameraView.removeFilters();
            }

            cameraView.setBrightness(ev);
            GlobalFlags.zoomLevel = ev;
        }
    }

    /**
     * 水平方向划动，切换滤镜
     */
    @Override
    public void onSwipe(int distance) {
        // Swipes are ignored during a countdown and after a capture until onVisible runs again.
        if (countDownView.isCountingDown() || !this.canFocus) {
            return;
        }

        // The distance codes swap with orientation. At 0, 0 selects the next filter and 1 the
        // previous one. At 90, 2 and 3 do the same. At -90, 3 and 2 do it, or switch the mode when
        // the filter list is hidden. Any other code resets focus unless the ring is being
        // adjusted. Other orientations ignore swipes.
        if (currentOrientation == 0) {
            if (distance == 0) {
                hideGuide();
                bottomLayout.selectNextFilter();
                focusRingView.cancelFocus();
            } else if (distance == 1) {
                hideGuide();
                bottomLayout.selectPreviousFilter();
                focusRingView.cancelFocus();
            } else if (!focusRingView.isAdjusting()) {
                cameraView.onFocusReset();
                focusRingView.cancelFocus();
            }
        } else if (currentOrientation == 90) {
            if (distance == 2) {
                hideGuide();
                bottomLayout.selectNextFilter();
                focusRingView.cancelFocus();
            } else if (distance == 3) {
                hideGuide();
                bottomLayout.selectPreviousFilter();
                focusRingView.cancelFocus();
            } else if (!focusRingView.isAdjusting()) {
                cameraView.onFocusReset();
                focusRingView.cancelFocus();
            }
        } else if (currentOrientation == -90) {
            if (distance == 3) {
                hideGuide();
                if (bottomLayout.isFilterListShown()) {
                    bottomLayout.selectNextFilter();
                } else {
                    bottomLayout.switchModeNext();
                }
                focusRingView.cancelFocus();
            } else if (distance == 2) {
                hideGuide();
                if (bottomLayout.isFilterListShown()) {
                    bottomLayout.selectPreviousFilter();
                } else {
                    bottomLayout.switchModePrevious();
                }
                focusRingView.cancelFocus();
            } else if (!focusRingView.isAdjusting()) {
                cameraView.onFocusReset();
                focusRingView.cancelFocus();
            }
        }
    }

    /**
     * Hides the filter guide and stores the preference, so the guide stays hidden on later
     * launches.
     */
    private void hideGuide() {
        if (cameraView != null
                && cameraView.isGuideImageVisible()) {
            cameraView.setGuideImageVisible(false);
            PrefsUtils.putBoolean("key_filter_guide_show", false);
        }
    }

    /**
     * 手划调整亮度
     */
    @Override
    public void onScroll(float distanceX, float distanceY) {
        // Only acts while the focus ring is adjusting. Portrait uses the vertical distance against
        // 200 dp; the ±90 orientations use the horizontal distance against 180 dp, with opposite
        // signs.
        if (countDownView.isCountingDown() || !this.canFocus) {
            return;
        }

        if (focusRingView.isAdjusting() && currentOrientation == 0) {
            // Example: scrolling 200 dp up makes dy 1, so the brightness drops by 50 and the ev by
            // 0.5. The int cast truncates toward zero.
            float dy = distanceY / dpToPx(200);
            focusRingView.setBrightness((int) ((float) (focusRingView.getBrightness()) - dy * 50));
            float ev = brightnessFromProgress(focusRingView.getBrightness());
            if (!cameraView.hasFilters()) {
                cameraView.removeFilters();
            }
            cameraView.setBrightness(ev);
            GlobalFlags.zoomLevel = ev;
        } else if (focusRingView.isAdjusting() && currentOrientation == 90) {
            float dx = distanceX / dpToPx(180);
            focusRingView.setBrightness((int) ((float) (focusRingView.getBrightness()) + dx * 50));
            float ev = brightnessFromProgress(focusRingView.getBrightness());
            if (!cameraView.hasFilters()) {
                cameraView.removeFilters();
            }
            cameraView.setBrightness(ev);
            GlobalFlags.zoomLevel = ev;
        } else if (focusRingView.isAdjusting() && currentOrientation == -90) {
            float dx = distanceX / dpToPx(180);
            focusRingView.setBrightness((int) ((float) (focusRingView.getBrightness()) - dx * 50));
            float ev = brightnessFromProgress(focusRingView.getBrightness());
            if (!cameraView.hasFilters()) {
                cameraView.removeFilters();
            }
            cameraView.setBrightness(ev);
            GlobalFlags.zoomLevel = ev;
        }
    }

    /**
     * Adds 0.5 before truncating, which rounds to the nearest pixel for positive values. Example:
     * 200 dp at density 2.75 is 550.5 + ... truncated to 550.
     */
    public int dpToPx(float dp) {
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }

    @Override
    public void onScaleState(int state, ScaleGestureDetector detector) {
        // States 0, 1 and 2 map to scale begin, scale and scale end. They are dropped when the
        // camera view has no zoom render.
        FocusZoomView zoomRender = cameraView.getZoomRender();
        if (zoomRender != null) {
            switch (state) {
                case 0:
                    zoomRender.onScaleBegin(detector);
                    break;
                case 1:
                    zoomRender.onScale(detector);
                    break;
                case 2:
                    zoomRender.onScaleEnd(detector);
                    break;
            }
        }
    }

    @Override
    public void onTouchDown() {
        // Any touch resets the top menu.
        topMenuLayout.reset();
    }

    @Override
    public Filter getCurrentFilter() {
        return filter;
    }

    /**
     * ev = value / 100 - 0.5. Example: 50 gives 0.0, 75 gives 0.25 and 20 gives -0.3.
     */
    private float brightnessFromProgress(int value) {
        float val = (float) value * 1.0f / 100 + -0.5f;
        return val;
    }

    @Override
    public void onScanCompleted(String text) {
    }

    @Override
    public boolean onTouchIntercept(MotionEvent ev) {
        return false;
    }

    @Override
    public void onCameraUpdated() {

    }

    @Override
    public void onPhotoTaken() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // When storage permission has been granted, the arguments are read again.
        if (this.activity != null) {
            PermissionFlag permissionFlag = PermissionManager.getInstance(this.activity)
                    .checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (PermissionFlag.FLAG_PERMISSIOIN_ACCEPT == permissionFlag) {
                readArguments();
            }
        }
        // 1640 is the request code that openDocumentTree uses. With SAF on, an external tree is
        // saved as the storage root and given persistable read and write access. A non-external
        // tree, or a cancelled picker, turns off SD saving and shows a failure toast. With SAF
        // off, a successful result does nothing.
        if (requestCode == 1640) {
            if (resultCode == Activity.RESULT_OK) {
                final Uri treeUri = data.getData();
                if (FeatureFlags.safEnabled) {
                    if (StorageUtils.isExternalTreeUri(treeUri)) {

                        StorageUtils.setStorageRoot(treeUri.toString());
                        getAppContext().getContentResolver().takePersistableUriPermission(Uri.parse(treeUri.toString()), Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        ToastUtils.showToastWithDuration(activity, SdkFacade.getContext().getString(com.camera.menu.R.string.authorization_success), Toast.LENGTH_LONG);
                    } else {
                        CameraPreferences.getInstance().setSaveInSdCard(false);
                        ToastUtils.showToastWithDuration(activity, SdkFacade.getContext().getString(com.camera.menu.R.string.authorization_failed), Toast.LENGTH_LONG);
                    }
                }
            } else {
                CameraPreferences.getInstance().setSaveInSdCard(false);
                ToastUtils.showToastWithDuration(activity, SdkFacade.getContext().getString(com.camera.menu.R.string.authorization_failed), Toast.LENGTH_LONG);
            }
        } else if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            ToastUtils.showToastOnUi(activity, getString(com.camera.menu.R.string.no_photo));
        } else if (requestCode == 9000) {
            CameraGuideHelper.showModeGuide(activity, initialMode);
        }
    }

    @Override
    public void onPreviewReady() {
        // Applies the same crop-to-colour table as onModeChanged, this time using the crop the
        // camera view already has. An unknown crop changes nothing.
        if (CropType.CROP_TYPE_1_1.equals(cameraView.getSelectedCrop())) {
            topMenuLayout.setDarkMode(true);
            bottomLayout.setFilterButtonDark(true);
        } else if (CropType.CROP_TYPE_4_3.equals(cameraView.getSelectedCrop())) {
            topMenuLayout.setDarkMode(false);
            bottomLayout.setFilterButtonDark(true);
        } else if (CropType.CROP_TYPE_16_9.equals(cameraView.getSelectedCrop())) {
            topMenuLayout.setDarkMode(false);
            bottomLayout.setFilterButtonDark(false);
        }

    }

    @Override
    public void onTapInside() {
        // A tap inside the countdown view acts as a shutter press, so during a countdown it
        // cancels it.
        onShutterClick();
    }

    @Override
    public void onCaptureFinished() {
        // The end of the delayed-capture path. It takes the photo like the immediate path in
        // onShutterClick, then restores the controls that the countdown hid.
        GlobalFlags.lastShownTime = System.currentTimeMillis();
        cameraView.takePhoto(outputUri);
        this.canFocus = false;
        showCameraControls();
    }

    @Override
    public void onCameraAvailable(boolean isAvailable) {

    }


    private void openDocumentTree() {
        // Does nothing unless the SAF feature flag is on. Exceptions from startActivityForResult,
        // such as a missing handler, are dropped and nothing opens.
        if (!FeatureFlags.safEnabled) return;
        try {
            Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
            intent.putExtra("android.content.extra.SHOW_ADVANCED", true);
            startActivityForResult(intent, 1640);
        } catch (Exception e) {
        }
    }

    /**
     * The type of cameraStateListener, released in onDestroy.
     */
    public interface Releasable {
        void release();
    }
}
