/*
 * Shows the photo that was just taken and lets the user save, share, publish, edit or go back.
 * loadData sets the layout, binds views and posts initAfterLayout, which reads the arguments,
 * wires the click handlers and decodes the image on a background thread into resultBitmap. The
 * bitmap is shown in the PhotoPageView, or in a plain ImageView when the editor app is installed.
 * The save, share, publish and edit handlers first run saveImage, which writes resultBitmap to
 * files off the UI thread and then calls a SaveSuccessListener on the UI thread. That follow-up
 * passes savedImagePath and noWatermarkImagePath to the next screen and then leaves. readArguments
 * must run before decoding, because decodeImage reads key, filterId and imagePath.
 */
package renmera;

import com.fennomex.camera.base.DensityUtils;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;

import bolts.Task;

import com.camera.lite.business.filter.FilterManager;
import com.belsaren.picku.free.CameraApp;
import com.belsaren.picku.free.community.activity.PublishBeanActionsKt;
import com.belsaren.picku.free.community.bean.PublishBean;
import com.belsaren.picku.free.model.StatisticInfo;
import com.belsaren.picku.free.square.bean.Mission;
import com.fennomex.camera.base.LazyFragment;
import com.fennomex.camera.common.util.BitmapUtil;
import com.fennomex.camera.lite.EditorAppHelper;
import com.fennomex.camera.lite.R;
import com.fennomex.camera.lite.ShareHelper;
import com.fennomex.camera.lite.square.SquareManager;
import com.fennomex.camera.lite.utils.CameraPreferences;
import com.fennomex.camera.lite.utils.CameraUtils;
import com.fennomex.camera.lite.utils.ClickUtils;
import com.fennomex.camera.lite.utils.StorageUtils;
import java.util.concurrent.Future;

/**
 * 主要相机界面拍照结束界面
 */
public class CameraCompleteFragment extends LazyFragment implements BackPressHandler, TipsDialog.ResultListener {

    /**
     * Page name sent with the open and result reports for this screen.
     */
    private static final String REPORT_PAGE = "camera_result";
    private static final String EDIT_MODE = "EDIT_MODE";
    /**
     * Preference key that records whether the save tip has already been shown.
     */
    private static final String SP_TP_C_TO_S = "sp_tp_c_to_s";

    private PhotoPageView showPhotoView;
    private ImageView cameraBackButton;
    private ImageView backButton;
    private ImageView saveButton;
    private ImageView shareButton;
    private TextView shareTitle;
    private View menuLayout;
    private View cameraFrameLayout;
    private ImageView cameraFrameImage;
    private View saveLayout;
    /**
     * Comes from the arguments and serves as the last decode source; once a save succeeds,
     * saveImage overwrites it with the saved file path.
     */
    private String imagePath;//需要修改的图片路径
    private String form_source;
    /**
     * Key of the pending load in FutureCache. decodeImage removes that entry, so each load is used
     * only once.
     */
    private String key;
    private CameraHostActivity activity;
    private FeatureTip tipPopup;
    /**
     * Written on the UI thread in onImageLoaded, then read by saveToFile on a background thread.
     */
    private Bitmap resultBitmap;
    /**
     * True when the photo's height/width ratio is at most 1.7. It selects the shorter layout and
     * dark icon tint.
     */
    private boolean isShortImage;
    private Animation slideInAnimation;
    private int filterId;
    private boolean fromGallery;
    private SquareBundleBean editInfo;
    /**
     * When true, leaving calls finish() on the activity; otherwise it goes through
     * onBackPressed().
     */
    private boolean autoFinish;
    private ImageView photoView;
    private View bottomToolContainer;
    private LoadingCircleView photoEditor;
    private boolean saveNeeded = true;
    private boolean usesImagePath = false;
    /**
     * Set to the file path when decoding falls back to imagePath, and to the result of saveToFile
     * after a save. The share, publish and result screens receive this path.
     */
    private String savedImagePath = null;
    /**
     * Comes from the arguments and is overwritten by saveToFile. While a file exists at this path,
     * saveImage skips saving and calls its listener at once.
     */
    private String noWatermarkImagePath = null;
    /**
     * In the gallery flow, 20 returns the image as result 3003 and 21 shares it to a platform; any
     * value above 0 hides the share button and makes save finish through saveOrPublish.
     */
    private int editMode;//编辑模式
    /**
     * Created only when the square is available and the screen is not in publish mode;
     * handleFinish looks up mission 2 in it.
     */
    private MissionListCache missionLoader;
    /**
     * saveImage calls this on the UI thread once the image file exists.
     */
    interface SaveSuccessListener {
        void onSaveSuccess();
    }

