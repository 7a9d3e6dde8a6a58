/*
 * Runs a page where the user cuts a subject out of a photo and refines the mask by hand.
 * startCutout or loadResult gets a source bitmap, decoding it on a bolts background Task when
 * needed, then builds a GraffitiView on the UI thread. The mask comes from one of three places:
 * the upload helper, the local HwImageSegmenter, or a bundled sample mask for the guide image.
 * matteCallback then uses pendingStep to decide whether to save at once or leave the user editing
 * with brush, eraser, undo and redo. Saving builds a CutoutInfo in the background, stores its
 * bitmaps in FileBitmapCache under fresh ids, and hands the result to operation. The page shares
 * one counted allowance of upload runs, kept in external storage or in preferences and topped up
 * by a rewarded ad; dispose must run first because it looks up every view the other methods use.
 */
package renmera;

import com.belsaren.picku.free.model.StatisticInfo;
import com.fennomex.camera.base.DensityUtils;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import bolts.Task;

import com.airbnb.lottie.LottieAnimationView;
import com.belsaren.picku.free.graffiti.GraffitiParams;
import com.fennomex.camera.account.JuheSwitch;
import com.fennomex.camera.base.StatusBarActivity;
import com.fennomex.camera.common.util.BitmapUtil;
import com.fennomex.camera.common.util.DialogRegistry;
import com.fennomex.camera.common.util.ScreenUtils;
import com.fennomex.camera.lite.EditorAppHelper;
import com.fennomex.camera.lite.ad.RewardAdManager;
import com.fennomex.camera.lite.ad.RewardInterstitialManager;
import com.fennomex.camera.lite.utils.ClickUtils;
import com.fennomex.camera.lite.utils.FaceApiTimesStore;
import com.fennomex.camera.lite.utils.StorageUtils;

import org.avengers.bridge.openapi.ErrorMessage;
import kotlin.Unit;

/**
 * Implements GraffitiCallback, and GraffitiView is given this page through setFilter and
 * setLoadingListener. Touch, stroke and idle events (onPointPlaced, onStrokeEnd, onTouchDown,
 * onIdle, onStrokeBegin) therefore arrive here to drive the magnifier and the loading overlay.
 */
