/*
 * Runs the camera screen: loadData builds the views, reads the fragment arguments to choose
 * between the normal camera and an unlock mode, then registers this fragment as listener for the
 * bottom bar, camera view, focus ring and countdown. User input flows in through those callbacks:
 * taps focus, swipes change filter or mode, scrolls adjust brightness, pinches zoom, and the
 * shutter either shoots or starts a countdown. When the image is saved, the recent-photo
 * thumbnails are refreshed and capture details are logged. onVisible and onLazyPause resume and
 * pause the camera, helper and orientation watcher as a pair, and onUnload destroys the camera
 * view. SD-card saving asks for a document tree through a tips dialog and onActivityResult.
 */
package com.abc.camera.view;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.abc.camera.view.bottom.CameraBottomLayout;
import com.abc.camera.view.camera.CameraGuideHelper;
import com.abc.camera.view.camera.CameraView;
import com.abc.camera.view.camera.TouchGestureHandler;
import com.abc.camera.view.focus.FocusRingView;
import com.abc.camera.view.menu.CameraMenuController;
import com.abc.camera.view.menu.CameraTopMenuLayout;
import com.abc.camera.view.menu.CameraTopMenuLayout2;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.camera.lite.business.filter.Filter;
import com.camera.lite.business.filter.FilterManager;
import com.belsaren.picku.free.utils.AlbumAdProxyImpl;
import com.belsaren.picku.free.utils.AlbumInterstitialHelper;
import com.belsaren.picku.free.utils.EditProgressOperation;
import com.belsaren.picku.free.utils.PreviewMenuOperationImpl;
import com.belsaren.picku.free.utils.SceneAdHelper;
import com.belsaren.picku.gallery.model.GalleryConfig;
import com.fennomex.camera.base.LazyFragment;
import com.fennomex.camera.common.pref.CommonSharedPrefs;
import com.fennomex.camera.common.util.DialogRegistry;
import com.fennomex.camera.lite.EditorAppHelper;
import com.fennomex.camera.lite.R;
import com.fennomex.camera.lite.utils.CameraPreferences;
import com.fennomex.camera.lite.utils.CameraUtils;
import com.fennomex.camera.lite.utils.FeatureFlags;
import com.fennomex.camera.lite.utils.MediaScanHelper;
import com.fennomex.camera.lite.utils.StorageAccessException;
import com.fennomex.camera.lite.utils.StorageUtils;
import com.fennomex.camera.lite.utils.StoragePaths;
import com.fennomex.camera.lite.utils.ClickUtils;

import java.io.File;

import org.hercules.prm.PermissionFlag;
import org.hercules.prm.PermissionManager;

import renmera.CameraHostActivity;
import renmera.CameraLog;
import renmera.CountDownView;
import renmera.CropOverlayView;
import renmera.CropType;
import renmera.FeatureTip;
import renmera.FocusZoomView;
import renmera.GrowOldActivity;
import renmera.GlobalFlags;
import renmera.HasNextPage;
import renmera.HdrMode;
import renmera.ImageUtils;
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
 * Implements the callback interfaces of every widget it wires up, so one instance is the single
 * receiver of gesture, shutter, filter, countdown, crop, orientation and dialog events. The shared
 * flags unlockMode, shutterEnabled and the static orientation decide how those events are handled.
 */