    /**
     * Shows the tip only once per install. It returns early if the preference is already set or
     * the fragment has no context.
     */
    private void showSaveTip(View anchor) {
        boolean isTipShown = CameraPreferences.getInstance().getBooleanValue(SP_TP_C_TO_S);
        if (isTipShown) {
            return;
        }
        if (getContext() == null) {
            return;
        }
        tipPopup = new FeatureTip.Builder(getContext())
                .setAnchor(anchor)
                .setPadding(48)
                .setColor(ContextCompat.getColor(getContext(), com.camera.menu.R.color.permission_color_done_btn))
                .setLayoutRes(R.layout.item_layout_takephoto_tip)
                .setTextRes(R.string.click_save_to_img)
                .setArrowWidth(DensityUtils.dp(13))
                .setArrowHeight(DensityUtils.dp(6))
                .setCancelable(true)
                .setOutsideTouchable(true)
                .setFocusable(true)
                .setClippingEnabled(true)
                .build();
        tipPopup.show();
        // The flag is written right after showing, so the tip does not come back even if it is
        // dismissed at once.
        CameraPreferences.getInstance().putBooleanValue(SP_TP_C_TO_S, true);
    }

    /**
     * ClickUtils filters repeated taps; when allowed, the host activity handles the back step.
     */
    private void exitIfPermitted() {
        if (!ClickUtils.isClickAllowed()) {
            return;
        }
        activity.onBackPressed();
    }

    /**
     * Gallery flow: editMode 21 shares imagePath to a platform, 20 returns it as a Uri with result
     * 3003, and other values open a text share of the plain copy; after that the activity
     * finishes. Camera flow: publish mode opens the upload screen; otherwise the photo is
     * published through the square or shown on the result screen, and the fragment leaves 100 ms
     * later.
     */
    private void handleFinish() {
        if (fromGallery) {
            if (editMode == 21) {
                final StatisticInfo mInfo = new StatisticInfo();
                mInfo.fromSource = form_source;
                mInfo.pageName = "photograph_edit_page";
                ShareHelper.shareToPlatform(getContext(), mInfo, imagePath);
            } else if (editMode == 20) {
                if (this.getActivity() != null) {
                    Intent intent = new Intent();
                    intent.setData(Uri.parse(imagePath));
                    this.getActivity().setResult(3003, intent);
                    this.getActivity().finish();
                }
            } else {
                ShareHelper.shareText(activity, noWatermarkImagePath, "photograph_edit_page", form_source);
            }

            if (this.getActivity() != null) {
                this.getActivity().finish();
            }
        } else {
            if (isPublishMode()) {
                // Request code 10001 is the one onActivityResult routes to onPublishResult.
                UploadMomentActivity.start(activity, 10001, savedImagePath, editInfo.getTime(), null, 0, "photograph_page", "");
            } else {
                StatisticInfo mInfo = new StatisticInfo();
                mInfo.fromSource = "photograph_page";
                Mission mission = null;
                if (null != missionLoader) {
                    // Mission stays null when missionLoader was never created, that is when the
                    // square is unavailable or the screen is in publish mode.
                    mission = missionLoader.findMission(2);
                }
                
                if (SquareManager.isAvailable()) {
                    PublishBean publishBean = new PublishBean();
                    publishBean.setImagePath(savedImagePath);
                    publishBean.setFromSource("camera");
                    PublishBeanActionsKt.publishFromContext(activity, publishBean, mInfo);
                }
                else {
                    ImageResultLauncher.launch(activity, savedImagePath, noWatermarkImagePath, mInfo, mission);
                }
                showPhotoView.postDelayed(this::dismissAndExit, 100);
            }
        }
    }