public class CutoutCropPage extends BaseTemplateTabPage<IndexCallback>
        implements GraffitiView.GraffitiCallback {
    private GraffitiView graffitiView;
    private Bitmap baseBitmap;
    /**
     * Created in dispose and set to null in clearState; runFaceApiMatting does nothing while it is
     * null.
     */
    private FaceCutoutUploader aiHelper;
    private String source;
    private GraffitiParams graffitiParams;
    /**
     * True from onPointPlaced until onStrokeEnd while the magnifier is shown; finishEdit refuses
     * to leave the page during that time.
     */
    private boolean previewing;
    /**
     * Side and touch position of the last placed point, which updatePreviewPosition uses to place
     * and fill the magnifier.
     */
    private boolean previewOnRight;
    private float touchX;
    private float touchY;
    private GraffitiSizeView bottomControl;
    private FrameLayout drawPathContainer;
    private CenterCircleView previewSmall;
    private ImageView cropPreview;
    private FrameLayout lottieContainer;
    private LottieAnimationView scanLottie;
    private RelativeLayout topOperationLayout;
    private LoadingCircleView loadingView;
    private FrameLayout containerLayout;
    private ImageView previewButton;
    /**
     * True while the preview button is held down; finishEdit ignores the back button during that
     * time.
     */
    private boolean touching;
    private ImageView redoButton;
    /**
     * Last history state reported by GraffitiView, kept so that releasing the preview button can
     * restore the undo and redo buttons it disabled on press.
     */
    private boolean redoAvailable;
    private ImageView undoButton;
    private boolean undoAvailable;
    /**
     * Set once the add-times state has been shown, so showBottomControls preloads the rewarded ad
     * only on its first out-of-runs pass.
     */
    private boolean recognizeTipShown;
    private View aiCutoutLayout;
    private View backButton;
    private View nextButton;
    private boolean toolbarVisible;
    /**
     * When true, both save paths store graffitiView.takeMaskBitmap() as the result and skip
     * extracting the masked subject and its bounds.
     */
    private boolean skipMatting = false;
    private TextView tipText2;
    private TextView tipText1;
    private TextView recognizeText;
    private TextView timesText;
    private ImageView timesIcon;
    private View timesLayout;
    /**
     * Set by pauseEditing and cleared by resumeEditing; isReady checks it to unwind a reward flow
     * that is still loading.
     */
    private boolean inRewardFlow = false;
    private final int initialTimes = 5;
    /**
     * Fallback run count read from preferences when nothing is stored there yet. dispose replaces
     * it with PickupFeatureFlags.getPreviewHeight(freeTimes), so reads made before dispose use 5.
     */
    private int freeTimes = 5;
    /**
     * Cached copy of the agreement preference, refreshed in startCutout and set in the dialog's
     * onConfirm.
     */
    private boolean faceApiAgreed;
    /**
     * Becomes true only after an upload succeeds in the current run. Errors leave it false, so
     * turning the switch on again retries the upload, while a success stops further re-processing.
     */
    private boolean faceApiProcessed;
    /**
     * Records which path opened the upload dialog: startCutout passes 0, the switch passes 1 and
     * the help link passes 2. onClose reacts differently to each value.
     */
    private int faceApiMode;
    private final int modeOff = 0;
    private final int modeOn = 1;
    private final int modeHelp = 2;
    private UploadTipsDialog faceApiDialog;
    /**
     * Listener for the upload agreement dialog; what it does on close or confirm depends on
     * faceApiMode.
     */
    private UploadTipsDialog.UploadTipsListener faceApiCallback =
            new UploadTipsDialog.UploadTipsListener() {
                @Override
                public void onDismiss() {
                    // Drops the page's reference once the dialog has gone.
                    CutoutCropPage.this.faceApiDialog = null;
                }

                @Override
                public void onBack() {
                    // Going back out of the dialog counts as closing it.
                    onClose();
                }

                @Override
                public void onClose() {
                    // Mode 0 means startCutout opened the dialog before any processing, so
                    // processing must still start; it falls to local segmentation because
                    // agreement is still missing. Mode 1 means the switch was flipped on, so it is
                    // turned back off. Mode 2, from the help link, needs nothing.
                    switch (faceApiMode) {
                        case 0:
                            CutoutCropPage.this.processImage();
                            break;
                        case 1:
                            // The listener is detached around the programmatic uncheck so that
                            // onFaceApiSwitched does not fire and record a user action.
                            bottomControl.setOnCheckedChangeListener(null);
                            bottomControl.setSwitchButtonChecked(false);
                            bottomControl.setOnCheckedChangeListener(switchListener);
                            break;
                        default:
                            break;
                    }
                }

                @Override
                public void onConfirm() {
                    // Confirming stores both agreement and the on state, then shows the switch as
                    // checked without firing its listener.
                    PrefsUtils.putBoolean("key_open_use_face_api", true);
                    PrefsUtils.putBoolean("agree_face_api_key", true);
                    faceApiAgreed = true;
                    bottomControl.setOnCheckedChangeListener(null);
                    bottomControl.setSwitchButtonChecked(true);
                    bottomControl.setOnCheckedChangeListener(switchListener);
                    // With JuheSwitch allowed no run count applies, so the upload path runs unless
                    // this run already has an uploaded mask.
                    if (JuheSwitch.isJuheAllowed()) {
                        if (!faceApiProcessed) {
                            showFullLoading = true;
                            CutoutCropPage.this.processImage();
                        }
                        return;
                    }
                    // Without runs left, the unlock dialog opens. If startCutout opened the
                    // dialog, processing still starts and uses local segmentation, because
                    // isFaceApiEnabled is false at a count of 0. With runs left but an upload
                    // already done, the unlock dialog is shown instead of a second upload.
                    int count = CutoutCropPage.this.getFaceApiTimes();
                    if (count <= 0) {
                        CutoutCropPage.this.showUnlockDialog();
                        if (faceApiMode == 0) {
                            CutoutCropPage.this.processImage();
                        }
                    } else if (faceApiProcessed) {
                        CutoutCropPage.this.showUnlockDialog();
                    } else {
                        showFullLoading = true;
                        CutoutCropPage.this.processImage();
                    }
                }
            };
    /**
     * Called by GraffitiView after applyMask finishes, from each of the upload, local and guide
     * paths. It sends the page to saving or to editing according to pendingStep and whether a mask
     * was found.
     */
    GraffitiView.OnDealFinishListener matteCallback = new GraffitiView.OnDealFinishListener() {
        @Override
        public void onDealFinish() {
            // In plain editing the first-use guide is offered; showGuideDialog(false) shows it at
            // most once per install.
            if (pendingStep == stateIdle) {
                showGuideDialog(false);
            }
            // stateFinish saves whether or not a mask was found, then returns to idle so later
            // masks do not save again. finishLoading is left to onMatteResult.
            if (pendingStep == stateFinish) {
                startSaving();
                pendingStep = stateIdle;
                return;
            }
            // With a mask and a pending save, the result is saved. Otherwise the editor opens:
            // mode 0 shows the masked preview, and any other mode shows the plain image with
            // brush, undo and redo.
            if (graffitiView != null && graffitiView.hasMask()) {
                if (pendingStep == stateSaving) {
                    startSaving();
                    pendingStep = stateIdle;
                } else {
                    if (mode == 0) {
                        showPreviewResult();
                    } else {
                        previewButton.setVisibility(View.VISIBLE);
                        graffitiView.setBaseBitmapWithFlag(baseBitmap, false);
                        bottomControl.setHandMode();
                        undoButton.setVisibility(View.VISIBLE);
                        redoButton.setVisibility(View.VISIBLE);
                    }
                    // finishLoading is posted to run on a later pass of the UI thread, after the
                    // view changes above.
                    cropPreview.post(this::resetLoadingAfterDeal);
                }
            } else {
                // No mask was found, so the pending save is dropped and the user is left with the
                // brush on the plain image. The crop-failed prompt offers the guide, shown as a
                // manual request.
                pendingStep = stateIdle;
                previewButton.setVisibility(View.VISIBLE);
                graffitiView.setBaseBitmapWithFlag(baseBitmap, false);
                bottomControl.setHandMode();
                cropPreview.post(this::resetLoadingAfterFinish);
                if (rootView != null) {
                    CropFailedHelper.INSTANCE
                            .showCropFailed((StatusBarActivity) rootView.getContext(),
                                    this::showGuideAfterDeal);
                }
            }
        }

        private void resetLoadingAfterDeal() {
            finishLoading();
        }

        private void resetLoadingAfterFinish() {
            finishLoading();
        }

        private void showGuideAfterDeal() {
            showGuideDialog(true);
        }
    };
    // What happens once a mask is ready: stay in the editor, save when a mask was found, or save right away
    final int stateIdle = 0;
    /**
     * Worked cases from startCutout: faceMode 0, 1, 3 or 10 give stateSaving, 12 gives
     * stateFinish, and anything else, such as 5, gives stateIdle.
     */
    final int stateSaving = 1;
    final int stateFinish = 2;
    int pendingStep = stateIdle;
    /**
     * Result object that buildResult reuses across saves. startCutout clears it so that a fresh
     * CutoutInfo and source id are made; loadResult sets it to a copy of the loaded info.
     */
    CutoutInfo cachedResult;
    /**
     * Switch state captured in processImage; decrementFaceApiTimes uses up a run only when this is
     * true.
     */
    private boolean hasFaceMask;
    /**
     * Set after a save completes and cleared by startCutout and loadResult; saveAndExit does
     * nothing while it is true.
     */
    private boolean resultSaved;
    // Full-screen scan animation instead of the small loading view
    private boolean showFullLoading = true;
    /**
     * True while loading is in progress; isReady returns it when no reward flow is active.
     */
    private boolean toolbarLocked = true;
    /**
     * Held in a field so that the same listener can be detached and reattached around each
     * programmatic setSwitchButtonChecked.
     */
    private CompoundButton.OnCheckedChangeListener switchListener = this::onFaceApiSwitched;
    /**
     * Created once by showTipAt and never set back to null, so at most one tip is built per page
     * instance.
     */
    private FeatureTip featureTip;
    /**
     * Mode or tab index passed to operation. After a mask, mode 0 opens the masked preview and
     * other modes open the brush; modes 0 and 1 also use up an upload run when saved.
     */
    private int mode = 0;
    /**
     * Flipped by each toggleOriginalPreview call; true means the next call shows the masked
     * result.
     */
    private boolean maskVisible = true;

    public CutoutCropPage() {
        getFaceApiTimes();
    }

    public void setSkipMatting(boolean skip) {
        skipMatting = skip;
    }

    /**
     * Throttled by ClickUtils. The action is reported even when there is no GraffitiView to undo
     * on.
     */
    private void undo() {
        if (!ClickUtils.isClickAllowed()) {
            return;
        }
        if (graffitiView != null) {
            graffitiView.undo();
        }
        ReportUtils.reportFull("cutout_cut_page",
                model != null ? model.fromSource : null,
                model != null ? model.category : null,
                "undo", null, null,
                model != null ? model.style : null,
                model != null ? model.resourceId : null);
    }

    private void redo() {
        if (!ClickUtils.isClickAllowed()) {
            return;
        }
        if (graffitiView != null) {
            graffitiView.redo();
        }
        ReportUtils.reportFull("cutout_cut_page",
                model != null ? model.fromSource : null,
                model != null ? model.category : null,
                "redo", null, null,
                model != null ? model.style : null,
                model != null ? model.resourceId : null);
    }

    /**
     * The back action hands index -1 and no result to the operation and restarts it, the same
     * signal used when decoding fails. It is ignored while the preview button is held or the
     * magnifier is up.
     */
    private void finishEdit() {
        if (!ClickUtils.isClickAllowed()) {
            return;
        }
        if (!touching && !previewing && operation != null) {
            operation.onTargetSelected(-1, null, mode);
            operation.start();
        }
    }

    /**
     * Called on both press and release of the preview button. Starting from maskVisible true, a
     * press shows the cut-out subject and the release returns to the plain image. When the base
     * bitmap is missing or recycled, nothing is drawn and the flag does not flip.
     */
    private void toggleOriginalPreview() {
        if (graffitiView != null && baseBitmap != null && !baseBitmap.isRecycled()) {
            if (maskVisible) {
                Bitmap masked =
                        graffitiView.getMaskedBitmap(baseBitmap, false);
                graffitiView.setBaseBitmapWithFlag(masked, true);
            } else {
                graffitiView.setBaseBitmapWithFlag(baseBitmap, false);
            }
            maskVisible = !maskVisible;
        }
    }

    @Override
    public void clearState() {
        if (graffitiView != null) {
            graffitiView.releaseResources();
            graffitiView = null;
        }
        drawPathContainer.removeAllViews();
        aiHelper = null;
        releaseAd();
        dismissTip();
        baseBitmap = null;
        previewSmall.setBitmap(null);
    }

    private RewardInterstitialManager rewardAd;

    private void releaseAd() {
        if (rewardAd != null) {
            rewardAd.release();
            rewardAd = null;
        }
    }

    @Override
    public void dispose() {
        freeTimes = PickupFeatureFlags.getPreviewHeight(freeTimes);
        previewSmall =
                rootView.findViewById(com.fennomex.camera.lite.R.id.crop_preview_small);
        tipText1 = rootView.findViewById(com.fennomex.camera.lite.R.id.tv_cutout_tip1);
        tipText2 = rootView.findViewById(com.fennomex.camera.lite.R.id.tv_cutout_tip2);
        timesLayout = rootView.findViewById(com.fennomex.camera.lite.R.id.ll_times);
        timesText = rootView.findViewById(com.fennomex.camera.lite.R.id.tv_times);
        timesIcon = rootView.findViewById(com.camera.menu.R.id.iv_icon);
        // Tapping the run count opens the unlock dialog unless JuheSwitch makes runs unlimited.
        timesLayout.setOnClickListener(this::onAddTimesClick);
        aiCutoutLayout = rootView.findViewById(com.fennomex.camera.lite.R.id.rl_ai_cutout);
        undoButton = rootView.findViewById(com.fennomex.camera.lite.R.id.smart_crop_undo);
        undoButton.setOnClickListener(this::onUndoClick);
        redoButton = rootView.findViewById(com.fennomex.camera.lite.R.id.smart_crop_redo);
        redoButton.setOnClickListener(this::onRedoClick);
        bottomControl =
                rootView.findViewById(com.fennomex.camera.lite.R.id.bottom_control_layout);
        drawPathContainer = rootView.findViewById(com.fennomex.camera.lite.R.id.draw_path_view);
        cropPreview = rootView.findViewById(com.fennomex.camera.lite.R.id.crop_preview);
        lottieContainer = rootView.findViewById(com.fennomex.camera.lite.R.id.fl_root_lottie_view);
        scanLottie =
                rootView.findViewById(com.fennomex.camera.lite.R.id.ai_scan_lottie_view);
        TextView tvLoading = rootView.findViewById(com.fennomex.camera.lite.R.id.tv_loading);
        // Lottie resolves the animation's image assets from the "anim" assets folder.
        scanLottie.setImageAssetsFolder("anim");
        scanLottie.setImageAssetsFolder("anim");
        scanLottie.setAnimation(com.fennomex.camera.lite.R.raw.img_matting_downloading_saving_loading);
        tvLoading.setVisibility(View.VISIBLE);
        topOperationLayout =
                rootView.findViewById(com.fennomex.camera.lite.R.id.rl_top_operation);
        loadingView = rootView.findViewById(com.renmera.photo.editor.R.id.je);
        previewButton = rootView.findViewById(com.fennomex.camera.lite.R.id.preview_button);
        containerLayout = rootView.findViewById(com.camera.menu.R.id.fl_container);
        backButton = rootView.findViewById(org.natural.R.id.back_button);
        backButton.setOnClickListener(this::onBackClick);
        nextButton = rootView.findViewById(com.fennomex.camera.lite.R.id.next_button);
        nextButton.setOnClickListener(this::onNextClick);
        recognizeText =
                rootView.findViewById(com.fennomex.camera.lite.R.id.tv_ai_cutout_recognize);
        aiHelper = new FaceCutoutUploader();
        // bindControls has to follow the lookups above because it uses bottomControl, the undo,
        // redo and preview buttons, and the tip views.
        bindControls();
        backButton.setVisibility(View.VISIBLE);
        nextButton.setVisibility(View.VISIBLE);
        rootView.findViewById(com.fennomex.camera.lite.R.id.paint_eraser)
                .setOnClickListener(this::onEraserClick);
        rootView.findViewById(com.fennomex.camera.lite.R.id.paint_hand)
                .setOnClickListener(this::onBrushClick);
        rootView.findViewById(com.fennomex.camera.lite.R.id.auto_preview)
                .setOnClickListener(this::onPreviewClick);
        rootView.findViewById(com.fennomex.camera.lite.R.id.iv_cut_guide)
                .setOnClickListener(this::onGuideClick);
        StatEvents.logFiveFieldEvent("cutout_cut_page",
                model != null ? model.fromSource : null,
                model != null ? model.style : null, null,
                model != null ? model.resourceId : null);
        // Preloads the rewarded ad group early when the ad config enables preloading for this
        // placement.
        if (AdConfig.getInstance()
                .isPreloadEnabled("PICKU2_AICut_Reward_VC46")) {
            PickURewardPreload.preloadRewardedGroup();
        }
    }

    private void onAddTimesClick(View v) {
        if (JuheSwitch.isJuheAllowed()) {
            return;
        }
        showUnlockDialog();
        int count = getFaceApiTimes();
        // The current run count is sent as the extra report field.
        ReportUtils.reportFullExtended("cutout_cut_page",
                model != null ? model.fromSource : null,
                model != null ? model.category : null,
                "ai_add_times", null, null,
                model != null ? model.style : null,
                model != null ? model.resourceId : null,
                String.valueOf(count));
    }

    private void onUndoClick(View v) {
        undo();
    }

    private void onRedoClick(View v) {
        redo();
    }

    private void onBackClick(View v) {
        finishEdit();
    }

    private void onNextClick(View v) {
        saveAndExit();
    }

    /**
     * Restores the plain image in case the masked preview was showing, then re-shows the editing
     * buttons before switching to eraser mode.
     */
    private void onEraserClick(View v) {
        if (graffitiView == null) {
            return;
        }
        previewButton.setVisibility(View.VISIBLE);
        undoButton.setVisibility(View.VISIBLE);
        redoButton.setVisibility(View.VISIBLE);
        graffitiView.setBaseBitmapWithFlag(baseBitmap, false);
        bottomControl.setEraserMode();
        ReportUtils.reportFull("cutout_cut_page",
                model != null ? model.fromSource : null,
                model != null ? model.category : null,
                "eraser", null, null,
                model != null ? model.style : null,
                model != null ? model.resourceId : null);
    }

    /**
     * Same restoration as the eraser, but with the brush mode.
     */
    private void onBrushClick(View v) {
        if (graffitiView == null) {
            return;
        }
        previewButton.setVisibility(View.VISIBLE);
        undoButton.setVisibility(View.VISIBLE);
        redoButton.setVisibility(View.VISIBLE);
        graffitiView.setBaseBitmapWithFlag(baseBitmap, false);
        bottomControl.setHandMode();
        ReportUtils.reportFull("cutout_cut_page",
                model != null ? model.fromSource : null,
                model != null ? model.category : null,
                "brush", null, null,
                model != null ? model.style : null,
                model != null ? model.resourceId : null);
    }

    private void onPreviewClick(View v) {
        showPreviewResult();
        ReportUtils.reportFull("cutout_cut_page",
                model != null ? model.fromSource : null,
                model != null ? model.category : null,
                "preview", null, null,
                model != null ? model.style : null,
                model != null ? model.resourceId : null);
    }

    private void onGuideClick(View v) {
        showGuideDialog(true);
    }

    /**
     * Shows the cut-out result and hides the editing buttons with bottom mode set to none; the
     * brush or eraser buttons bring the editor back.
     */
    private void showPreviewResult() {
        if (graffitiView == null) {
            return;
        }
        Bitmap result =
                graffitiView.getMaskedBitmap(baseBitmap, false);
        graffitiView.setBaseBitmapWithFlag(result, true);
        bottomControl.setNoneMode();
        previewButton.setVisibility(View.GONE);
        undoButton.setVisibility(View.GONE);
        redoButton.setVisibility(View.GONE);
    }

    /**
     * Shows the brush-size guide line. Pending hides are cancelled first, so a drag keeps the line
     * up; with delayHide the line hides 100 ms after release.
     */
    private void showDashLine(boolean delayHide, boolean showFullLine) {
        if (graffitiView == null) {
            return;
        }
        graffitiView.setFullLineShowState(showFullLine);
        graffitiView.setDashLineShowState(true);
        rootView.removeCallbacks(hideDashLineTask);
        if (delayHide) {
            rootView.postDelayed(hideDashLineTask, 100);
        }
    }

    /**
     * Kept in a field so that removeCallbacks in showDashLine can find the same Runnable it
     * posted.
     */
    private Runnable hideDashLineTask = new Runnable() {
        @Override
        public void run() {
            if (graffitiView == null) {
                return;
            }
            graffitiView.setDashLineShowState(false);
        }
    };

    @Override
    public int getLayoutRes() {
        return com.fennomex.camera.lite.R.layout.cut_edit_operation_ui_smart_crop_layout;
    }

    /**
     * Wires the size slider and the preview button and shows the upload controls only when upload
     * is supported.
     */
    private void bindControls() {
        bottomControl.setFromSource(
                model != null ? model.fromSource : null);
        bottomControl.setOnSeekBarProgressChangedListener(
                new GraffitiSizeView.SizeChangeListener() {
                    @Override
                    public void onValueChanged(int progress, boolean fromUser) {
                        if (graffitiView == null) {
                            return;
                        }
                        // A user drag maps progress linearly onto a vertical offset of up to a
                        // quarter of the container height. For example, a 1600 px container gives
                        // 400 px at most, so progress 25 of 50 gives an offset of 200 px.
                        if (fromUser) {
                            int maxProgress = 50;
                            float maxOffset =
                                    containerLayout.getHeight() / 4.0f;

                            int offset = (int) (maxOffset * (progress * 1.0f / maxProgress));

                            graffitiView.setOffset(offset);
                        } else {
                            previewSmall.setCenterBlueRadius(
                                    (int) graffitiView.getPaintSize());
                        }
                    }

                    @Override
                    public void onStartTracking(boolean fromUser) {
                        showDashLine(false, fromUser);
                    }

                    @Override
                    public void onStopTracking(boolean fromUser) {
                        showDashLine(true, fromUser);
                    }
                });

        // Undo and redo start unclickable until GraffitiView reports history through the
        // ToolbarStateListener.
        undoButton.setClickable(false);
        redoButton.setClickable(false);
        // A raw touch listener, rather than a click listener, lets pressing and releasing each
        // toggle the preview.
        previewButton.setOnTouchListener(touchListener);
        if (FaceCutoutUploader.isUploadEnabled()) {
            aiCutoutLayout.setVisibility(View.VISIBLE);
            tipText1.setVisibility(View.VISIBLE);
        } else {
            aiCutoutLayout.setVisibility(View.GONE);
            tipText1.setVisibility(View.GONE);
            tipText2.setVisibility(View.GONE);
        }
    }

    /**
     * A disabled button is drawn at 30% alpha and stops taking clicks; updateRedoState does the
     * same for redo.
     */
    private void updateUndoState(boolean enable) {
        if (enable) {
            undoButton.setAlpha(1.0f);
            undoButton.setClickable(true);
        } else {
            undoButton.setAlpha(0.3f);
            undoButton.setClickable(false);
        }
    }

    private void updateRedoState(boolean enable) {
        if (enable) {
            redoButton.setAlpha(1.0f);
            redoButton.setClickable(true);
        } else {
            redoButton.setAlpha(0.3f);
            redoButton.setClickable(false);
        }
    }

    /**
     * Creates the GraffitiView only once per image. Callers assign baseBitmap before calling,
     * because layoutGraffiti reads it.
     */
    private void initGraffiti() {
        if (graffitiParams == null) {
            graffitiParams = new GraffitiParams();
        }

        if (graffitiView == null) {
            graffitiView = new GraffitiView(rootView.getContext(),
                    new ToolbarStateListener() {
                        @Override
                        public void onUndoStateChanged(boolean canUndo) {
                            updateUndoState(canUndo);
                            undoAvailable = canUndo;
                        }

                        @Override
                        public void onRedoStateChanged(boolean canRedo) {
                            updateRedoState(canRedo);
                            redoAvailable = canRedo;
                        }
                    });
            graffitiView.setFilter(this);
            // Layout is posted so that cropPreview has a measured size. It therefore runs after
            // the callers have already called setCanvasSize and started a mask.
            cropPreview.post(this::layoutGraffiti);
        }
    }

    /**
     * Sizes the drawing container to the measured preview, adds the view, and loads baseBitmap as
     * both the base and the displayed image before resetting.
     */
    private void layoutGraffiti() {
        if (graffitiView == null) {
            return;
        }
        FrameLayout.LayoutParams params =
                (FrameLayout.LayoutParams) drawPathContainer.getLayoutParams();
        params.width = cropPreview.getMeasuredWidth();
        params.height = cropPreview.getMeasuredHeight();
        graffitiView.setBoundPadding(params.width, params.height);
        drawPathContainer.setLayoutParams(params);
        graffitiView.setIsDrawableOutside(graffitiParams.drawableOutside);
        drawPathContainer.addView(graffitiView,
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        bottomControl.setGraffitiView(graffitiView);
        bottomControl.restoreDefaults();
        graffitiView.setLoadingListener(CutoutCropPage.this);
        graffitiView.resetTransform();
        graffitiView.setBaseBitmap(baseBitmap);
        graffitiView.setImageBitmap(baseBitmap);
        graffitiView.updateLayout();
        graffitiView.reset();
        previewSmall.setGraffitiView(graffitiView);
    }

    @Override
    public void onAttached() {
        super.onAttached();
        if (!isFaceApiEnabled()) {
            bottomControl.setOnCheckedChangeListener(null);
            bottomControl.setSwitchButtonChecked(false);
            bottomControl.setOnCheckedChangeListener(switchListener);
        }
    }

    /**
     * Shows the unlimited label, then starts an upload run unless this run already has an uploaded
     * mask.
     */
    public void showUnlimitedTimes() {
        timesText.setText(com.fennomex.camera.lite.R.string.infinite_times);
        timesIcon.setImageResource(com.camera.menu.R.drawable.icon_tool_bar_subscribe2);
        int color = bottomControl.getContext()
                .getResources()
                .getColor(com.camera.menu.R.color.colorPrimary);
        timesText.setTextColor(color);

        if (!faceApiProcessed) {
            showFullLoading = true;
            processImage();
        }
    }

    /**
     * Throttled by ClickUtils and closes any open tip first. The dialog cannot be dismissed any
     * other way, so one of the pay, video, close or back listeners always ends it.
     */
    private void showUnlockDialog() {
        if (!ClickUtils.isClickAllowed()) {
            return;
        }
        dismissTip();
        // onAdClosed uses the same call, so the number promised in the dialog text matches the
        // number credited.
        int rewardTimes = PickupFeatureFlags.getPreviewWidth(5);

        String video = String.format(rootView.getContext()
                .getResources()
                .getString(com.fennomex.camera.lite.R.string.cutout_unlock_dialog_video_des), rewardTimes);
        StatEvents.logTripleEventD("cutout_cut_page",
                "cutout_cut_page", "");
        UnlockDialogFactory.createDialog()
                .setProListener(this::onPayClick)
                .setWatchVideoListener(this::onVideoClick)
                .setCloseListener(this::onCloseUnlockClick)
                .setBackPressedListener(this::onBackUnlockClick)
                .setDismissOnClick()
                .setTitleResId(com.fennomex.camera.lite.R.string.cutout_unlock_dialog_title)
                .setProDescResId(com.fennomex.camera.lite.R.string.cutout_unlock_dialog_sub_des)
                .setVideoDescText(video)
                .setDismissible(false)
                .show(((FragmentActivity) rootView.getContext()).getSupportFragmentManager(),
                        "unLockDialog");
        ReportUtils.reportTimed("premium_unlock_dialog",
                "cutout_cut_page",
                "add_times", null, null, null,
                null,
                model != null ? model.resourceId : null,
                0L,
                0L);
    }

    private void onPayClick(View v) {
        StatEvents.logQuadEventC("cutout_cut_page_premium_unlock_dialog",
                model != null ? model.fromSource : null, "", "pay");
        // Starts the purchase screen for a result with request code 1005.
        RouteHostActivity.launcher.startActivityForResult(
                (FragmentActivity) rootView.getContext(), 1005,
                model != null ? model.fromSource : null,
                model != null ? model.resourceId : null,
                "cutout_cut_page_premium_unlock_dialog", "pay",
                model != null ? model.style : null);
        ReportUtils.reportFull("premium_unlock_dialog",
                "cutout_cut_page",
                "add_times",
                "premium", null, null,
                null,
                model != null ? model.resourceId : null);
    }

    private void onVideoClick(View v) {
        showRewardAd();
        ReportUtils.reportFull("premium_unlock_dialog",
                "cutout_cut_page",
                "add_times",
                "video", null, null,
                null,
                model != null ? model.resourceId : null);
    }

    /**
     * If closing left upload unusable, the switch is shown as off without firing the listener;
     * onBackUnlockClick does the same on back.
     */
    private void onCloseUnlockClick(View v) {
        if (!isFaceApiEnabled()) {
            bottomControl.setOnCheckedChangeListener(null);
            bottomControl.setSwitchButtonChecked(false);
            bottomControl.setOnCheckedChangeListener(switchListener);
        }
        ReportUtils.reportFull("premium_unlock_dialog",
                "cutout_cut_page",
                "add_times",
                "close", null, null,
                null,
                model != null ? model.resourceId : null);
    }

    private void onBackUnlockClick() {
        if (!isFaceApiEnabled()) {
            bottomControl.setOnCheckedChangeListener(null);
            bottomControl.setSwitchButtonChecked(false);
            bottomControl.setOnCheckedChangeListener(switchListener);
        }
        ReportUtils.reportFull("premium_unlock_dialog",
                "cutout_cut_page",
                "add_times",
                "back", null, null,
                null,
                model != null ? model.resourceId : null);
    }

    /**
     * Covers the page while a rewarded ad loads: shows a spinner, locks controls, hides both bars
     * and marks the reward flow.
     */
    private void pauseEditing() {
        if (bottomControl == null) {
            return;
        }
        if (loadingView != null) {
            loadingView.showLoading();
        }
        setControlsEnabled(false);
        hideTopOperation();
        hideBottomControl();
        inRewardFlow = true;
    }

    private void resumeEditing() {
        if (loadingView != null) {
            loadingView.hideLoading();
        }
        setControlsEnabled(true);
        showTopOperation();
        showBottomControls();
        inRewardFlow = false;
    }

    /**
     * While a reward ad is loading, this passes a back press to the ad manager for the placement,
     * restores the page, releases the ad and returns true. Otherwise it returns toolbarLocked,
     * which is true while loading.
     */
    public boolean isReady() {
        if (inRewardFlow) {
            RewardAdManager.getInstance(EditorAppHelper.getAppContext())
                    .onBackPressed("PICKU2_AICut_Reward_VC46");
            resumeEditing();
            releaseAd();
            return true;
        }
        return toolbarLocked;
    }

    /**
     * After a reward, an upload run starts only when none has succeeded yet and the upload is now
     * usable.
     */
    private void retryAfterReward() {
        boolean supported = FaceCutoutUploader.isUploadEnabled();
        if (faceApiProcessed || !supported || !isFaceApiEnabled()) {
            return;
        }
        showFullLoading = true;
        processImage();
    }

    /**
     * Editing is paused before loading so that the page stays covered until the ad shows or fails.
     */
    private void showRewardAd() {
        pauseEditing();
        rewardAd = RewardInterstitialManager.getInstance();
        rewardAd.init(rootView.getContext(),
                new RewardInterstitialManager.InterstitialListener() {
                    @Override
                    public void onAdShown() {
                        resumeEditing();
                    }

                    @Override
                    public void onAdClosed() {
                        // The count is raised before retryAfterReward because isFaceApiEnabled
                        // reads it. For example, a count of 0 and a reward of 5 stores 5, which
                        // lets the upload run when agreement and the switch allow it.
                        int count = getFaceApiTimes();
                        int rewardTimes = PickupFeatureFlags.getPreviewWidth(5);
                        setFaceApiTimes(count + rewardTimes);
                        resumeEditing();
                        retryAfterReward();
                        Activity ctx = (Activity) rootView.getContext();
                        ToastUtils.showToastWithDuration(ctx,
                                String.format(ctx.getResources()
                                        .getString(com.fennomex.camera.lite.R.string.cutout_api_unlock_succeed),
                                        rewardTimes), 1);
                    }

                    @Override
                    public void onAdFailed(ErrorMessage error) {
                        resumeEditing();
                        ToastUtils.showToast((Activity) rootView.getContext(),
                                com.camera.menu.R.string.please_try_again_later);
                    }
                });
        rewardAd.load("PICKU2_AICut_Reward_VC46");
    }

    private boolean isFaceApiAgreed() {
        // Reads the stored agreement on every call, unlike the cached faceApiAgreed field.
        return PrefsUtils.getBoolean("agree_face_api_key", false);
    }

    /**
     * Upload matting needs upload support and the user's agreement. With JuheSwitch allowed only
     * the user preference counts, which defaults to on. Otherwise the remaining count must also be
     * above 0.
     */
    private boolean isFaceApiEnabled() {
        boolean supported =
                FaceCutoutUploader.isUploadEnabled();
        if (!supported) {
            return false;
        }
        if (!isFaceApiAgreed()) {
            return false;
        }
        boolean juhe = JuheSwitch.isJuheAllowed();
        boolean enabled = PrefsUtils.getBoolean("key_open_use_face_api", true);
        if (juhe) {
            return enabled;
        }
        int count = getFaceApiTimes();
        if (count <= 0) {
            return false;
        }
        return enabled;
    }

    private void setFaceApiTimes(int count) {
        // The storage is chosen by whether external storage is mounted. getFaceApiTimes makes the
        // same test, so a read finds the last write only while the mount state stays the same.
        if (StorageUtils.isExternalStorageMounted()) {
            FaceApiTimesStore.instance.setFaceApiTimes(count);
        } else {
            PrefsUtils.putInt("key_use_face_api_times", count);
        }
    }

    private int getFaceApiTimes() {
        return StorageUtils.isExternalStorageMounted()
                ? FaceApiTimesStore.instance.getFaceApiTimes()
                : PrefsUtils.getInt("key_use_face_api_times", freeTimes);
    }

    /**
     * Only automatic showings are counted. startCutout stops auto-showing once the count reaches
     * 3: after the third showing, 3 < 3 fails.
     */
    private void showFaceApiDialog(boolean autoTrigger, int mode) {
        faceApiMode = mode;
        faceApiDialog = UploadTipsDialog.newInstance(rootView.getContext());
        faceApiDialog.setListener(faceApiCallback);
        DialogUtils.showSafely(faceApiDialog);
        if (autoTrigger) {
            int count = PrefsUtils.getInt("show_face_api_key2", 0);
            PrefsUtils.putInt("show_face_api_key2", ++count);
        }
    }

    /**
     * The draft cut again: its template id and name label this run's statistics, as the caller's
     * setModel does for a fresh cut.
     */
    public void setDraft(CutoutInfo draft) {
        StatisticInfo info = new StatisticInfo();
        info.fromPage = "cutout_edit_page";
        // A null draft still gives statistics with fromPage set, just without template fields.
        if (draft != null) {
            info.templateId = draft.templateId;
            info.templateName = draft.templateName;
        }
        setModel(info);
    }

    /**
     * Entry point for a fresh cut. It resets the per-run flags and the cached result, sets
     * pendingStep from faceMode, and reports the mode before processing.
     */
    public void startCutout(String source, int faceMode) {
        showFullLoading = true;
        mode = faceMode;
        cachedResult = null;
        switch (faceMode) {
            case 0:
            case 1:
            case 3:
            case 10:
                pendingStep = stateSaving;
                break;
            case 12:
                pendingStep = stateFinish;
                break;
            default:
                pendingStep = stateIdle;
                break;
        }
        if (operation != null) {
            operation.onIndex(faceMode);
        }
        ReportUtils.reportTimed("cutout_cut_page",
                model != null ? model.fromSource : null,
                model != null ? model.category : null,
                null,
                String.valueOf(faceMode), null,
                model != null ? model.style : null,
                model != null ? model.resourceId : null,
                0L,
                0L);
        this.source = source;
        resultSaved = false;
        int showCount = PrefsUtils.getInt("show_face_api_key2", 0);
        faceApiAgreed = isFaceApiAgreed();
        faceApiProcessed = false;
        boolean supported = FaceCutoutUploader.isUploadEnabled();
        // The agreement dialog opens on its own only when the editor will stay open, upload is
        // supported, agreement is missing and it has been auto-shown fewer than 3 times.
        // Processing then waits for the dialog's onClose or onConfirm.
        if (pendingStep == stateIdle && supported && !faceApiAgreed
                && showCount < 3) {
            showFaceApiDialog(true, 0);
            return;
        }
        processImage();
    }

    /**
     * Uploads the bitmap for matting. On success the decoded mask goes through matteCallback; on
     * error, local segmentation runs 300 ms later, but only while the GraffitiView still exists.
     */
    private void runFaceApiMatting(Bitmap bitmap) {
        if (aiHelper != null) {
            aiHelper.uploadFaceCutout(bitmap, 2,
                    new DownloadCallback() {
                        @Override
                        public void onSuccess(UploadResult result) {
                            // Marked before applying, so toggling the switch on later does not
                            // upload the same image again.
                            faceApiProcessed = true;
                            if (graffitiView != null) {
                                graffitiView.applyMask(
                                        BitmapUtil
                                                .decodeResult(result.result),
                                        matteCallback, false);
                            } else {
                                cropPreview.post(this::finishLoadingAfterUpload);
                            }
                            EventLogger.logEvent("mafxvr");
                        }

                        private void finishLoadingAfterUpload() {
                            finishLoading();
                        }

                        @Override
                        public void onError(int code, String msg) {
                            if (graffitiView != null) {
                                graffitiView.postDelayed(this::matteAfterError,
                                        300);
                            }
                        }

                        private void matteAfterError() {
                            matteWithCallback();
                        }
                    });
        }
    }

    /**
     * Builds the result off the UI thread, then reports it on the UI thread; only matteCallback
     * starts this path.
     */
    private void startSaving() {
        Task.callInBackground(this::computeMatteResult)
                .continueWith(this::onMatteResult, Task.UI_THREAD_EXECUTOR);
    }

    /**
     * Reads graffitiView from the background thread. extractMaskedBitmap fills bounds, which are
     * kept only when a mask exists and are otherwise set to null.
     */
    private Object computeMatteResult() throws Exception {
        if (skipMatting) {
            return buildResult(graffitiView.takeMaskBitmap());
        }
        Rect bounds = new Rect();
        Bitmap masked = graffitiView.extractMaskedBitmap(baseBitmap, true, bounds);
        CutoutInfo result = buildResult(masked);
        if (graffitiView.hasMask()) {
            result.bounds = bounds;
        } else {
            result.bounds = null;
        }
        return result;
    }

    /**
     * Index 0 goes with a result and -1 with none. resultSaved then blocks a second save from the
     * Next button.
     */
    private Object onMatteResult(Task task) throws Exception {
        CutoutInfo result = (CutoutInfo) task.getResult();
        finishLoading();
        if (operation != null) {
            operation.onTargetSelected(result != null ? 0 : -1, result,
                    mode);
            operation.stop();
        }
        resultSaved = true;
        return null;
    }

    /**
     * Reopens an earlier result for editing, using a mutable ARGB_8888 copy of its source. A
     * stored mask is shown and then applied after 150 ms. Without one, the upload path runs
     * directly, without checking isFaceApiEnabled.
     */
    public void loadResult(CutoutInfo info, int tabIndex) {
        if (info == null) {
            return;
        }
        cachedResult = info.copy();
        mode = tabIndex;
        if (operation != null) {
            operation.onIndex(tabIndex);
        }
        baseBitmap =
                info.loadSourceBitmap().copy(Bitmap.Config.ARGB_8888, true);
        resultSaved = false;
        showFullLoading = true;
        initGraffiti();
        graffitiView.setCanvasSize(baseBitmap.getWidth(),
                baseBitmap.getHeight());
        onStrokeBegin();
        Bitmap mask = info.loadMaskBitmap();
        if (mask != null && !mask.isRecycled()) {
            if (graffitiView != null) {
                graffitiView.setBaseBitmap(baseBitmap);
                graffitiView.setImageBitmap(mask);
                graffitiView.postDelayed(() -> applyResultMask(mask), 150);
            }
        } else {
            runFaceApiMatting(baseBitmap);
        }
    }

    /**
     * Loading is hidden on the next UI pass, without waiting for the async apply to finish;
     * showMaskDone then puts the page into brush mode.
     */
    private void applyResultMask(Bitmap mask) {
        if (graffitiView != null) {
            graffitiView.applyMaskAsync(mask, this::showMaskDone, true,
                    true);
            cropPreview.post(this::hideLoading);
        }
    }

    private void showMaskDone() {
        previewButton.setVisibility(View.VISIBLE);
        graffitiView.setBaseBitmapWithFlag(baseBitmap, false);
        bottomControl.setHandMode();
    }

    private void hideLoading() {
        finishLoading();
    }

    /**
     * Shows loading before decoding. hasFaceMask records the switch as it stands now, which later
     * decides whether saving uses up a run.
     */
    private void processImage() {
        onStrokeBegin();
        hasFaceMask = bottomControl.isSwitchChecked();
        EventLogger.logEvent("f7q71j");
        boolean isGuide = "guide".equals(source);
        Task.callInBackground(() -> decodeSourceBitmap(isGuide))
                .continueWith(task -> onSourceBitmapLoaded(isGuide, task),
                        Task.UI_THREAD_EXECUTOR);
    }

    /**
     * Runs off the UI thread. The guide uses a bundled sample; other sources are decoded and
     * sampled against the screen size.
     */
    private Bitmap decodeSourceBitmap(boolean isGuide) throws Exception {
        Point screenSize = DisplayUtils.getScreenSize();
        int width = screenSize.x;
        int height = screenSize.y;
        Bitmap bitmap;
        if (isGuide) {
            bitmap = ((BitmapDrawable) rootView.getResources()
                    .getDrawable(com.camera.menu.R.drawable.gallery_guide_sample))
                    .getBitmap().copy(Bitmap.Config.ARGB_8888, true);
        } else {
            bitmap = BitmapUtil.decodeSampledBitmap(source, width * 1.0F, height * 1.0F,
                    rootView.getContext());
        }
        if (bitmap == null) {
            return null;
        }
        // Transparent pixels are flattened onto opaque black before matting.
        if (bitmap.hasAlpha()) {
            bitmap = fillBackground(bitmap, 0xFF000000);
        }
        // Pad the width up to a multiple of 4
        int bitmapWidth = bitmap.getWidth();
        // For example, a width of 1081 leaves remainder 1, so the bitmap is scaled to 1084 ×
        // height, a slight horizontal stretch. A width of 1080 is returned unchanged.
        int remainder = bitmapWidth % 4;
        return remainder != 0
                ? Bitmap.createScaledBitmap(bitmap, bitmapWidth + (4 - remainder), bitmap.getHeight(), true)
                : bitmap;
    }

    /**
     * This runs on the UI thread after decoding. A null bitmap cancels the cutout with index -1.
     * The guide image uses the bundled sample mask. When a save is pending and isArtifactEnabled is
     * false, local segmentation is used. Otherwise the upload is used only when isFaceApiEnabled
     * allows it.
     */
    private Object onSourceBitmapLoaded(boolean isGuide, Task task) throws Exception {
        // The decoded bitmap becomes baseBitmap here; null ends the cutout with index -1 and
        // restarts the operation.
        if ((baseBitmap = (Bitmap) task.getResult()) == null) {
            finishLoading();
            if (operation != null) {
                operation.onTargetSelected(-1, null, mode);
                operation.start();
            }
            return null;
        }
        // initGraffiti has to run before setCanvasSize so that graffitiView exists.
        initGraffiti();
        graffitiView.setCanvasSize(baseBitmap.getWidth(), baseBitmap.getHeight());
        boolean supported = FaceCutoutUploader.isUploadEnabled();
        if (isGuide) {
            if (graffitiView != null) {
                Bitmap mask = ((BitmapDrawable) rootView.getResources()
                        .getDrawable(com.fennomex.camera.lite.R.drawable.guide_sample_mask)).getBitmap()
                        .copy(Bitmap.Config.ARGB_8888, true);
                graffitiView.applyMask(mask, matteCallback, false);
            } else {
                cropPreview.post(this::onGuideMaskUnavailable);
            }
            EventLogger.logEvent("mafxvr");
            return null;
        }
        if (pendingStep != stateIdle && !FaceCutoutUploader.isArtifactEnabled()) {
            matteWithCallback();
            return null;
        }
        if (supported && isFaceApiEnabled()) {
            runFaceApiMatting(baseBitmap);
            return null;
        }
        matteWithCallback();
        return null;
    }

    private void onGuideMaskUnavailable() {
        finishLoading();
    }

    /**
     * drawColor fills the whole copy with the colour, then the original is drawn on top. Pixels
     * keep their colour where the source is opaque and take on the fill colour where it is
     * transparent.
     */
    private Bitmap fillBackground(Bitmap bitmap, int color) {
        Bitmap filled = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(filled);
        canvas.drawColor(color);
        canvas.drawBitmap(bitmap, 0.0F, 0.0F, null);
        return filled;
    }

    /**
     * The Next button's save. onStrokeBegin shows the small spinner unless showFullLoading has
     * been set true again.
     */
    private void startFinalMatting() {
        onStrokeBegin();
        Task.callInBackground(this::computeFinalResult)
                .continueWith(this::onFinalResult, Task.UI_THREAD_EXECUTOR);
    }

    /**
     * Same as computeMatteResult, except that when no mask exists the bounds field is left alone,
     * so it keeps whatever the cached result already held.
     */
    private Object computeFinalResult() throws Exception {
        if (skipMatting) {
            return buildResult(graffitiView.takeMaskBitmap());
        }
        Rect bounds = new Rect();
        Bitmap masked = graffitiView.extractMaskedBitmap(baseBitmap, true, bounds);
        CutoutInfo result = buildResult(masked);
        if (graffitiView.hasMask()) {
            result.bounds = bounds;
        }
        return result;
    }

    private Object onFinalResult(Task task) throws Exception {
        CutoutInfo result = (CutoutInfo) task.getResult();
        finishLoading();
        if (operation != null) {
            operation.onTargetSelected(result != null ? 0 : -1, result,
                    mode);
            operation.stop();
        }
        resultSaved = true;
        return null;
    }

    /**
     * Runs on the background thread. The first call makes a CutoutInfo and caches baseBitmap as a
     * temp bitmap under a new source id. Each call stores the result under a new id, falling back
     * to baseBitmap when no masked bitmap was given. A copy of the graffiti overlay is stored
     * under a new mask id.
     */
    private CutoutInfo buildResult(Bitmap master) {
        FileBitmapCache cache = FileBitmapCache.getInstance();
        Bitmap resultBitmap = master != null ? master : baseBitmap;
        if (cachedResult == null) {
            cachedResult = new CutoutInfo();
            cachedResult.sourcePath =
                    String.valueOf(IdGenerator2.nextId());
            cache.putTempBitmap(cachedResult.sourcePath,
                    baseBitmap);
            if (resultBitmap == null) {
                cachedResult.resultPath = null;
            } else {
                cachedResult.resultPath =
                        String.valueOf(IdGenerator2.nextId());
                cache.putBitmap(cachedResult.resultPath, resultBitmap);
                cachedResult.bitmap = resultBitmap;
            }
        } else if (resultBitmap == null) {
            cachedResult.resultPath = null;
        } else {
            cachedResult.resultPath =
                    String.valueOf(IdGenerator2.nextId());
            cache.putBitmap(cachedResult.resultPath, resultBitmap);
            cachedResult.bitmap = resultBitmap;
        }
        Bitmap overlay = graffitiView.getGraffitiBitmap();
        if (overlay != null) {
            cachedResult.maskPath = String.valueOf(IdGenerator2.nextId());
            Bitmap mask = overlay.copy(Bitmap.Config.ARGB_8888, true);
            cache.putBitmap(cachedResult.maskPath, mask);
        }
        return cachedResult;
    }

    /**
     * Throttled, and ignored without a usable base bitmap or after a save has completed. Modes 0
     * and 1 use up an upload run.
     */
    private void saveAndExit() {
        if (!ClickUtils.isClickAllowed()) {
            return;
        }
        if (baseBitmap == null || baseBitmap.isRecycled()) {
            return;
        }
        if (resultSaved) {
            return;
        }

        startFinalMatting();
        dismissTip();
        if (mode == 0 || mode == 1) {
            decrementFaceApiTimes();
        }
    }

    /**
     * Charges a run only when the switch was on at processImage time and runs are counted. For
     * example, a count of 3 becomes 2.
     */
    private void decrementFaceApiTimes() {
        if (hasFaceMask && !JuheSwitch.isJuheAllowed()) {
            setFaceApiTimes(getFaceApiTimes() - 1);
        }
    }

    /**
     * Local segmentation of baseBitmap; the result comes back through onMatteCallback.
     */
    private void matteWithCallback() {
        HwImageSegmenter.INSTANCE.segment(baseBitmap,
                this::onMatteCallback);
    }

    /**
     * Returns Unit to the Kotlin callback, with null standing in from Java. On failure, no mask is
     * applied: the page goes to brush mode, offers the guide through the crop-failed prompt and
     * ends loading.
     */
    private Unit onMatteCallback(Boolean success, byte[] error, Bitmap mask) {
        if (success) {
            if (graffitiView != null) {
                graffitiView.applyMask(mask, matteCallback, true);
            } else {
                finishLoading();
            }
            EventLogger.logEvent("mafxvr");
        } else {
            if (bottomControl != null) {
                bottomControl.setHandMode();
            }
            if (rootView != null) {
                CropFailedHelper.INSTANCE
                        .showCropFailed((StatusBarActivity) rootView.getContext(),
                                this::showHelpGuide);
            }
            finishLoading();
        }
        return null;
    }

    private void showHelpGuide() {
        showGuideDialog(true);
    }

    @Override
    public void onStrokeBegin() {
        if (bottomControl == null) {
            return;
        }
        if (showFullLoading) {
            hidePreviewButton();
            hideTopOperation();
            hideBottomControl();
            clearBackground();
            lottieContainer.setVisibility(View.VISIBLE);
            if (!scanLottie.isAnimating()) {
                scanLottie.playAnimation();
            }
            // Tips show "infinite" under JuheSwitch, the remaining count when it is above 0, and
            // nothing otherwise or when upload is unusable.
            if (isFaceApiEnabled()) {
                if (JuheSwitch.isJuheAllowed()) {
                    tipText1.setVisibility(View.VISIBLE);
                    tipText2.setVisibility(View.VISIBLE);
                    tipText2.setText(com.fennomex.camera.lite.R.string.infinite_times);
                } else {
                    int count = getFaceApiTimes();
                    if (count > 0) {
                        tipText1.setVisibility(View.VISIBLE);
                        tipText2.setVisibility(View.VISIBLE);
                        String content =
                                String.format(bottomControl.getContext()
                                        .getResources()
                                        .getString(com.fennomex.camera.lite.R.string.restricted_times), count);
                        tipText2.setText(content);
                    } else {
                        tipText1.setVisibility(View.GONE);
                        tipText2.setVisibility(View.GONE);
                    }
                }
            } else {
                tipText1.setVisibility(View.GONE);
                tipText2.setVisibility(View.GONE);
            }
        } else {
            if (loadingView != null) {
                loadingView.showLoading();
            }
        }
        setControlsEnabled(false);
        toolbarLocked = true;
    }

    private void clearBackground() {
        containerLayout.setBackground(null);
    }

    private void hideBottomControl() {
        bottomControl.setVisibility(View.INVISIBLE);
    }

    private void hideTopOperation() {
        topOperationLayout.setVisibility(View.INVISIBLE);
    }

    private void hidePreviewButton() {
        previewButton.setVisibility(View.GONE);
    }

    /**
     * Counterpart of onStrokeBegin. Closing the full overlay clears showFullLoading, so later
     * loads use the spinner until something sets the flag again. The dark background returns 500
     * ms later.
     */
    private void finishLoading() {
        if (showFullLoading) {
            lottieContainer.setVisibility(View.GONE);
            if (scanLottie.isAnimating()) {
                scanLottie.pauseAnimation();
            }
            showTopOperation();
            showBottomControls();
            scheduleDarkBackground();
            showFullLoading = false;
        } else {
            if (loadingView != null) {
                loadingView.hideLoading();
            }
        }
        setControlsEnabled(true);
        toolbarLocked = false;
    }

    /**
     * Sets both clickable and enabled on all four toolbar buttons.
     */
    private void setControlsEnabled(boolean enabled) {
        backButton.setClickable(enabled);
        nextButton.setClickable(enabled);
        undoButton.setClickable(enabled);
        redoButton.setClickable(enabled);
        backButton.setEnabled(enabled);
        nextButton.setEnabled(enabled);
        undoButton.setEnabled(enabled);
        redoButton.setEnabled(enabled);
    }

    private void scheduleDarkBackground() {
        containerLayout.postDelayed(this::setDarkBackground, 500);
    }

    private void setDarkBackground() {
        containerLayout.setBackgroundResource(com.camera.menu.R.drawable.common_dark_repeat);
    }

    /**
     * Turning the switch on without agreement opens the dialog in mode 1, which reverts the switch
     * if closed. With agreement, it uploads unless already done, or opens the unlock dialog when
     * counted runs are at 0. Turning it off only stores the preference and keeps the current mask.
     */
    private void onFaceApiSwitched(CompoundButton button, boolean checked) {
        dismissTip();
        if (checked) {
            if (faceApiAgreed) {
                PrefsUtils.putBoolean("key_open_use_face_api", true);
                if (JuheSwitch.isJuheAllowed()) {
                    if (faceApiProcessed) {
                        return;
                    }
                    showFullLoading = true;
                    processImage();
                    return;
                }
                if (getFaceApiTimes() <= 0) {
                    showUnlockDialog();
                } else if (!faceApiProcessed) {
                    showFullLoading = true;
                    processImage();
                }
            } else {
                showFaceApiDialog(false, 1);
            }
        } else {
            PrefsUtils.putBoolean("key_open_use_face_api", false);
        }
        String action = checked ? "ai_switch_on" : "ai_switch_off";
        ReportUtils.reportFull("cutout_cut_page",
                model != null ? model.fromSource : null,
                model != null ? model.category : null, action, null, null,
                model != null ? model.style : null,
                model != null ? model.resourceId : null);
    }

    /**
     * Brings the bottom bar back, shows the switch's current state without firing its listener,
     * and updates the run label before sliding the bar up over 500 ms.
     */
    private void showBottomControls() {
        bottomControl.setVisibility(View.VISIBLE);
        recognizeText.setOnClickListener(this::onHelpClick);
        boolean enableFaceApi = isFaceApiEnabled();
        bottomControl.setOnCheckedChangeListener(null);
        bottomControl.setSwitchButtonChecked(enableFaceApi);
        bottomControl.setOnCheckedChangeListener(switchListener);
        boolean juheAllowed = JuheSwitch.isJuheAllowed();
        Context ctx = bottomControl.getContext();
        if (FaceCutoutUploader.isUploadEnabled()) {
            if (juheAllowed) {
                timesText.setText(com.fennomex.camera.lite.R.string.infinite_times);
                timesIcon.setImageResource(com.camera.menu.R.drawable.icon_tool_bar_subscribe2);
                int themeColor =
                        ctx.getResources().getColor(com.camera.menu.R.color.common_normal_text_color);
                timesText.setTextColor(themeColor);
            } else {
                int count = getFaceApiTimes();
                if (count > 0) {
                    String content =
                            String.format(ctx.getResources()
                                    .getString(com.fennomex.camera.lite.R.string.restricted_times), count);
                    timesText.setText(content);
                    int themeColor =
                            ctx.getResources().getColor(com.camera.menu.R.color.colorPrimary);
                    timesText.setTextColor(themeColor);
                    timesIcon.setImageResource(com.camera.menu.R.drawable.icon_add_times_1);
                } else {
                    timesText.setText(com.fennomex.camera.lite.R.string.acquisition_times);
                    timesText.setTextColor(Color.parseColor("#FF4700"));
                    timesIcon.setImageResource(com.camera.menu.R.drawable.icon_add_times_2);
                    if (!recognizeTipShown
                            && AdConfig.getInstance()
                            .isPreloadEnabled("PICKU2_AICut_Reward_VC46")) {
                        PickURewardPreload.preloadRewardedGroup();
                    }
                    recognizeTipShown = true;
                }
                // The unlock tip shows 1 s later when upload is off; showTipAt sets the
                // preference, so this happens once per install.
                if (!enableFaceApi
                        && !PrefsUtils.getBoolean("key_use_face_api_tips", false)) {
                    timesIcon.postDelayed(this::showTipAt2, 1000);
                }
            }
        }
        ObjectAnimator translate = ObjectAnimator.ofFloat(bottomControl,
                "translationY",
                bottomControl.getHeight(), 0.0f);
        ObjectAnimator alpha = ObjectAnimator.ofFloat(bottomControl, "alpha",
                0.0f, 1.0f);
        AnimatorSet set = new AnimatorSet();
        set.setDuration(500);
        set.play(translate).with(alpha);
        set.start();
    }

    /**
     * Opens the dialog in mode 2, so closing it does nothing.
     */
    private void onHelpClick(View v) {
        showFaceApiDialog(false, 2);
        ReportUtils.reportFull("cutout_cut_page",
                model != null ? model.fromSource : null,
                model != null ? model.category : null,
                "ai_help", null, null,
                model != null ? model.style : null,
                model != null ? model.resourceId : null);
    }

    private void showTipAt2() {
        showTipAt(timesIcon);
    }

    /**
     * featureTip is kept after dismissing, so showTipAt never builds a second tip on this page.
     */
    private void dismissTip() {
        FeatureTip tip = featureTip;
        if (tip != null && tip.isShowing()) {
            featureTip.dismiss();
        }
    }

    /**
     * The tip closes itself after 5 s and records that it has been shown.
     */
    private void showTipAt(View anchor) {
        if (featureTip != null) {
            return;
        }
        featureTip = new FeatureTip.Builder(anchor.getContext())
                .anchor(anchor)
                .padding(48)
                .backgroundColor(ContextCompat
                        .getColor(anchor.getContext(), com.camera.menu.R.color.colorPrimary))
                .layout(com.camera.menu.R.layout.item_layout_cut_api_tip)
                .text(com.fennomex.camera.lite.R.string.cutout_api_unlock_tips)
                .cornerRadius((float) DensityUtils.dpToPx(13))
                .arrowHeight((float) DensityUtils.dpToPx(6))
                .cancelable(false)
                .alpha(1.0f)
                .dimAmount(0.0f)
                .outsideTouchable(true)
                .focusable(true)
                .showArrow(true)
                .build();
        featureTip.show();
        anchor.postDelayed(() -> dismissTip(), 5000);
        PrefsUtils.putBoolean("key_use_face_api_tips", true);
    }

    private void showTopOperation() {
        topOperationLayout.setVisibility(View.VISIBLE);
        ObjectAnimator alpha = ObjectAnimator.ofFloat(topOperationLayout,
                "alpha", 0.0f, 1.0f);
        alpha.setDuration(500);
        alpha.start();
    }

    @Override
    public void onPointPlaced(float x, float y, boolean fromRight) {
        previewing = true;
        previewOnRight = fromRight;
        touchX = x;
        touchY = y;
        previewing = true;
        if (bottomControl != null) {
            bottomControl.disableOperations();
        }
        if (graffitiView != null) {
            updatePreviewPosition();
        }
        previewButton.setVisibility(View.INVISIBLE);
    }

    /**
     * Anchors the magnifier to the side given by fromRight with a 20 dp margin. It fills it from
     * the captured view around the touch and centres it, with the vertical offset subtracted from
     * y.
     */
    private void updatePreviewPosition() {
        if (previewOnRight) {
            FrameLayout.LayoutParams params =
                    (FrameLayout.LayoutParams) previewSmall.getLayoutParams();
            params.gravity = Gravity.RIGHT;
            params.setMarginEnd(ScreenUtils.dpToPx(
                    rootView.getContext(), 20.0F));
            previewSmall.setLayoutParams(params);
            previewSmall.setBitmap(graffitiView.captureView(touchX,
                    touchY));
        } else {
            FrameLayout.LayoutParams params =
                    (FrameLayout.LayoutParams) previewSmall.getLayoutParams();
            params.gravity = Gravity.LEFT;
            params.setMarginStart(ScreenUtils.dpToPx(
                    rootView.getContext(), 20.0F));
            previewSmall.setLayoutParams(params);
            previewSmall.setBitmap(graffitiView.captureView(touchX,
                    touchY));
        }
        previewSmall.setVisibility(View.VISIBLE);
        previewSmall.setCenter(touchX, touchY - graffitiView.getOffset());
    }

    @Override
    public void onStrokeEnd() {
        previewing = false;
        previewSmall.setVisibility(View.INVISIBLE);
        previewButton.setVisibility(View.VISIBLE);
        if (bottomControl != null) {
            bottomControl.enableOperations();
        }
    }

    @Override
    public void onTouchDown() {
        if (graffitiView != null) {
            previewSmall.setCenterBlueRadius(
                    (int) graffitiView.getPaintSize());
        }
    }

    @Override
    public void onIdle() {
        finishLoading();
    }

    /**
     * The automatic guide shows once per install; the manual one always shows and is tagged
     * "help_button". The dialog is handed to DialogRegistry.
     */
    private void showGuideDialog(boolean manual) {
        if (PrefsUtils.getBoolean("key_cut_already_show_guide", false) && !manual) {
            return;
        }
        CutGuideDialog dialog = new CutGuideDialog(rootView.getContext());
        if (manual) {
            dialog.setSource("help_button");
        }
        DialogRegistry.register(dialog);
        if (!manual) {
            PrefsUtils.putBoolean("key_cut_already_show_guide", true);
        }
    }

    /**
     * Returning true takes the whole gesture, so the release reaches this listener. Cancel is
     * handled like release so that an interrupted press still flips the preview back and restores
     * the saved undo and redo states.
     */
    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    updateRedoState(false);
                    updateUndoState(false);
                    bottomControl.disableOperations();
                    touching = true;
                    toggleOriginalPreview();
                    ReportUtils.reportFull("cutout_cut_page",
                            model != null ? model.fromSource : null,
                            model != null ? model.category : null,
                            "preview", null, null,
                            model != null ? model.style : null,
                            model != null ? model.resourceId : null);
                    break;
                }
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP: {
                    updateUndoState(undoAvailable);
                    updateRedoState(redoAvailable);
                    bottomControl.enableOperations();
                    touching = false;
                    toggleOriginalPreview();
                    break;
                }
                default:
                    break;
            }
            return true;
        }
    };
}