public class CameraFragment extends LazyFragment implements CameraBottomLayout.BottomActionListener,
    CameraView.CameraEventListener, TouchGestureHandler.Callback2, FocusRingView.Listener,
    MediaScanHelper.Callback, CountDownView.Listener, CropOverlayView.CropListener,
        OrientationListener, TipsDialog.ResultListener{
    /**
     * Static, so the last snapped orientation index survives across fragment instances; onSwipe
     * and onScroll choose their direction mapping from it and applyOrientation updates it only on
     * change.
     */
    private static int orientation = 0;
    private CameraBottomLayout bottomLayout;
    private CameraView cameraView;
    private CameraTopMenuLayout topMenu;
    private CameraTopMenuLayout2 topMenu2;
    FragmentActivity activity;
    private CountDownView countDownView;
    private ImageView recentButton;
    private ImageView tipFaceLine;
    private View floatingTip;
    private CameraMenuController menuManager;
    private FocusRingView focusRing;
    private String extraType = null;
    /**
     * Path of the newest photo, used as the recent button's image source; onRecentClick does
     * nothing while it is null.
     */
    private String photoPath = null;
    private boolean noSetting;
    /**
     * Label written into the capture log events; onModeChanged sets it to "square", "full" or
     * "photo".
     */
    private String mode = "photo";

    private DestroyListener destroyListener;

    private OrientationWatcher orientationListener = null;
    private final int defaultFacing = Camera.CameraInfo.CAMERA_FACING_FRONT;
    /**
     * Public static, read from the stored HDR preference in loadData and compared with HdrMode.HDR
     * when the capture events are built.
     */
    public static HdrMode captureMode = HdrMode.NONE;

    /**
     * Set just before takePhoto; the logging code divides the time elapsed since then by 200.
     */
    private long startTime = 0;
    private Uri photoUri = null;
    private FeatureTip pendingTask = null;
    /**
     * Overlay drawable for the face-line tip; loadArguments switches it between the blurred and
     * plain variants according to is_camera_full_cover.
     */
    private int tipResId = R.drawable.tip_face_line_single_blur;

    private MediaScanHelper helper = null;
    private Filter filterInfo = FilterManager.getDefaultFilter();
    /**
     * True in both unlock flows set by loadArguments; it hides the normal top menu, blocks swipes,
     * skips loading the filter list and keeps the orientation watcher off.
     */
    private boolean unlockMode = false;
    private boolean frontCamera;
    /**
     * Comes from extra_arg1 and selects which thumbnail is filled: the album preview when true,
     * the recent button when false.
     */
    private boolean recentEnabled = false;
    /**
     * Shows an indicator on the bottom bar until the first shutter press clears it together with
     * the static flag on CameraHostActivity.
     */
    private boolean multiCameraIndicate;

    private ImageView lastSelectImage;
    private ImageView albumPreview;
    private View recentContainer;
    private View tvTipFace;


    /**
     * The listener is called from onDestroy before the superclass runs; only one listener is held,
     * so a second call replaces the first.
     */
    public void setDestroyListener(DestroyListener listener) {
        destroyListener = listener;
    }

    public interface DestroyListener {
        void onDestroyed();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (FragmentActivity) context;

        // On a tall screen a stored 4:3 crop is replaced with 1:1 before loadData reads the crop
        // setting, so the first preview already uses the square crop.
        if (ImageUtils.isTallScreen(context)
            && CameraPreferences.getInstance()
                .getCropSetting() == CropType.CROP_TYPE_4_3) {
            CameraPreferences.getInstance().setCropSetting(CropType.CROP_TYPE_1_1);
        }
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FragmentActivity activity = getActivity();
        // noSetting comes from the host activity only when it implements HasNextPage; otherwise it
        // stays false and the recent button and bottom controls stay visible.
        if (activity instanceof HasNextPage) {
            HasNextPage hasLastPage = (HasNextPage) activity;
            noSetting = hasLastPage.hasNextPage();
        }
    }

    @Override
    protected void loadData(Bundle savedInstanceState) {
        super.loadData(savedInstanceState);
        // The layout has to be set and bound before anything below touches a view; each later step
        // uses the fields that bindViews fills in.
        setRootLayout(R.layout.camera_act);
        bindViews();

        // Resets the stored capture delay to 0 on every load, so onShutterClick shoots at once
        // until the delay is changed again.
        CameraPreferences.getInstance().setCaptureDelaySound(0);
        CameraPreferences.getInstance().setBeautyBackCamera(false);

        // A null stored crop is filled from the VertexData default; otherwise the stored crop
        // becomes the shared current crop, so both always agree after this block.
        final CropType currentCrop = CameraPreferences.getInstance().getCropSetting();

        if(currentCrop == null) {
            CameraPreferences.getInstance().setCropSetting(VertexData.currentCropType);
        } else {
            VertexData.currentCropType = currentCrop;
        }

        // With the XINLV editor installed the preview is forced to 4:3, whatever crop is stored.
        if (EditorAppHelper.isEditorInstalled(EditorAppHelper.EditorApp.XINLV)) {
            cameraView.setActiveCropType(CropType.CROP_TYPE_4_3);
        } else {
            cameraView.setActiveCropType(VertexData.currentCropType);
        }

        frontCamera = CameraPreferences.getInstance().isFrontCamera();

        // loadArguments has to run before the filter list, camera facing and menu are set up,
        // because it may turn on unlockMode, force frontCamera to true and override the crop with
        // 4:3.
        loadArguments();
        if(!unlockMode) {
            bottomLayout.loadFilters();
        }
        // frontCamera can differ from the stored preference here, because both unlock flows set it
        // to true.
        cameraView.setActiveCamera(frontCamera);
        CameraUtils.setDefaultPictureQuality(activity);
        cameraView.start(activity, this, null);

        // The watcher is only created here; onVisible enables it outside unlock mode and
        // onLazyPause disables it.
        orientationListener = new OrientationWatcher(activity, this);

        // Passing null makes updatePhotoPath look up the newest camera photo on its own.
        updatePhotoPath(null, false);

        refreshRecentPreview();

        captureMode = HdrMode.fromValue(CameraPreferences.getInstance().getHdrMode());
        // Starts the shared zoomLevel value at -1.0; tap focus and brightness scrolling later
        // overwrite it with the brightness level.
        GlobalFlags.zoomLevel = -1.0f;

        bottomLayout.setListener(this);
        cameraView.setListener(this);
        focusRing.setListener(this);
        countDownView.setListener(this);


        // When the host reports a next page the recent button is hidden; showControls also keeps
        // the bottom controls hidden in that case.
        if (noSetting) {
            bottomLayout.setRecentVisible(false);
        }

        // The filter indicator appears while the key_filter_indicate_show preference is unset or
        // true, and never in unlock mode.
        if (PrefsUtils.getBoolean("key_filter_indicate_show", true) && !unlockMode) {
            bottomLayout.setFilterIndicatorShow(true);
        }

        // One controller is shared by both top menus and the camera view, so flash and other menu
        // states stay the same across them.
        menuManager = new CameraMenuController(topMenu);

        topMenu.setNoSetting(noSetting);
        topMenu.setController(menuManager);

        topMenu2.setController(menuManager, this.getActivity());
        if (unlockMode) {
            topMenu2.setContainer(GrowOldActivity.Companion.getStatsKey(extraType));
        }
        cameraView.setMenuFunctioinManager(menuManager);

        // Front camera disables every menu item and the back camera enables them all; this follows
        // frontCamera as it stands after loadArguments.
        if(frontCamera) {
            menuManager.disableAll();
        } else {
            menuManager.enableAll();
        }

        // A stored flash mode of 3 is turned back into 0 at start; onVisible repeats the same
        // reset and also moves the menu's flash item to 0.
        if (CameraPreferences.getInstance().getFlashMode() == 3) {
            CameraPreferences.getInstance().setFlashMode(0);
        }

        // In unlock mode the second top menu, face tip and help icon replace the normal menu, and
        // the shutter sound and camera guide are turned off.
        if (unlockMode) {
            topMenu2.setVisibility(View.VISIBLE);
            tipFaceLine.setVisibility(View.VISIBLE);
            tvTipFace.setVisibility(View.VISIBLE);
            topMenu.setVisibility(View.GONE);
            cameraView.disableShutterSound();
            cameraView.setCameraGuideEnable(false);
            helpIcon.setOnClickListener(helpClickListener);
        }else {
            // With the XINLV editor the filter guide image is shown only when filter map 1 has
            // entries and the guide has not yet been dismissed; hideFilterGuide writes the
            // preference that stops it.
            if (EditorAppHelper.isEditorInstalled(EditorAppHelper.EditorApp.XINLV)) {
                topMenu.setVisibility(View.GONE);
                topMenu2.setVisibility(View.VISIBLE);
                cameraView.setCameraGuideEnable(false);
                if (!FilterManager.getFilterMap(1).isEmpty()) {
                    boolean guideShowed = PrefsUtils.getBoolean("key_filter_guide_show", true);
                    if (guideShowed) {
                        cameraView.setGuideImageVisible(true);
                    }
                }
            } else {
                CameraGuideHelper.showModeGuide(activity, 1);
            }
            // Outside unlock mode, the last used filter is applied 900 ms after start. onVisible
            // separately re-applies the current filter after 200 ms.
            cameraView.postDelayed(this::applyLastFilter, 900);
        }

        // Both report calls use the unlock stats key in unlock mode and the form_source argument
        // otherwise; nothing is reported when there are no arguments.
        final Bundle arguments = getArguments();
        if (arguments != null) {
            String formSource = arguments.getString("form_source");
            ReportHelper2.reportCount("photograph_page", unlockMode ? "fun_unlock_guide" : formSource, null, null
                    , 0, unlockMode ? GrowOldActivity.Companion.getStatsKey(extraType) : null);
            ReportHelper2.reportOpen("camera_filter", unlockMode ? GrowOldActivity.Companion.getStatsKey(extraType) : formSource);

        }
        // Preloads the album interstitial with 1 in unlock mode and 3 otherwise.
        AlbumInterstitialHelper.INSTANCE.preloadAd(activity, unlockMode ? 1 : 3);

    }

    /**
     * Runs 900 ms after loadData outside unlock mode and goes through onFilterChanged, so a null
     * last filter falls back to the default.
     */
    private void applyLastFilter() {
        onFilterChanged(FilterManager.getLastFilter());
    }

    //展示上次选择的图片，五秒后自动隐藏
    private void showLastSelectImage(String lastSelectImagePath) {
        // The image is loaded into lastSelectImage, but it is the surrounding recentContainer that
        // hideRecentContainer hides after 5000 ms.
        Glide.with(activity)
                .load(lastSelectImagePath)
                .centerCrop()
                .into(lastSelectImage);
        recentContainer.postDelayed(this::hideRecentContainer, 5000);
    }

    private void hideRecentContainer() {
        // The delayed hide only touches the view while the activity is still alive, since the
        // fragment may be gone by the time the 5 s delay runs out.
        if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
            recentContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Called from loadArguments after extraType and tipResId are set; without a bound tipFaceLine
     * it does nothing.
     */
    private void updateTipImage() {
        if (tipFaceLine == null) {
            return;
        }

        //多图融合
        if ("multi_face_fusion".equals(extraType)) {
            tipFaceLine.setImageResource(R.drawable.tip_face_line);
        } else {
            tipFaceLine.setImageResource(tipResId);
        }
    }

    private void openGalleryPicker() {
        // The picker crops at 3:4 unless the crop argument is exactly "0"; a missing argument
        // leaves cropParam null, and that still means crop.
        final boolean needCrop = !"0".equals(cropParam);
        // Opens the picker with request code 50000 and adds the multi-album note only for the
        // multi_face_fusion type.
        MediaSelectActivity.Companion.start(
                activity,
                new GalleryConfig.Builder()
                        .setRequestCode(50000)
                        .setShowSelectedCount(true)
                        .setShowCamera(true)
                        .setEnabled(false)
                        .setCropConfig(needCrop, 3, 4)
                        .setSourceInfo("multi_face_fusion".equals(extraType), getString(R.string.multi_album_indicate))
                        .setAlbumTitle("camera")
                        .setAdProxy(new AlbumAdProxyImpl())
                        .setSecondAdProxy(new SceneAdHelper())
                        .setResourceId(1)
                        .build()
        );
    }

    /**
     * Stays "1" until loadArguments overwrites it with the crop argument, which may be null.
     */
    private String cropParam = "1";
    /**
     * Does nothing without arguments. Otherwise it reads the options, checks whether the last
     * selected picture and the newest camera photo still exist on disk, and chooses unlock mode:
     * always for form_source grow_old_page, otherwise from extra_arg3. It may be called again from
     * onActivityResult, so it only sets fields and listeners and is safe to repeat.
     */
    private void loadArguments() {
        Bundle arguments = getArguments();
        if(arguments != null) {
            String formSource = arguments.getString("form_source");
            extraType = arguments.getString("extra_type");
            recentEnabled = arguments.getBoolean("extra_arg1");
            multiCameraIndicate = arguments.getBoolean("extra_arg2");
            // Only the string "1" counts as full cover; a missing value reads as "" and gives
            // false.
            fullCover = "1".equals(arguments.getString("is_camera_full_cover", ""));
            tipResId = fullCover ? R.drawable.tip_face_line_single : R.drawable.tip_face_line_single_blur;
            cropParam = arguments.getString("crop");

            //展示上次选择的图片
            final String lastSelectImagePath = CommonSharedPrefs.getString("sp_camera_config",
                    activity, "key_last_select_PIC", "");
            // The last selected picture counts only if its stored URI is not empty and resolves to
            // a file that still exists.
            boolean lastImageExists = false;
            updateTipImage();

            String path = com.fennomex.camera.common.util.MediaUtils.getFilePath(activity, Uri.parse(lastSelectImagePath));
            if (!lastSelectImagePath.isEmpty() && StorageUtils.fileExists(path)) {
                lastImageExists = true;
            }

            String imagePath = MediaUtils.getLatestCameraPhotoPath(activity);
            boolean imageExist = imagePath != null && !imagePath.isEmpty() && StorageUtils.fileExists(imagePath);

            // The grow_old_page branch always enters unlock mode. Its album button needs
            // recentEnabled and an existing camera photo; the last-selected button also needs the
            // last picture to exist.
            if ("grow_old_page".equals(formSource)) {
                frontCamera = true;
                unlockMode = true;
                bottomLayout.setMultiCameraIndicateShow(multiCameraIndicate);
                bottomLayout.setGrowOldUI(true);
                bottomLayout.setAlbumListener(recentEnabled && imageExist, this::onAlbumUnlockClick);
                bottomLayout.setLastSelectedListener(lastImageExists && recentEnabled && imageExist, () -> onRecentAlbumUnlockClick(lastSelectImagePath));
                if (lastImageExists) {
                    // The five-second thumbnail is shown whenever the last picture exists, even if
                    // its button was not enabled.
                    showLastSelectImage(lastSelectImagePath);
                }

                // Unlock mode fixes the crop at 4:3, replacing the crop chosen earlier in
                // loadData.
                cameraView.setActiveCropType(CropType.CROP_TYPE_4_3);
            } else {
                // Any other source enters unlock mode only when extra_arg3 is true; it uses the
                // batch click handlers and does not set the multi-camera indicator.
                unlockMode = arguments.getBoolean("extra_arg3");
                if (unlockMode) {
                    frontCamera = true;
                    bottomLayout.setGrowOldUI(true);
                    bottomLayout.setAlbumListener(recentEnabled && imageExist, this::onBatchAlbumClick);
                    bottomLayout.setLastSelectedListener(lastImageExists && recentEnabled && imageExist, () -> onBatchRecentClick(lastSelectImagePath));
                    if (lastImageExists) {
                        showLastSelectImage(lastSelectImagePath);
                    }

                    cameraView.setActiveCropType(CropType.CROP_TYPE_4_3);
                }
            }
        }
    }

    /**
     * The four album handlers differ only in picker versus recent picture and in the report
     * labels; fun_unlock_guide belongs to the grow_old_page flow and fun_batch_unlock to the
     * extra_arg3 flow.
     */
    private void onAlbumUnlockClick() {
        openGalleryPicker();
        ReportHelper2.reportExtendedSix("photograph_page", "fun_unlock_guide", "album" ,null, null
                , unlockMode ? GrowOldActivity.Companion.getStatsKey(extraType) : null);
    }

    private void onRecentAlbumUnlockClick(String lastSelectImagePath) {
        openAlbumPreview(lastSelectImagePath);
        ReportHelper2.reportExtendedSix("photograph_page", "fun_unlock_guide", "album_recent" ,null, null
                , unlockMode ? GrowOldActivity.Companion.getStatsKey(extraType) : null);
    }

    private void onBatchAlbumClick() {
        openGalleryPicker();
        ReportHelper2.reportExtendedSix("photograph_page", "fun_batch_unlock", "album", null, null
                , unlockMode ? GrowOldActivity.Companion.getStatsKey(extraType) : null);
    }

    private void onBatchRecentClick(String lastSelectImagePath) {
        openAlbumPreview(lastSelectImagePath);
        ReportHelper2.reportExtendedSix("photograph_page", "fun_batch_unlock", "album_recent" ,null, null
                , unlockMode ? GrowOldActivity.Companion.getStatsKey(extraType) : null);
    }

    /**
     * Hands the stored picture straight to the host through onResult with the come_from_album tag;
     * the cast requires the host to be a CameraHostActivity.
     */
    private void openAlbumPreview(String lastSelectImagePath) {
        CameraHostActivity cameraHostActivity = (CameraHostActivity) this.activity;
        cameraHostActivity.onResult(lastSelectImagePath, "come_from_album", "", 0);
    }

    /**
     * Fills every view field from the layout set in loadData; it must run before any other method
     * reads these fields.
     */
    private void bindViews() {
        cameraView = (CameraView) findViewInRoot(R.id.camera_view);
        floatingTip = findViewInRoot(R.id.floating_tip);
        topMenu = (CameraTopMenuLayout) findViewInRoot(R.id.camera_top);
        topMenu2 = (CameraTopMenuLayout2) findViewInRoot(R.id.camera_top2);
        tipFaceLine = (ImageView) findViewInRoot(R.id.tip_face_line);
        tvTipFace = findViewInRoot(R.id.tv_tip_face);
        helpIcon = findViewInRoot(R.id.iv_help_icon);
        bottomLayout = (CameraBottomLayout) findViewInRoot(R.id.camera_bottom);
        focusRing = (FocusRingView) findViewInRoot(R.id.camera_focus);
        recentButton = (ImageView) findViewInRoot(R.id.camera_recent_button);
        countDownView = (CountDownView) findViewInRoot(R.id.count_down_view);
        //当前选择的图片
        lastSelectImage = (ImageView) findViewInRoot(R.id.iv_last_select);
        albumPreview = (ImageView) findViewInRoot(R.id.iv_album);

        recentContainer = findViewInRoot(R.id.ll_recent_container);
    }

    /**
     * Runs after every shutter press to hide the hand-gesture guide.
     */
    public void showCameraGuide() {
        CameraGuideHelper.hideHandGestureGuide(activity);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The camera view writes its own state into the same bundle after the fragment has saved
        // its own.
        cameraView.saveState(outState);
    }

    @Override
    public void onVisible() {
        // Repeats the flash reset from loadData on every resume, so a flash state of 3 never lasts
        // across pauses in either the preference or the menu item.
        if (CameraPreferences.getInstance().getFlashMode() == 3) {
            CameraPreferences.getInstance().setFlashMode(0);
        }
        if (menuManager != null) {
            int fState = menuManager.getFlashState();
            if (fState == 3 && menuManager.getFlashItem() != null) {
                menuManager.getFlashItem().select(0);
            }
        }
        if (menuManager != null) {
            this.menuManager.refresh();
        }

        if (topMenu != null) {
            this.topMenu.refreshItems();
        }

        // The floating tip is hidden again on every resume.
        floatingTip.setVisibility(View.INVISIBLE);
        cameraView.resume();
        super.onVisible();
        // The scan helper is released and cleared in onLazyPause, so it is rebuilt here on each
        // resume.
        if(helper == null) {
            helper = new MediaScanHelper(activity, this);
        }
        // Refreshes both thumbnails in case photos were added or deleted while the screen was
        // away.
        updatePhotoPath(null, false);

        refreshRecentPreview();
        // The orientation watcher stays off in unlock mode, so the layout keeps its current
        // orientation there.
        if(orientationListener != null && !unlockMode) {
            orientationListener.enable();
        }
        cameraView.resumeCamera();

        // The trace file is copied only when an SD card path is known, saving to the SD card is on
        // and SAF is enabled; a copy failure may bring up the permission dialog.
        if (StoragePaths.sdCardPath != null && !StoragePaths.sdCardPath.isEmpty()
                && CameraPreferences.getInstance().isSaveInSdCard()) {
            if (FeatureFlags.safEnabled) {
                copyTraceFile();
            }
        }

        showControls();
        shutterEnabled = true;

        // shouldShowHelp returns false, so the help dialog is not opened by itself on resume.
        if (shouldShowHelp()) {
            helpIcon.performClick();
        }

        // Re-applies the current filter 200 ms after resume through onFilterChanged, which sets it
        // on both the view and the renderer again.
        if (filter != null && cameraView != null) {
            cameraView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    onFilterChanged(filter);
                }
            },200);
        }

    }

    /**
     * Creates an empty trace.txt in internal storage if it is missing and copies it to the SD
     * card. StorageAccessException opens the permission dialog, and every other exception is
     * ignored.
     */
    private void copyTraceFile() {
        try {
            File internal = new File(StoragePaths.internalPath, "trace.txt");
            if (!internal.exists()) {
                internal.createNewFile();
            }

            File external = new File(StoragePaths.sdCardPath, "trace.txt");
            StorageUtils.copyFile(activity, internal.getAbsolutePath(), external.getAbsolutePath());
        } catch (Exception e) {
            if (e instanceof StorageAccessException) {
                showSdCardPermissionDialog();
            }
        }
    }

    /**
     * A one-time prompt: the guide preference is cleared before the dialog is shown, so later copy
     * failures don't show it again. The dialog is built with id 2, which onCancelled and onEnabled
     * handle.
     */
    private void showSdCardPermissionDialog() {
        if (!CameraPreferences.getInstance().isCameraSdcardGuide()) {
            return;
        }
        CameraPreferences.getInstance().setCameraSdcardGuide(false);

        String title = getString(com.camera.menu.R.string.sd_card_permission_title);
        String content = getString(com.camera.menu.R.string.sd_card_permission_description);
        String negative = getString(com.camera.menu.R.string.camera_internal_cancel);
        String positive = getString(com.camera.menu.R.string.turn_on);

        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        TipsDialog sdCardPermissionDialog = TipsDialog.newInstance(activity, title, content,
                2, negative, positive, true, true);
        sdCardPermissionDialog.setListener(this);
        sdCardPermissionDialog.show(fragmentManager, "sdCardPermissionDialog");
    }

    /**
     * The newest camera photo path is read even if the preview is then skipped; with no album
     * preview or recentEnabled false nothing is loaded.
     */
    public void refreshRecentPreview() {
        final String imagePath = MediaUtils.getLatestCameraPhotoPath(activity);
        if (albumPreview == null || !recentEnabled) {
            return;
        }
        // The 300 ms delay matches updatePhotoPath, so both thumbnails update at about the same
        // time after a save.
        albumPreview.postDelayed(() -> postRecentPreview(imagePath), 300);
    }

    private void postRecentPreview(String path) {
        activity.runOnUiThread(() -> loadAlbumPreview(path));
    }

    /**
     * Skips the load once the activity is finishing or destroyed, since Glide.with needs a live
     * activity.
     */
    private void loadAlbumPreview(String path) {
        if (activity.isDestroyed() || activity.isFinishing()) {
            return;
        }
        Glide.with(activity)
                .load(path)
                .centerCrop()
                .into(albumPreview);
    }




    /**
     * A null path means the newest camera photo. With a photo, the recent button is refreshed
     * after 300 ms; with none, any running animation on the button is cleared.
     */
    public void updatePhotoPath(String path, final boolean mayAnimated) {
        if(path == null) {
            path = MediaUtils.getLatestCameraPhotoPath(activity);
        }

        this.photoPath =  path;
        if(path != null) {
            recentButton.postDelayed(() -> postRecentAnimation(mayAnimated), 300);
        } else {
            recentButton.post(new Runnable() {
                @Override
                public void run() {
                    recentButton.clearAnimation();
                }
            });
        }
    }

    /**
     * Hops back to the UI thread before touching the recent button and Glide.
     */
    private void postRecentAnimation(boolean mayAnimated) {
        activity.runOnUiThread(() -> loadRecentButtonImage(mayAnimated));
    }

    /**
     * Returns at once if the activity is finishing or destroyed, and also when recentEnabled is
     * true, because the album preview shows the photo in that case.
     */
    private void loadRecentButtonImage(final boolean mayAnimated) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1
                && activity.isDestroyed()) {
            return;
        } else if (activity.isFinishing()) {
            return;
        }

        if (recentEnabled) {
            return;
        }

        // Disk caching is turned off, so each call decodes the file at photoPath again.
        Glide.with(activity)
                .asBitmap()
                .load(photoPath)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .centerCrop()
                .into(new BitmapImageViewTarget(recentButton) {
                    @Override
                    protected void setResource(Bitmap resource) {

                        recentButton.setClickable(true);
                        recentButton.setVisibility(View.VISIBLE);
                        recentButton.setImageBitmap(resource);
                        // After a new save the button scales from 0 to full size around its center
                        // in 200 ms; otherwise the bitmap is just shown.
                        if (mayAnimated) {
                            recentButton.setVisibility(View.INVISIBLE);
                            ScaleAnimation viewAnimation = new ScaleAnimation(0, 1.0f, 0, 1.0f, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
                            viewAnimation.setDuration(200);
                            viewAnimation.setRepeatCount(0);
                            recentButton.startAnimation(viewAnimation);
                            recentButton.setVisibility(View.VISIBLE);
                        }
                    }
                });
    }



    /**
     * The current filter, set only by onFilterChanged, returned by getCurrentFilter and re-applied
     * in onVisible.
     */
    Filter filter = FilterManager.getDefaultFilter();
    /**
     * A null filter is replaced with the default, so filter and filterInfo always hold the filter
     * applied last to both the view and the renderer.
     */
    @Override
    public void onFilterChanged(Filter filter) {
        if(filter == null) {
            filter = FilterManager.getDefaultFilter();
        }
        this.filter = filter;
        filterInfo = filter;
        cameraView.setFilter(filter);
        applyFilterToCamera(filter);
    }
    @Override
    public void onScanCompleted(String path) {
    }

    @Override
    public Filter getCurrentFilter() {
        return filter;
    }

    public void applyFilterToCamera(Filter filter) {
        cameraView.applyFilter(filter);
    }

    @Override
    public void onCameraAvailable(boolean available) {

    }

    /**
     * Cleared when a photo is taken and set again in onImageSaved and onVisible; while false,
     * swipes and brightness scrolls are ignored.
     */
    private boolean shutterEnabled = true;
    /**
     * Passes the path to the scan helper when it exists, then refreshes both thumbnails with the
     * new path; true makes the recent button animate in.
     */
    public void onImageSaved(String path,int width,int height) {

        if (helper != null) {
            helper.onScanCompleted(path);
        }
        updatePhotoPath(path, true);
        refreshRecentPreview();
        shutterEnabled = true;

    }

    /**
     * A tap inside the shutter area acts like a shutter click, including the countdown toggle.
     */
    @Override
    public void onTapInside() {
        onShutterClick();
    }

    /**
     * Shoots immediately and skips the countdown that onShutterClick applies.
     */
    @Override
    public void onCaptureFinished() {
        GlobalFlags.lastShownTime = System.currentTimeMillis();
        startTime = System.currentTimeMillis();
        cameraView.takePhoto(photoUri);
        shutterEnabled = false;

        showControls();
    }

    /**
     * Each supported mode stores and applies its crop and sets the dark styling: 4 is square 1:1,
     * 3 is full 16:9, 2 is photo 4:3. Mode 0 only sets the log label, and any other value changes
     * nothing.
     */
    @Override
    public void onModeChanged(int mode) {
        switch (mode) {
            case 4:
                this.mode = "square";
                CameraPreferences.getInstance().setCropSetting(CropType.CROP_TYPE_1_1);
                applyCropType(CropType.CROP_TYPE_1_1);
                topMenu.setDarkMode(true);
                bottomLayout.setFilterButtonDark(true);
                break;
            case 3:
                this.mode = "full";
                CameraPreferences.getInstance().setCropSetting(CropType.CROP_TYPE_16_9);
                applyCropType(CropType.CROP_TYPE_16_9);
                topMenu.setDarkMode(false);
                bottomLayout.setFilterButtonDark(false);
                break;
            case 2:
                this.mode = "photo";
                CameraPreferences.getInstance().setCropSetting(CropType.CROP_TYPE_4_3);
                applyCropType(CropType.CROP_TYPE_4_3);
                topMenu.setDarkMode(false);
                bottomLayout.setFilterButtonDark(true);
                break;
            case 0:
                this.mode = "photo";
                break;
        }
    }

    /**
     * Goes on only when ClickUtils.isFastClick returns true and a photo path is known. It then
     * opens the media picker with one of two configurations, chosen by whether the XINLV editor is
     * installed.
     */
    @Override
    public void onRecentClick() {
        if (!ClickUtils.isFastClick()) {
            return;
        }

        final FragmentActivity activity = getActivity();
        // do nothing when no photo picture was taken.
        if(photoPath == null || activity == null) {
            return;
        }
        CameraPreferences.getInstance().setRecentToolTipShown();
        ReportHelper2.reportResult("camera_filter", "photo", null);

        GalleryConfig config;
        if (EditorAppHelper.isEditorInstalled(EditorAppHelper.EditorApp.XINLV)) {
            config = new GalleryConfig.Builder()
                    .setEnabled(false)
                    .setShowSelectedCount(true)
                    .setShowCamera(true)
                    .setAlbumTitle("camera_filter")
                    .setResultOperation(new EditProgressOperation())
                    .setAdProxy(new AlbumAdProxyImpl())
                    .setSecondAdProxy(new SceneAdHelper())
                    .setResourceId(3)
                    .build();
        } else {
            config =new GalleryConfig.Builder()
                    .setEnabled(false)
                    .setShowCamera(true)
                    .setShowSelectedCount(true)
                    .setAlbumTitle("photograph_page")
                    .setMode(4)
                    .setPreviewMenuOperation(new PreviewMenuOperationImpl())
                    .setAdProxy(new AlbumAdProxyImpl())
                    .setSecondAdProxy(new SceneAdHelper())
                    .setResourceId(3)
                    .build();
        }
        MediaSelectActivity.Companion.start(activity, config);
    }

    /**
     * Fills the bundle from the camera view with the screen rotation, size, elapsed time, filter,
     * timer, crop, HDR and mode, tags it as camera_api "2", and logs it together with a smaller
     * photo-take event.
     */
    private void logCaptureEvent(int width, int height, Bundle bundle) {
        final WindowManager wm = (WindowManager)activity.getSystemService(Context.WINDOW_SERVICE);
        int rotation =  wm.getDefaultDisplay().getRotation();
        bundle.putString("rotation_s", String.valueOf(rotation));
        bundle.putInt("width_l", width);
        bundle.putInt("height_l", height);
        bundle.putString("from_source_s", "main");
        long takePhotoTime = System.currentTimeMillis() - startTime;
        // Integer division: for example, 1000 ms between shutter and callback is logged as 5.
        takePhotoTime = takePhotoTime/200;
        bundle.putLong("take_l", takePhotoTime);
        bundle.putString("camera_face_s",  cameraView.getActiveCamera() ? "1" : "0");
        bundle.putInt("filter_id_l", filterInfo.id);
        bundle.putInt("timer_l",  CameraPreferences.getInstance().getCaptureDelaySound());
        bundle.putString("crop_s",  CropType.toKey(CameraPreferences.getInstance().getCropSetting()));
        bundle.putString("camera_api_s", "2");
        bundle.putBoolean("is_hdr_b",  captureMode == HdrMode.HDR);
        bundle.putString("mode_s", mode);
        CameraLog.logEvent(67240053, bundle);

        Bundle photoTake = new Bundle();
        photoTake.putString("rotation_s", String.valueOf(rotation));
        photoTake.putLong("take_l", takePhotoTime);
        photoTake.putInt("camera_face_l",  cameraView.getActiveCamera() ? 1 : 0);
        photoTake.putString("camera_api_s", "2");
        photoTake.putString("mode_s", mode);
        photoTake.putString("model_s", CameraPreferences.getInstance().isHighResolution() ? "hd" : "fast");
        photoTake.putString("flow_s", "default");
        CameraLog.logEvent(84043125, photoTake);
    }

    /**
     * Without Camera.Parameters, the event comes from the view's own data and is tagged camera_api
     * "2", and only on a Camera2 device. With parameters, it is tagged "1".
     */
    public void onPictureTaken(int width, int height) {
        // Camera.Parameters are read from the camera view; null leads to the path without
        // parameters, handled by logCaptureEvent.
        Camera.Parameters p = cameraView.getCameraParameters();
        if (p == null) {
            if (cameraView.isSmoothZoomSupported()) {
                Bundle bundle = cameraView.getPhotoTakeEventData();
                if (bundle != null) {
                    logCaptureEvent(width, height, bundle);
                }
            }
            return;
        }
        Bundle bundle = new Bundle();
        final WindowManager wm = (WindowManager)activity.getSystemService(Context.WINDOW_SERVICE);
        int rotation =  wm.getDefaultDisplay().getRotation();
        bundle.putString("rotation_s", String.valueOf(rotation));
        if (p.isAutoExposureLockSupported()) {
            bundle.putBoolean("auto_exposure_lock_b", p.getAutoExposureLock());
        }
        if (p.isAutoWhiteBalanceLockSupported()) {
            bundle.putBoolean("auto_white_balance_lock_b", p.getAutoWhiteBalanceLock());
        }
        bundle.putInt("exposure_compensation_index_l", p.getExposureCompensation());
        bundle.putFloat("exposure_compensation_step_d", p.getExposureCompensationStep());
        // getFocusDistances fills near, optimal and far in indexes 0, 1 and 2; an infinite
        // distance is stored as -100 so the logged value stays finite.
        float[] dis = new float[3];
        p.getFocusDistances(dis);
        for (int i = 0; i < 3; i++) {
            if (dis[i] == Float.POSITIVE_INFINITY) {
                dis[i] = -100;
            }
        }
        bundle.putFloat("focus_distance_far_index_d", dis[2]);
        bundle.putFloat("focus_distance_near_index_d", dis[0]);
        bundle.putFloat("focus_distance_optimal_index_d", dis[1]);
        // Each optional parameter is logged only when the camera reports support for it, as the
        // supported list or support flag shows.
        if (p.getSupportedAntibanding() != null) {
            bundle.putString("antibanding_s", p.getAntibanding());
        }
        if (p.getSupportedFlashModes() != null) {
            bundle.putString("flash_mode_s", p.getFlashMode());
        }
        bundle.putString("focus_mode_s", p.getFocusMode());
        if (p.getSupportedSceneModes() != null) {
            bundle.putString("scene_mode_s", p.getSceneMode());
        }
        if (p.getSupportedWhiteBalance() != null) {
            bundle.putString("white_balance_s", p.getWhiteBalance());
        }
        if (p.isZoomSupported()) {
            bundle.putInt("zoom_l", p.getZoom());
        }
        bundle.putFloat("focal_length_d", p.getFocalLength());

        bundle.putInt("width_l", width);
        bundle.putInt("height_l", height);
        bundle.putString("from_source_s", "main");
        // The two events use separate clock reads, so their take_l values can differ by one step
        // of 200 ms.
        bundle.putLong("take_l", (System.currentTimeMillis() - startTime)/200);
        bundle.putString("camera_face_s",  cameraView.getActiveCamera() ? "1" : "0");
        bundle.putInt("filter_id_l", filterInfo.id);
        bundle.putInt("timer_l",  CameraPreferences.getInstance().getCaptureDelaySound());
        bundle.putString("crop_s",  CropType.toKey(CameraPreferences.getInstance().getCropSetting()));
        bundle.putString("camera_api_s", "1");
        bundle.putBoolean("is_hdr_b",  captureMode == HdrMode.HDR);
        bundle.putString("mode_s", mode);
        CameraLog.logEvent(67240053, bundle);

        Bundle photoTake = new Bundle();
        photoTake.putString("rotation_s", String.valueOf(rotation));
        photoTake.putLong("take_l", (System.currentTimeMillis() - startTime)/200);
        photoTake.putInt("camera_face_l",  cameraView.getActiveCamera() ? 1 : 0);
        photoTake.putString("camera_api_s", "1");
        photoTake.putString("mode_s", mode);
        photoTake.putString("model_s", CameraPreferences.getInstance().isHighResolution() ? "hd" : "fast");
        photoTake.putString("flow_s", "default");
        CameraLog.logEvent(84043125, photoTake);
    }

    /**
     * A press during a countdown cancels it and brings the controls back. Otherwise a delay of 0
     * shoots at once and blocks swipes until the save; a positive delay starts the countdown and
     * hides the controls. Either way the first press clears the multi-camera indicator.
     */
    @Override
    public void onShutterClick() {

        if(countDownView == null) {
            return;
        }

        if(countDownView.isCountingDown()) {
            countDownView.cancelCountDown();
            showControls();
            return;
        }

        int sec = CameraPreferences.getInstance().getCaptureDelaySound();
        if(sec == 0) {
            GlobalFlags.lastShownTime = System.currentTimeMillis();
            startTime = System.currentTimeMillis();
            cameraView.takePhoto(photoUri);
            shutterEnabled = false;
        } else {
            countDownView.startCountDown(sec);
            hideControls();
        }

        if (multiCameraIndicate) {
            multiCameraIndicate = false;
            CameraHostActivity.multiFaceFusionEnabled = false;
            bottomLayout.setMultiCameraIndicateShow(false);
        }

        ReportHelper2.reportResult("camera_filter", "shutter", null);
        showCameraGuide();
    }

    @Override
    public int getCurrentMode() {
        return cameraView.getCameraState();
    }

    /**
     * Starts a focus at the center of the ring, if the ring is bound.
     */
    public void resetFocusRing() {
        if(focusRing != null) {
            focusRing.startFocusAtCenter();
        }
    }

    /**
     * Undoes onVisible: frees the scan helper, cancels any countdown and shows the controls,
     * pauses the view and the orientation watcher, then stops the camera after the superclass
     * pause.
     */
    @Override
    public void onLazyPause() {

        if(helper != null) {
            helper.release();
            helper = null;
        }

        if(countDownView.isCountingDown()) {
            countDownView.cancelCountDown();
            showControls();
        }

        cameraView.pause();

        if(orientationListener != null) {
            this.orientationListener.disable();
        }

        super.onLazyPause();
        cameraView.stopCamera();
    }

    @Override
    public void onTouchDown() {
        this.topMenu.dismiss();
    }

    /**
     * The crop is both recorded as active and applied to the running preview.
     */
    public void applyCropType(CropType type) {
        cameraView.setActiveCropType(type);
        cameraView.changeCropType(type);
    }

    /**
     * Unlock mode keeps its controls' space with INVISIBLE and removes the normal menu; the normal
     * mode does the opposite. The shutter button in the bottom bar stays visible.
     */
    private void hideControls() {
        if (unlockMode) {
            topMenu2.setVisibility(View.INVISIBLE);
            tipFaceLine.setVisibility(View.INVISIBLE);
            tvTipFace.setVisibility(View.INVISIBLE);
            helpIcon.setVisibility(View.INVISIBLE);
            topMenu.setVisibility(View.GONE);
        } else {
            topMenu2.setVisibility(View.GONE);
            tipFaceLine.setVisibility(View.GONE);
            tvTipFace.setVisibility(View.GONE);
            helpIcon.setVisibility(View.GONE);
            topMenu.setVisibility(View.INVISIBLE);
        }
        focusRing.setVisibility(View.INVISIBLE);
        bottomLayout.setVisibilityWithoutTakePicBtn(View.INVISIBLE);
    }

    /**
     * Undoes hideControls. With the XINLV editor the second top menu is shown in place of the
     * normal one, and the bottom bar returns only when noSetting is false.
     */
    private void showControls() {
        if (unlockMode) {
            topMenu2.setVisibility(View.VISIBLE);
            tipFaceLine.setVisibility(View.VISIBLE);
            tvTipFace.setVisibility(View.VISIBLE);
            helpIcon.setVisibility(View.VISIBLE);
            topMenu.setVisibility(View.GONE);
        } else {
            topMenu2.setVisibility(View.GONE);
            tipFaceLine.setVisibility(View.GONE);
            tvTipFace.setVisibility(View.GONE);
            helpIcon.setVisibility(View.GONE);
            if (!EditorAppHelper.isEditorInstalled(EditorAppHelper.EditorApp.XINLV)) {
                topMenu.setVisibility(View.VISIBLE);
            } else {
                topMenu2.setVisibility(View.VISIBLE);
            }
        }

        focusRing.setVisibility(View.VISIBLE);
        if(!noSetting) {
            bottomLayout.setVisibilityWithoutTakePicBtn(View.VISIBLE);
        }
    }


    /**
     * Each new focus point resets brightness. The brightness filter is added first if the chain is off.
     */
    @Override
    public void onSingleTap(int x, int y) {
        if(countDownView.isCountingDown()) {
            return; // ignore taps while the countdown is running
        }
        // The ring decides whether this tap starts a new focus; only then is brightness reset and
        // the new level pushed to the view and to GlobalFlags.zoomLevel.
        if(focusRing.startFocus(x, y, focusRing.getBrightness())) {
            focusRing.resetBrightness();
            float brightness = brightnessToFloat(focusRing.getBrightness());
            // The view's filters are removed when hasFilters returns false, and brightness is set
            // after that.
            if (!cameraView.hasFilters()) {
                cameraView.removeFilters();
            }
            cameraView.setBrightness(brightness);
            GlobalFlags.zoomLevel = brightness;
        }
    }

    // sample brightness level to [-0.5, 0.5]
    private float brightnessToFloat(int brightness) {
        // For example, ring brightness 50 gives 0.0, 20 gives -0.3 and 100 gives 0.5.
        float level = brightness * 1f / 100 + -0.5f;
        return level;
    }

    /**
     * Returns false, so onVisible never clicks the help icon itself.
     */
    private boolean shouldShowHelp() {
        return false;
    }

    /**
     * Which swipe direction picks the next filter depends on the stored orientation. At 0,
     * direction 0 is next and 1 is previous. At 90, 2 is next and 3 is previous. At -90 the pair
     * flips, and the mode switches instead while the list is hidden. Any other direction
     * resets focus unless the ring is adjusting. Other orientation values ignore swipes.
     */
    @Override
    public void onSwipe(int direction) {

        // Swipes are ignored in unlock mode, during a countdown and while a photo is being saved.
        if(unlockMode) {
            return;
        }

        if(countDownView.isCountingDown() || !shutterEnabled) {
            return;
        }

        // At orientations 0 and 90 both branches of the filter-list check pick the same neighbour;
        // only at -90 does a hidden list make the swipe switch the mode.
        if (orientation == 0) {
            if (direction == 0) {
                hideFilterGuide();
                if(bottomLayout.isFilterListShown()) {
                    bottomLayout.selectNextFilter();
                } else {
                    bottomLayout.selectNextFilter();
                }
                focusRing.cancelFocus();
            } else if (direction == 1) {
                hideFilterGuide();
                if(bottomLayout.isFilterListShown()) {
                    bottomLayout.selectPreviousFilter();
                } else {
                    bottomLayout.selectPreviousFilter();
                }
                focusRing.cancelFocus();
            } else if (!focusRing.isAdjusting()) {
                cameraView.onFocusReset();
                focusRing.cancelFocus();
            }
        } else if (orientation == 90) {
            if (direction == 2) {
                hideFilterGuide();
                if(bottomLayout.isFilterListShown()) {
                    bottomLayout.selectNextFilter();
                } else {
                    bottomLayout.selectNextFilter();
                }
                focusRing.cancelFocus();
            } else if (direction == 3) {
                hideFilterGuide();
                if(bottomLayout.isFilterListShown()) {
                    bottomLayout.selectPreviousFilter();
                } else {
                    bottomLayout.selectPreviousFilter();
                }
                focusRing.cancelFocus();
            } else if (!focusRing.isAdjusting()) {
                cameraView.onFocusReset();
                focusRing.cancelFocus();
            }
        } else if (orientation == -90) {
            if (direction == 3) {
                hideFilterGuide();
                if(bottomLayout.isFilterListShown()) {
                    bottomLayout.selectNextFilter();
                } else {
                    bottomLayout.switchModeNext();
                }
                focusRing.cancelFocus();
            } else if (direction == 2) {
                hideFilterGuide();
                if(bottomLayout.isFilterListShown()) {
                    bottomLayout.selectPreviousFilter();
                } else {
                    bottomLayout.switchModePrevious();
                }
                focusRing.cancelFocus();
            } else if (!focusRing.isAdjusting()) {
                cameraView.onFocusReset();
                focusRing.cancelFocus();
            }
        }
    }

    /**
     * Hides the filter guide and stores key_filter_guide_show as false, so loadData and
     * onActivityResult no longer show it.
     */
    public void hideFilterGuide() {
        if (cameraView != null
                && cameraView.isGuideImageVisible()) {
            cameraView.setGuideImageVisible(false);
            PrefsUtils.putBoolean("key_filter_guide_show", false);
        }
    }

    /**
     * Only changes brightness while the ring is adjusting. The drag is scaled so 200 dp vertically
     * or 180 dp sideways moves brightness by 50. For example, at density 2 and orientation 0,
     * dpToPx(200) is 400, so a 80 px upward drag gives 50 - 80/400*50 = 40, sent to the view as
     * -0.1.
     */
    @Override
    public void onScroll(float distanceX, float distanceY) {
        if(countDownView.isCountingDown() || !shutterEnabled) {
            return;
        }
        if (focusRing.isAdjusting() && orientation == 0) {
            focusRing.setBrightness((int) (focusRing.getBrightness() - (distanceY / dpToPx(200)) * 50));
            float brightness = brightnessToFloat(focusRing.getBrightness());
            if (!cameraView.hasFilters()) {
                cameraView.removeFilters();
            }
            cameraView.setBrightness(brightness);
            GlobalFlags.zoomLevel = brightness;
        } else if (focusRing.isAdjusting() && orientation == 90) {
            // At 90 a positive X distance raises brightness, and at -90 it lowers it, so the same
            // physical drag works in both landscape directions.
            focusRing.setBrightness((int) (focusRing.getBrightness() + (distanceX / dpToPx(180)) * 50));
            float brightness = brightnessToFloat(focusRing.getBrightness());
            if (!cameraView.hasFilters()) {
                cameraView.removeFilters();
            }
            cameraView.setBrightness(brightness);
            GlobalFlags.zoomLevel = brightness;
        } else if (focusRing.isAdjusting() && orientation == -90) {
            focusRing.setBrightness((int) (focusRing.getBrightness() - (distanceX / dpToPx(180)) * 50));
            float brightness = brightnessToFloat(focusRing.getBrightness());
            if (!cameraView.hasFilters()) {
                cameraView.removeFilters();
            }
            cameraView.setBrightness(brightness);
            GlobalFlags.zoomLevel = brightness;
        }
    }


    /**
     * Rounds to the nearest pixel: with density 2.75, 200 dp gives 550 + 0.5, which truncates to
     * 550.
     */
    public int dpToPx(float dp) {
        float scale = getResources().getDisplayMetrics().density;
        int pixels = (int) ((dp * scale) + 0.5f);
        return pixels;
    }

    /**
     * Scale states 0, 1 and 2 map to begin, scale and end on the zoom renderer; other states and a
     * missing renderer are ignored.
     */
    @Override
    public void onScaleState(int scaleState, ScaleGestureDetector scale) {
        FocusZoomView ringRender = cameraView.getZoomRender();
        if(ringRender == null) {
            return;
        }
        switch(scaleState) {
            case 0:
                ringRender.onScaleBegin(scale);
                break;
            case 1:
                ringRender.onScale(scale);
                break;
            case 2:
                ringRender.onScaleEnd(scale);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // If write storage permission is granted, the arguments are read again before any request
        // code is handled, so unlock state and thumbnails can change on any result.
        if (activity != null) {
            PermissionFlag flag = PermissionManager.getInstance(activity).checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (PermissionFlag.FLAG_PERMISSIOIN_ACCEPT == flag) {
                loadArguments();
            }
        }
        // Request 1640 is the document-tree pick started by openDocumentTree. A granted external
        // tree becomes the storage root with persisted read and write access; any other outcome
        // turns SD saving off and shows a failure toast.
        if(requestCode == 1640) {
            if(resultCode == Activity.RESULT_OK) {
                Uri uri = data.getData();
                if (FeatureFlags.safEnabled) {
                    // With SAF disabled, a successful result here changes nothing.
                    if (StorageUtils.isExternalTreeUri(uri)) {
                        StorageUtils.setStorageRoot(uri.toString());
                        getAppContext().getContentResolver().takePersistableUriPermission(Uri.parse(uri.toString()), Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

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
            if (!unlockMode && !EditorAppHelper.isEditorInstalled(EditorAppHelper.EditorApp.XINLV)) {
                CameraGuideHelper.showModeGuide(activity, 1);
            }
            if (!unlockMode && EditorAppHelper.isEditorInstalled(EditorAppHelper.EditorApp.XINLV)
                    && !FilterManager.getFilterMap(1).isEmpty()) {
                boolean guideShowed = PrefsUtils.getBoolean("key_filter_guide_show", true);
                if (guideShowed) {
                    cameraView.setGuideImageVisible(true);
                }
            }
        }
    }

    /**
     * Matches the dark styling that onModeChanged sets to the crop the preview ended up with; any
     * other crop leaves the styling as it was.
     */
    @Override
    public void onPreviewReady() {
        if(CropType.CROP_TYPE_1_1.equals(cameraView.getSelectedCrop())) {
            topMenu.setDarkMode(true);
            bottomLayout.setFilterButtonDark(true);
        } else if(CropType.CROP_TYPE_4_3.equals(cameraView.getSelectedCrop())) {
            topMenu.setDarkMode(false);
            bottomLayout.setFilterButtonDark(true);
        } else if(CropType.CROP_TYPE_16_9.equals(cameraView.getSelectedCrop())) {
            topMenu.setDarkMode(false);
            bottomLayout.setFilterButtonDark(false);
        }
    }

    /**
     * Preference file and key of the help flag, which onHelpClicked sets to false.
     */
    private final String helpPrefName = "help_name";
    private final String showHelpTipKey = "show_help_tip";
    private View helpIcon;

    private boolean fullCover = false;

    /**
     * Attached to the help icon only in unlock mode, where that icon is shown.
     */
    private View.OnClickListener helpClickListener = this::onHelpClicked;

    private void onHelpClicked(View view) {
        DialogRegistry.show(new HelpTip(getActivity()));
        CommonSharedPrefs.putBoolean(helpPrefName, getContext(), showHelpTipKey, false);
    }

    /**
     * Only runs with SAF enabled. Its result comes back to onActivityResult as request 1640;
     * failing to start the picker turns SD saving off and shows the failure toast.
     */
    private void openDocumentTree() {
        if (FeatureFlags.safEnabled) {
            try {
                Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
                // This extra asks the system picker to show advanced storage locations such as the
                // SD card.
                intent.putExtra("android.content.extra.SHOW_ADVANCED", true);
                startActivityForResult(intent, 1640);
            } catch (Exception e) {
                CameraPreferences.getInstance().setSaveInSdCard(false);
                ToastUtils.showToastWithDuration(activity, SdkFacade.getContext().getString(com.camera.menu.R.string.authorization_failed), Toast.LENGTH_LONG);
            }
        }
    }

    /**
     * The destroy listener is told before the superclass teardown runs.
     */
    @Override
    public void onDestroy() {
        if(destroyListener != null) {
            destroyListener.onDestroyed();
        }
        super.onDestroy();
    }

    /**
     * The camera view is destroyed here, so loadData has to run again before it can be used.
     */
    @Override
    public void onUnload() {
        super.onUnload();
        cameraView.destroy();
        if(pendingTask != null) {
            pendingTask = null;
        }
    }

    // --< OrientationWatcher listener >--

    @Override
    public void setOrientation(int val) {
        // With the XINLV editor installed, orientation changes are ignored completely, so the
        // stored orientation keeps its previous value.
        if (EditorAppHelper.isEditorInstalled(EditorAppHelper.EditorApp.XINLV)) {
            return;
        }
        cameraView.setOrientation(val);

        // Angles that don't snap to a supported direction give -1 and are skipped; snapped angles
        // are turned into an index through VertexData.orientationMap, and that index drives the UI
        // rotation.
        int directionVal = CameraUtils.snapToPortraitAngle(val);
        if(directionVal != -1) {
            int index = VertexData.orientationMap.get(directionVal);
            applyOrientation(index);
            cameraView.setIconOrientation(index);
        }
    }

    /**
     * Rotates the menu tint, bottom bar and focus ring only when the index changes, so repeated
     * sensor readings with the same result do nothing.
     */
    private void applyOrientation(int val) {
        if (val != orientation) {
            this.topMenu.setTint(val);
            this.bottomLayout.setBottomStyle(val);
            this.focusRing.rotateTo(val);
            // store the latest orientation
            orientation = val;
        }
    }

    /**
     * Handles the cancel result of tips dialogs by their id: 0 finishes the activity, 1 opens this
     * app's system settings page if some activity can handle it, 2 starts the SD card tree picker,
     * and 3 opens SettingsActivity.
     */
    @Override
    public void onCancelled(int id) {
        switch(id) {
            case 0:
                activity.finish();
                break;
            case 1: {
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
                if (intent.resolveActivity(activity.getPackageManager()) != null) {
                    startActivity(intent);
                }
                break;
            }
            case 2: {
                openDocumentTree();
                break;
            }
            case 3: {
                startActivity(new Intent(activity, SettingsActivity.class));
                break;
            }
        }
    }

    /**
     * For the SD card dialog (id 2) this result turns SD saving off; other ids do nothing.
     */
    @Override
    public void onEnabled(int id) {
        if (id == 2) {
            CameraPreferences.getInstance().setSaveInSdCard(false);
        }
    }

    /**
     * Returns false for every touch, so the gesture handler keeps processing every event.
     */
    @Override
    public boolean onTouchIntercept(MotionEvent event) {
        return false;
    }

    @Override
    public void onCameraUpdated() {
    }

    @Override
    public void onPhotoTaken() {
    }


}