    /**
     * Returns quietly if the fragment has lost its host.
     */
    private void dismissAndExit() {
        if (activity != null) {
            if (autoFinish) {
                activity.finish();
            } else {
                activity.onBackPressed();
            }
        }
    }


    private void saveAndLeave() {
        if (!ClickUtils.isClickAllowed()) {
            return;
        }
        // Cleared before handleFinish so the flag is already down when the next screen is
        // launched.
        saveNeeded = false;
        handleFinish();
    }

    @Override
    protected void onVisible() {
        super.onVisible();
    }

    private void openEditPageAndExit() {
        // autoFinish is also passed to the share helper, and this screen leaves 100 ms later
        // through finishOrBack.
        ShareHelper.shareTextWithFlag(activity, noWatermarkImagePath, "photograph_edit_page", form_source, autoFinish);
        showPhotoView.postDelayed(this::finishOrBack, 100);

    }

    private void finishOrBack() {
        if (activity != null) {
            if (autoFinish) {
                activity.finish();
            } else {
                activity.onBackPressed();
            }
        }
    }

    private void openEditPageIfAllowed() {
        if (!ClickUtils.isClickAllowed()) {
            return;
        }
        // Photos that came from the gallery never open the edit page from here.
        if (fromGallery) {
            return;
        }
        saveNeeded = false;
        openEditPageAndExit();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a CameraHostActivity; any other host throws ClassCastException at
        // attach time.
        activity = (CameraHostActivity) context;
    }

    @Override
    protected void loadData(Bundle savedInstanceState) {
        super.loadData(savedInstanceState);
        setRootLayout(R.layout.fragment_camera_complete);
        // Must be set before bindViews and loadMissionIfNeeded, because both call isPublishMode.
        // At this point fromGallery is still false, since readArguments runs later in
        // initAfterLayout.
        editInfo = SourceHolder.getSquareBundle();

        // The posted tasks run after this method returns, so the synchronous bindViews below has
        // filled the view fields by then.
        postLayoutTasks(getRootView());
        bindViews();
        loadMissionIfNeeded();
        ReportHelper2.reportOpen(REPORT_PAGE, "");
    }

    private void loadMissionIfNeeded() {
        if (!SquareManager.isAvailable()) return;
        if (isPublishMode()) return;
        missionLoader = new MissionListCache();
        // Passing null means no callback is given; findMission is only asked later, in
        // handleFinish.
        missionLoader.loadMissions(null);
    }

    private void postLayoutTasks(View rootView) {
        // Runs on the next pass of the message loop, once the root view is attached.
        rootView.post(this::initAfterLayout);

        rootView.postDelayed(() -> {
            showBottomTools();
            // The tip is skipped in publish mode and whenever the editor app is installed.
            if (!isPublishMode() && !EditorAppHelper.isEditorInstalled(EditorAppHelper.EditorApp.XINLV)) {
                showSaveTip(saveLayout);
            }
        }, 300);
    }

    /**
     * readArguments runs first because bindClickListeners reads editMode and loadBitmapAsync needs
     * key, filterId and imagePath.
     */
    private void initAfterLayout() {
        readArguments();
        bindClickListeners();
        loadBitmapAsync();
    }

    private void bindViews() {
        showPhotoView = (PhotoPageView) findViewInRoot(R.id.show_photo_view);
        saveLayout = findViewInRoot(R.id.fl_save);
        cameraFrameLayout = findViewInRoot(R.id.ll_camera_frame);
        menuLayout = findViewInRoot(org.natural.R.id.menu_layout);
        cameraBackButton = (ImageView) findViewInRoot(R.id.iv_camera_back);
        cameraFrameImage = (ImageView) findViewInRoot(R.id.iv_camera_frame);
        bottomToolContainer = findViewInRoot(R.id.rl_bottom_tool_container);
        backButton = (ImageView) findViewInRoot(org.natural.R.id.iv_back);
        saveButton = (ImageView) findViewInRoot(R.id.iv_camera_photo_save);
        shareButton = (ImageView) findViewInRoot(R.id.iv_camera_photo_share);
        shareTitle = (TextView) findViewInRoot(R.id.iv_camera_photo_share_title);
        photoView = (ImageView) findViewInRoot(R.id.iv_photo_view);
        photoEditor = (LoadingCircleView) findViewInRoot(com.renmera.photo.editor.R.id.loading_view);

        View cameraSaveView = findViewInRoot(R.id.camera_save);
        View publishView = findViewInRoot(R.id.tv_publish);
        // In publish mode the publish label replaces the save label, but only when both views
        // exist in the layout.
        if (isPublishMode() && null != publishView && null != cameraSaveView) {
            publishView.setVisibility(View.VISIBLE);
            cameraSaveView.setVisibility(View.GONE);
        }

        // With the editor app installed, the layout switches to the bottom tool container and the
        // plain photoView instead of PhotoPageView.
        if (EditorAppHelper.isEditorInstalled(EditorAppHelper.EditorApp.XINLV)) {
            bottomToolContainer.setVisibility(View.VISIBLE);
            menuLayout.setVisibility(View.GONE);
            backButton.setVisibility(View.VISIBLE);
            showPhotoView.setVisibility(View.GONE);
            photoView.setVisibility(View.VISIBLE);
            // Posted so the height change runs after photoView's current layout pass.
            photoView.post(this::adjustPhotoViewHeight);
        }
    }

    /**
     * Sets the height to 4:3 of the screen width, but only when the screen height minus 140 dp has
     * more room than that. Example: 1080 px width gives 1440; with 2340 px height and 140 dp equal
     * to 420 px, the maximum is 1920. Since 1920 > 1440, the height becomes 1440 and the ABOVE
     * rule is dropped; otherwise the layout is left as it is.
     */
    private void adjustPhotoViewHeight() {
        RelativeLayout.LayoutParams layoutLP = (RelativeLayout.LayoutParams) photoView.getLayoutParams();
        layoutLP.topMargin = 0;

        int targetHeight = (int) (CameraUtils.getScreenWidth(CameraApp.getGlobalContext()) * 4.0f / 3.0f);

        int maxHeight = (int) (CameraUtils.getScreenHeight(CameraApp.getGlobalContext())
                - CameraUtils.dpToPx(CameraApp.getGlobalContext(), 140f));


        if (maxHeight > targetHeight) {
            layoutLP.removeRule(RelativeLayout.ABOVE);
            layoutLP.height = targetHeight;
            photoView.setLayoutParams(layoutLP);
        }
    }

    private void bindClickListeners() {
        // Save, share, the save layout and the frame button each start with saveImage before their
        // own follow-up runs.
        saveButton.setOnClickListener(this::onSaveClicked);

        shareButton.setOnClickListener(this::onShareClicked);

        if (editMode > 0) {
            shareButton.setVisibility(View.GONE);
            shareTitle.setVisibility(View.GONE);
        } else {
            shareButton.setVisibility(View.VISIBLE);
            shareTitle.setVisibility(View.VISIBLE);
        }

        // The save layout leads into the publish path, not the plain save path.
        saveLayout.setOnClickListener(this::onPublishClicked);

        cameraFrameLayout.setOnClickListener(this::onEditClicked);

        // Looked up here rather than in bindViews; the layout may not contain it, hence the null
        // check below.
        View cameraBackLayout = findViewInRoot(R.id.ll_camera_back);

        backButton.setOnClickListener(this::onBackClicked);

        if (cameraBackLayout != null) {
            cameraBackLayout.setOnClickListener(this::onCloseClicked);
        }
    }

    private void onSaveClicked(View v) {
        ReportHelper2.reportResult(REPORT_PAGE, "save", null);
        // saveImage hides this loading view itself on its early returns and on failure; the
        // success callbacks hide it too.
        photoEditor.showLoading();
        saveImage(this::onSaveDone);
    }

    private void onSaveDone() {
        photoEditor.hideLoading();
        // With editMode above 0, save finishes through saveOrPublish and handleFinish instead of
        // the toast-and-back path.
        if (editMode > 0) {
            saveOrPublish();
        } else {
            ToastUtils.showToastOnUi(getContext(), getString(R.string.save_pic_to_gallery));
            saveNeeded = false;
            exitIfPermitted();
        }
    }

    private void onShareClicked(View v) {
        photoEditor.showLoading();
        // The share sheet needs savedImagePath, so the file is written first.
        saveImage(this::shareImage);
    }

    private void shareImage() {
        photoEditor.hideLoading();
        ReportHelper2.reportResult(REPORT_PAGE, "share", null);
        StatisticInfo mInfo = new StatisticInfo();
        mInfo.fromSource = "photograph_page";
        // Opens the share screen for the saved file, with no extra watermark added.
        ShareActivity.ShareBuilder.create("cutout_edit_page")
                .setShareStyle(1)
                .setShareAppNum(3)
                .setAddWatermark(false)
                .setUiStyle(2)
                .setFromSource("")
                .setStatisticInfo(mInfo)
                .setImagePath(savedImagePath)
                .startActivity(activity);
    }

    private void onPublishClicked(View v) {
        photoEditor.showLoading();
        saveImage(this::onPublishDone);
    }

    private void onPublishDone() {
        photoEditor.hideLoading();
        saveOrPublish();
    }

    private void onEditClicked(View v) {
        // Unlike the other buttons, no loading view is shown here, although onEditDone still calls
        // hideLoading.
        saveImage(this::onEditDone);
    }

    private void onEditDone() {
        photoEditor.hideLoading();
        openEditPageIfAllowed();
        // The report is sent even when openEditPageIfAllowed returned early.
        ReportHelper2.reportClose("photo_edit_btn", "photograph_edit_page");
    }

    private void onBackClicked(View v) {
        exitWithTrack();
    }

    private void onCloseClicked(View v) {
        exitWithTrack();
    }


    private void saveOrPublish() {
        // saveAndLeave may do nothing because of the click filter, but the report below is still
        // sent.
        saveAndLeave();
        if (isPublishMode()) {
            ReportHelper2.reportClose("publish", "photograph_edit_page");
        } else {
            ReportHelper2.reportClose("save_btn", "photograph_edit_page");
        }
    }

    private void exitWithTrack() {
        // The back report is sent even if the click filter blocked the exit.
        exitIfPermitted();
        ReportHelper2.reportClose("back_btn", "photograph_edit_page");
    }

    private void readArguments() {
        if (getArguments() != null) {
            key = getArguments().getString("key_str");
            imagePath = getArguments().getString("image_path");
            noWatermarkImagePath = getArguments().getString("no_water_mark_image_path");
            form_source = getArguments().getString("form_source");
            // Defaults to the default filter's id, which means decodeImage adds no extra filter
            // pass.
            filterId = getArguments().getInt("filter_id", FilterManager.getDefaultFilter().id);
            fromGallery = getArguments().getBoolean("gallery_to_camera", false);
            autoFinish = getArguments().getBoolean("isAutoFinish", false);
            editMode = getArguments().getInt(EDIT_MODE, 0);
            // Reported only when arguments are present; loadData sends a separate open report for
            // this page.
            ReportHelper2.reportOpen("photograph_edit_page", form_source);
            if (fromGallery) {
                cameraFrameImage.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * On API 17 and above this is the real display size, system bars included. The result bounds
     * bitmap decoding and drives the margin math in onImageLoaded.
     */
    private Point getScreenSize() {
        Display display = activity.getWindowManager().getDefaultDisplay();
        Point point = new Point();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            display.getRealSize(point);
        } else {
            display.getSize(point);
        }
        return point;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 10001 is the request code handleFinish uses to start the upload screen.
        if (requestCode == 10001) {
            onPublishResult(resultCode);
        }
    }

    /**
     * Decoding runs off the UI thread. The continuation runs on the UI thread and sees a null
     * result if decodeImage throws.
     */
    private void loadBitmapAsync() {
        Task.callInBackground(this::decodeImage).continueWith(this::onImageLoaded, Task.UI_THREAD_EXECUTOR);
    }

    /**
     * Tries three sources in order: a decoder that needs processing (decode, then its filter, then
     * its post filter), raw bytes scaled to the screen, then the file at imagePath. If a
     * non-default filterId was given, one more filter pass follows. Returns null when no source
     * yields a bitmap.
     */
    private Bitmap decodeImage() throws Exception {
        Bitmap bitmap = null;
        // Removing the entry means a second decode with the same key finds no future.
        Future<LoadTask> future = FutureCache.getInstance().removeFuture(key);
        // get() blocks until the load finishes; this is acceptable only because loadBitmapAsync
        // runs this method on a background thread.
        LoadTask loadTask = future == null ? null : future.get();
        byte[] data = loadTask == null ? null : loadTask.getBytes();
        ImageDecoder decoder = loadTask == null ? null : loadTask.getDecoder();
        if (decoder != null && decoder.needsProcessing()) {
            bitmap = decoder.decode(data);
            if (decoder.createFilter() != null) {
                bitmap = applyFilter(decoder.createFilter(), bitmap);
            }
            if (decoder.createPostFilter() != null) {
                bitmap = applyFilter(decoder.createPostFilter(), bitmap);
            }
        } else if (data != null) {
            Point point = getScreenSize();
            bitmap = BitmapUtil.decodeByteArray(data, point.x, point.y, true);
        } else if (!TextUtils.isEmpty(imagePath)) {
            usesImagePath = true;
            // When the file itself was decoded, its path counts as the saved path until a real
            // save replaces it.
            savedImagePath = imagePath;
            Point point = getScreenSize();
            bitmap = BitmapUtil.decodeFile(imagePath, point.x, point.y, true);
        }
        // This pass comes on top of any decoder filters.
        if (filterId != FilterManager.getDefaultFilter().id && bitmap != null) {
            GlFilter filter = FilterManager.createImageFilter(activity, FilterManager.getFilter(filterId));
            bitmap = applyFilter(filter, bitmap);
        }
        return bitmap;
    }

    /**
     * Photos taller than 1.7 times their width fill the view and get white icons. Shorter photos
     * get a bottom margin that fits them to about 4:3 of the screen width, plus dark icons. A null
     * result shows a toast and goes back.
     */
    private Object onImageLoaded(Task task) throws Exception {
        resultBitmap = (Bitmap) task.getResult();
        if (resultBitmap != null) {
            if (EditorAppHelper.isEditorInstalled(EditorAppHelper.EditorApp.XINLV) && photoView != null) {
                photoView.setImageBitmap(resultBitmap);
                // The editor layout returns here, skipping both the icon tint and the dismissal of
                // the loading dialog.
                return null;
            }

            // Example: a 1080x2340 photo gives 2.17, so it is tall; a 3000x4000 photo gives 1.33,
            // so it is short.
            if ((float) resultBitmap.getHeight() / resultBitmap.getWidth() > 1.7f) {
                isShortImage = false;
                showPhotoView.post(this::showPhotoBitmap);
                showPhotoView.post(this::revealPhoto);
            } else {
                isShortImage = true;
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) showPhotoView.getLayoutParams();
                Point point = getScreenSize();
                float ratio = point.y / (float) point.x;
                if (ratio > 1.8) {
                    // Example: on a 1080x2340 screen (ratio 2.17), the margin is 2340 - 1533.6,
                    // truncated to 806 px.
                    layoutParams.setMargins(0, 0, 0, (int) (point.y - point.x * 1.42f));
                } else {
                    // Example: on a 1080x1920 screen (ratio 1.78), the margin is 1920 - 1436.4,
                    // truncated to 483 px.
                    layoutParams.setMargins(0, 0, 0, (int) (point.y - point.x * 1.33f));
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    layoutParams.removeRule(RelativeLayout.ABOVE);
                }

                showPhotoView.setLayoutParams(layoutParams);
                showPhotoView.post(this::showPhotoBitmap);
                // The view is revealed 250 ms later, after the new margins have been applied.
                showPhotoView.postDelayed(this::revealPhotoAfterDelay, 250);
            }

            updateIconTint(isShortImage);
        } else {
            ToastUtils.showToastWithDuration(activity, activity.getString(com.camera.menu.R.string.delete_fail), 1);
            activity.onBackPressed();
        }
        return null;
    }

    private void showPhotoBitmap() {
        //图片层加载图片
        showPhotoView.setImage(resultBitmap);
        showPhotoView.show();
    }

    private void revealPhotoAfterDelay() {
        // The loading dialog is found by its "Loading" tag and dismissed only while it is visible.
        final LoadingDialogFragment loadingFragment = (LoadingDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("Loading");
        if (loadingFragment != null && loadingFragment.isVisible()) {
            loadingFragment.dismissWithTransition();
        }
        showPhotoView.setVisibility(View.VISIBLE);
    }

    private void revealPhoto() {
        final LoadingDialogFragment loadingFragment = (LoadingDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("Loading");
        if (loadingFragment != null && loadingFragment.isVisible()) {
            loadingFragment.dismissWithTransition();
        }
        showPhotoView.setVisibility(View.VISIBLE);
    }


    /**
     * Renders the bitmap through the filter offscreen at the same size, reads back the result and
     * releases the GL objects. On OutOfMemoryError it returns the input bitmap unfiltered.
     */
    private Bitmap applyFilter(GlFilter filter, Bitmap bitmap) {
        ImageRenderer renderer = null;
        OffscreenRenderer offscreenRenderer = null;
        try {
            renderer = new ImageRenderer(filter);
            offscreenRenderer = new OffscreenRenderer(bitmap.getWidth(), bitmap.getHeight());
            offscreenRenderer.setRenderer(renderer);
            renderer.setImage(bitmap, false);
            Bitmap filtered = offscreenRenderer.getBitmap();
            filter.destroy();
            renderer.deleteTexture();
            offscreenRenderer.release();
            return filtered;
        } catch (OutOfMemoryError ignored) {
            if (offscreenRenderer != null) {
                filter.destroy();
                renderer.deleteTexture();
                offscreenRenderer.release();
            }
            return bitmap;
        }
    }

    private void saveImage(final SaveSuccessListener saveSuccessListener) {
        // If the plain copy already exists, the listener runs at once, so repeated taps reuse the
        // first save.
        if (StorageUtils.fileExists(noWatermarkImagePath)) {
            if (saveSuccessListener != null) {
                saveSuccessListener.onSaveSuccess();
            }
            return;
        }
        int saveLocationType = StorageUtils.getSaveLocationType();
        // Save location type 2 opens the location dialog and type 1 shows a storage toast. Both
        // stop without calling the listener.
        if (saveLocationType == 2) {
            photoEditor.hideLoading();
            showSaveLocationDialog();
            return;
        } else if (saveLocationType == 1) {
            photoEditor.hideLoading();
            ToastUtils.showToastWithDuration(activity, SdkFacade.getContext().getString(com.camera.menu.R.string.not_enough_storage), 1);
            return;
        }
        // Blocks further publish taps until the continuation below restores clickability, whether
        // the save failed or succeeded.
        saveLayout.setClickable(false);
        Task.callInBackground(this::saveToFile).continueWith(task -> {
            saveLayout.setClickable(true);
            // On failure or cancellation, only the loading view is hidden and the listener is
            // never called.
            if (task.isFaulted() || task.isCancelled()) {
                photoEditor.hideLoading();
                return null;
            }
            savedImagePath = (String) task.getResult();
            // Both paths now point to the written file, so later shares and edits use it.
            imagePath = (String) task.getResult();
            clearDownListener();
            if (null != saveSuccessListener) {
                saveSuccessListener.onSaveSuccess();
            }
            return null;
        }, Task.UI_THREAD_EXECUTOR);
    }

    private String saveToFile() throws Exception {
        // Runs on a background thread. The first result becomes noWatermarkImagePath;
        // ImageCacheUtil then gets the current savedImagePath, the bitmap and the watermark
        // preference, and execute's return value becomes the saved path.
        noWatermarkImagePath = ImageCacheUtil.saveBitmap(EditorAppHelper.getAppContext(), resultBitmap, false);

        ImageCacheUtil canvasUtil = new ImageCacheUtil(
                activity.getBaseContext(),
                savedImagePath,
                resultBitmap,
                CameraPreferences.getInstance().isWaterMarkEnabled()
        );

        return canvasUtil.execute();
    }

    private void clearDownListener() {
        showPhotoView.setDownListner(null);
    }

    private void showSaveLocationDialog() {
        FragmentManager fm = activity.getSupportFragmentManager();
        String title = getString(com.camera.menu.R.string.setting_save_location);
        String description = getString(com.camera.menu.R.string.setting_save_location_description);
        String cancel = getString(com.camera.menu.R.string.camera_internal_cancel);
        String gallery = getString(com.camera.menu.R.string.ok);
        // Dialog id 3 comes back through onCancelled, which opens the settings screen for that id.
        TipsDialog fragment = TipsDialog.newInstance(activity, title, description, 3, cancel, gallery, true, true);
        fragment.setListener(this);
        fragment.show(fm, "sdCardSaveLocationDialog");
    }

    /**
     * Dark tint for short photos and white tint for tall ones, applied to both the back and frame
     * icons.
     */
    private void updateIconTint(boolean isShortImage) {
        if (isShortImage) {
            cameraBackButton.setColorFilter(Color.BLACK);
            cameraFrameImage.setColorFilter(Color.BLACK);
        } else {
            cameraBackButton.setColorFilter(Color.WHITE);
            cameraFrameImage.setColorFilter(Color.WHITE);
        }
    }

    private void showBottomTools() {
        // With the editor app installed, the bottom container just appears; otherwise the menu
        // slides in from below.
        if (EditorAppHelper.isEditorInstalled(EditorAppHelper.EditorApp.XINLV)) {
            bottomToolContainer.setVisibility(View.VISIBLE);
        } else {
            menuLayout.setVisibility(View.VISIBLE);
            slideInView(menuLayout);
        }
    }

    private void slideInView(final View view) {
        // The animation is built once and reused: it slides up from one own-height below to its
        // place in 300 ms. Its listener is replaced on each call.
        if (slideInAnimation == null) {
            slideInAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f);
            slideInAnimation.setDuration(300);
        }
        slideInAnimation.setAnimationListener(new AnimationListenerAdapter() {
            @Override
            public void onAnimationEnd(Animation animation) {
                super.onAnimationEnd(animation);
                view.setVisibility(View.VISIBLE);
            }
        });
        view.startAnimation(slideInAnimation);
    }

    @Override
    public void onEnabled(int id) {

    }

    @Override
    public void onCancelled(int id) {
        // Id -1 leaves the screen and id 3 opens settings; any other id is ignored.
        if (id != -1) {
            if (id == 3) {
                startActivity(new Intent(activity, SettingsActivity.class));
            }
        } else {
            exitActivity();
        }
    }

    private void exitActivity() {
        activity.onBackPressed();
    }

    @Override
    public boolean handleBackPress() {
        // Dismisses the tip if it is showing, then always returns false.
        if (tipPopup != null && tipPopup.isShowing()) {
            tipPopup.dismiss();
            tipPopup = null;
        }

        return false;
    }

    private boolean isPublishMode() {
        // True only outside the gallery flow when editInfo has extraFlag 2.
        if (!fromGallery && null != editInfo) {
            return editInfo.extraFlag == 2;
        }
        return false;
    }

    private void onPublishResult(int resultCode) {
        if (null == activity) return;
        // Both the saved and the plain paths go to the upload screen's result handler; nothing
        // happens once the fragment is detached.
        UploadMomentActivity.handleResult(activity, resultCode, savedImagePath, noWatermarkImagePath);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
