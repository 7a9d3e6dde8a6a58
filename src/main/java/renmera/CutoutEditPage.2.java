package renmera;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;

import bolts.Task;

import com.abc.camera.text.TextEditorActivity;
import com.airbnb.lottie.LottieAnimationView;
import com.belsaren.picku.free.resource.database.ResourceCacheKt;
import com.belsaren.picku.free.square.bean.Mission;
import com.fennomex.camera.account.JuheSwitch;
import com.fennomex.camera.lite.utils.ClickUtils;
import com.fennomex.camera.lite.utils.StorageUtils;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 抠图编辑页面
 */
public class CutoutEditPage extends BaseTemplateEditPage<ShareIntentFactory> {
    private TextView titleView;
    CutoutEditView editView;
    private ImageView previewImage;
    private FrameLayout editLayout;
    private FrameLayout cutLayout;
    private LoadingView loadingView;
    private LottieAnimationView lottieView;
    private Operation2 activeLayer;
    private CutoutPanel cutoutPanel;
    private View editMenuView;
    boolean returnToEdit;
    private StickerLayer currentLayer;
    private String pendingPath;
    private Mission mission;
    private View watchVideoLayout;
    private View proLayout;
    String adClickId;
    String adPlacement;
    CutEditMainTab mainTab;
    private Operation2 backgroundLayer;
    private LayerPanel layerPanel;
    private BottomBar bottomBar;
    TemplateInfo currentTemplate;
    private TemplateInfo pendingTemplate;
    private TemplatePreview templatePreview;
    private String sourcePath;
    private View contentView;
    private final int maxLayerCount;
    private boolean cutting;
    private boolean cutPageShown;
    private boolean busy;
    private int editMode;
    boolean hasPremiumLayer;
    private boolean rewardShown;
    boolean firstShow;
    private final boolean showWatermark;
    boolean templateLocked;
    RewardType rewardType;
    private int rewardCount;
    private boolean editEnabled;
    private AtomicBoolean saving;
    private boolean downloading;
    private EditorCallback itemHelper;
    private ItemCallback itemLoader;
    private View.OnClickListener clickListener;
    private EditGuide.OnFinishListener guideCallback;
    final int stateIdle;
    final int stateEditing;
    boolean templateApplied;
    private final LayerActionListener layerListener;
    public boolean communityMode;
    private CutPageListener cutListener;
    private boolean cropApplied;
    private TemplateDownloadHelper.Listener templateListener;
    boolean fromTemplate;
    private boolean layerPanelShown;
    private CutoutRecord cutoutRecord;
    private boolean exported;
    private boolean showDoubleClickTip;
    private TemplateDownloadHelper downloadData;
    Activity activity;
    EditorMenuManager dispatcher;
    EditHistory bitmapHelper;
    private SquareBundleBean cacheHelper;
    private FilterApplier cutoutHandler;
    private LayerChangeRecorder adjustHandler;
    LayerManager layerManager;
    EditHelper editHelper;
    private StickerEntryList brushHelper;
    private StickerEditState dragHandler;
    private StickerResultHandler drawer;
    int previewCount;
    private int cutoutStyle;
    private int editStyle;
    private Handler mainHandler;

    /**
     * Kind of reward flow offered. The page starts with REWARD_NORMAL.
     */
    public enum RewardType {
        REWARD_BLEND,
        REWARD_NORMAL
    }

    public interface TemplateApplyListener {
        void onTemplateApply(boolean applied);
    }

    /**
     * Wires up every editor callback, then takes the history store from the menu manager, builds
     * the layer manager and helpers, and reads the cloud style values.
     */
    public CutoutEditPage(Activity activities, EditorMenuManager items, TemplateDownloadHelper helper) {
        // The layer-count checks in the callbacks use the literal 15 rather than this field.
        this.maxLayerCount = 15;
        this.cutting = false;
        this.cutPageShown = false;
        this.busy = false;
        this.editMode = 1;
        this.hasPremiumLayer = false;
        this.rewardShown = false;
        this.firstShow = true;
        this.showWatermark = true;
        // Evaluated once, when the page is built.
        this.templateLocked = ResourceCacheKt.isResourceLocked(String.valueOf(22010));
        this.rewardType = RewardType.REWARD_NORMAL;
        this.rewardCount = 0;
        this.editEnabled = false;
        // Atomic, so a save can be claimed by a single caller even when calls overlap.
        this.saving = new AtomicBoolean(false);
        this.downloading = false;

        // Handles the background and sticker resource tabs. Stage 0 is the background tab, where
        // picks stay pending until stop() commits them or start() rolls them back.
        this.itemHelper = new EditorCallback() {
            private int stage;
            private Bitmap cachedBitmap;
            private boolean hasBackground;
            private ResourceItem pendingSticker;
            private BackgroundRecord layerData;
            private LayerElement materialDraft;
            private EditTabPage panel;
            private boolean applyPending = false;
            private MaskLayer maskLayer = null;
            private ResourceItem currentItem = null;
            // After a reward or selection, the item is passed to lockResourceAsync and flagged
            // paid, unless JuheSwitch.isJuheAllowed() is true. The page reload then runs in every
            // case.
            private PromotionFlags.SaveOrSelectListener saveListener = new PromotionFlags.SaveOrSelectListener() {
                @Override
                public void onSaveOrSelectListener() {
                    if (currentItem != null) {
                        if (!JuheSwitch.isJuheAllowed()) {
                            ResourceCacheKt.lockResourceAsync(currentItem.getId());
                            currentItem.setPayed(true);
                        }
                    }
                    this.reloadCurrent();
                }

                private void reloadCurrent() {
                    // The reload runs on the main handler 200 ms later rather than inside the
                    // callback. Only the two resource tab types are refreshed, and any other panel
                    // is left as is.
                    mainHandler.postDelayed(() -> {
                        if (panel instanceof CutEditResTabPage) {
                            ((CutEditResTabPage) panel).reloadCurrentPage();
                        }
                        if (panel instanceof CutEditStickerTabPage) {
                            ((CutEditStickerTabPage) panel).reloadCurrentPage();
                        }
                    }, 200);
                }
            };

            @Override
            public void onOperationApplied(ResourceItem item, EditTabPage page) {
                currentItem = item;
                if (currentItem != null) {
                    adClickId = currentItem.getId();
                    if (panel instanceof CutEditResTabPage) {
                        adPlacement = "bg_cutout";
                    }
                    if (panel instanceof CutEditStickerTabPage) {
                        adPlacement = "sticker_cutout";
                    }
                }
                this.panel = page;
                showUnlimitedTimes(saveListener);
            }

            @Override
            public void start() {
                CutoutEditPage.this.onPanelSlide(0.0f, 0);
                // This is the discard path. A background decoded during stage 0 is rolled back to
                // the snapshot taken in onIndexChanged(0): either the cached bitmap with its
                // element, or a transparent background when there was no image. Without a pending
                // change, only the edit mode and selection are reset.
                if (this.applyPending && this.stage == 0) {
                    if (this.hasBackground) {
                        CutoutEditPage.this.editView.setBitmap(this.cachedBitmap);
                        CutoutEditPage.this.editView.setBackgroundLayerElement(this.materialDraft);
                    } else {
                        CutoutEditPage.this.editView.showTransparentBackground();
                    }

                    if (this.maskLayer != null) {
                        this.maskLayer.setLocked(false);
                        CutoutEditPage.this.editView.removeLayer(this.maskLayer);
                    }
                    CutoutEditPage.this.editView.releaseEditor();
                }
                this.cachedBitmap = null;
                CutoutEditPage.this.editView.setEditMode(0);
                CutoutEditPage.this.resetToDefault();
                CutoutEditPage.this.currentLayer = null;
            }

            @Override
            public void stop() {
                CutoutEditPage.this.onPanelSlide(0.0f, 0);
                // This is the commit path. Only a background decoded while the stage was 0
                // (applyPending) is turned into a history record. Otherwise the method only resets
                // the edit mode and selection.
                if (this.applyPending && this.stage == 0) {
                    if (this.layerData != null) {
                        CutoutEditPage.this.backgroundRecord = this.layerData;
                    }
                    CutoutEditPage.this.editView.clearStickers();
                    CutoutEditPage.this.editView.getBackgroundLayerElement().layer = 0;
                    LayerElement backgroundLayerElement = CutoutEditPage.this.editView.createBackgroundNode(this.pendingSticker.getId());
                    backgroundLayerElement.setSource(this.pendingSticker);

                    LayerItem maskItem = null;
                    if (this.maskLayer != null) {
                        // The mask is captured into a LayerItem for the history record before it
                        // is detached from the sticker view. Reversing these two steps would
                        // record a mask that is already gone.
                        maskItem = LayerItem.fromLayer(this.maskLayer, CutoutEditPage.this.dispatcher.getMaskItem());
                        CutoutEditPage.this.editView.getStickerView().setBackgroundLayerMask(null);
                    }

                    CutoutEditPage.this.bitmapHelper.recorder.maskItem = maskItem;
                    EditNode newRecord = EditNode.createBackgroundNode(
                            CutoutEditPage.this.bitmapHelper, backgroundLayerElement);
                    CutoutEditPage.this.bitmapHelper.pushRecord(newRecord);
                    CutoutEditPage.this.mainTab.refresh2();
                }
                CutoutEditPage.this.editView.setEditMode(0);
                CutoutEditPage.this.resetToDefault();
                CutoutEditPage.this.currentLayer = null;
                this.cachedBitmap = null;
            }

            @Override
            public void onIndexChanged(int index) {
                this.stage = index;
                // Entering stage 0 snapshots the current background bitmap, element and mask so
                // that start() can restore them. It also clears pendingPath, so the first pick in
                // this stage is never treated as a repeat.
                if (index == 0) {
                    CutoutEditPage.this.pendingPath = null;
                    this.cachedBitmap = CutoutEditPage.this.editView.getBackgroundBitmap();
                    this.hasBackground = CutoutEditPage.this.hasBackgroundImage();
                    this.layerData = null;
                    this.pendingSticker = null;
                    this.materialDraft = CutoutEditPage.this.editView.getBackgroundLayerElement().copy();

                    BaseLayer maskLayerTmp = CutoutEditPage.this.editView.getStickerView().getBackgroundLayerMask();
                    if (maskLayerTmp != null) {
                        this.maskLayer = (MaskLayer) maskLayerTmp;
                    } else {
                        this.maskLayer = null;
                    }
                }
                // Every index change drops a pending background. After a tab switch, start() and
                // stop() no longer restore or commit it.
                this.applyPending = false;
            }

            @Override
            public void onProgressChanged(int index, float offset, int height) {
                CutoutEditPage.this.onPanelSlide(offset, height);
            }

            @Override
            public void onFinish() {
                CutoutEditPage.this.downloading = true;
                CutoutEditPage.this.loadingView.showLoading(false);
                // The listener is registered before the download starts, so an early result is not
                // missed. onDownloadResult removes it and resets the downloader on every outcome.
                RandomStickerDownloader.setListener(this::onDownloadResult);
                RandomStickerDownloader.start(CutoutEditPage.this.activity);
            }

            private void onDownloadResult(int status, int page, ResourceItem resource) {
                // Status 3 only adds a failure toast. Loading is hidden and downloading is cleared
                // for every status.
                if (status == 3) {
                    ToastUtils.showToast(CutoutEditPage.this.activity, com.camera.menu.R.string.store_download_fail);
                }
                CutoutEditPage.this.downloading = false;
                CutoutEditPage.this.loadingView.hideLoading();
                RandomStickerDownloader.setListener((RandomStickerDownloader.Listener) null);
                RandomStickerDownloader.reset();

                // With no resource, nothing is applied. When the resource tab is missing, the
                // background still loads, but the tab page is not moved.
                if (resource == null) {
                    return;
                }
                this.loadBitmapFor("1", resource);
                CutEditResTabPage tab = CutoutEditPage.this.dispatcher.getAlbumTool();
                if (tab == null) {
                    return;
                }
                tab.loadPage(page, resource.getId());
            }

            private void loadBitmapFor(String source, ResourceItem resource) {
                BitmapDecoder.decodeAsyncWithContext(
                        CutoutEditPage.this.activity,
                        resource.getFilePath(),
                        bitmap -> this.finishDecode(resource, source, bitmap));
            }

            private void finishDecode(ResourceItem resource, String source, Bitmap bitmap) {
                // A null bitmap leaves everything unchanged, including applyPending, so a failed
                // decode is neither committed nor rolled back.
                if (bitmap != null) {
                    if (this.maskLayer != null) {
                        this.maskLayer.setLocked(true);
                        CutoutEditPage.this.editView.removeLayer(this.maskLayer);
                    }
                    // A newly picked background starts without the filter, adjust, blur, mosaic
                    // and effect settings of the one it replaces.
                    CutoutEditPage.this.editView.getBackgroundLayerElement().filterInfo = null;
                    CutoutEditPage.this.editView.getBackgroundLayerElement().adjustInfo = null;
                    CutoutEditPage.this.editView.getBackgroundLayerElement().blurInfo = null;
                    CutoutEditPage.this.editView.getBackgroundLayerElement().mosaicInfo = null;
                    CutoutEditPage.this.editView.getBackgroundLayerElement().effectInfo = null;

                    CutoutEditPage.this.editView.setBitmap(bitmap);
                    this.pendingSticker = resource;
                    CutoutEditPage.this.mainTab.refresh2();
                    CutoutEditPage.this.editView.releaseEditor();
                    // Storing the path lets onFilterApplied ignore a second pick of the same file
                    // while still in stage 0.
                    CutoutEditPage.this.pendingPath = resource.getFilePath();
                    CutoutEditPage.this.setPendingResource(resource);
                    this.layerData = new BackgroundRecord(source, resource);
                    this.applyPending = true;
                }
            }

            @Override
            public void onFilterApplied(ResourceItem resource, int kind, int from) {
                // In stage 0, picking the file that is already pending as background does nothing.
                if (this.stage == 0 && CutoutEditPage.this.pendingPath != null &&
                        CutoutEditPage.this.pendingPath.equals(resource.getFilePath())) {
                    return;
                }

                // The from code picks the source tag passed to BackgroundRecord: 10 gives "1", 11
                // gives "2", 14 gives "3", and any other value also gives "1".
                if (kind == 0) {
                    String source = "1";
                    if (from == 10) {
                        source = "1";
                    } else if (from == 11) {
                        source = "2";
                    } else if (from == 14) {
                        source = "3";
                    }
                    this.loadBitmapFor(source, resource);
                    return;
                }

                // For kinds 1 to 3, from 13 and 16 either replace the selected layer or add a new
                // one, and from 15 starts a cutout of type 1. Other from values are ignored.
                if (kind == 1 || kind == 2 || kind == 3) {
                    if (from == 13 || from == 16) {
                        if (from == 13) {
                            CutoutEditPage.this.setPendingResource(resource);
                        }
                        if (CutoutEditPage.this.currentLayer != null) {
                            CutoutEditPage.this.applyBitmapToLayer(
                                    CutoutEditPage.this.currentLayer,
                                    resource.getFilePath(),
                                    resource.getId());
                            // start() runs after the replacement to clear currentLayer and the
                            // edit mode. It also rolls back any background still pending from
                            // stage 0.
                            this.start();
                        } else {
                            // This literal 15 is the same limit as maxLayerCount. Every
                            // layer-count check in this class repeats it, so they must be changed
                            // together.
                            if (CutoutEditPage.this.layerManager.getLayerCount() >= 15) {
                                String msg = String.format(
                                        CutoutEditPage.this.activity.getResources()
                                                .getString(com.camera.menu.R.string.max_select_counts),
                                        15);
                                ToastUtils.showToastOnUi(CutoutEditPage.this.activity, msg);
                                return;
                            }
                            // from 13 loads the layer with index 0, and from 16 loads it with
                            // index 4. Only from 13 also records the pending resource.
                            int index = from == 13 ? 0 : 4;
                            CutoutEditPage.this.layerManager.loadLayerBitmap(
                                    resource, CutoutEditPage.this.editView, index, () -> this.onLayerReady());
                        }
                    } else if (from == 15) {
                        if (CutoutEditPage.this.layerManager.getLayerCount() >= 15) {
                            String msg = String.format(
                                    CutoutEditPage.this.activity.getResources()
                                            .getString(com.camera.menu.R.string.max_select_counts),
                                    15);
                            ToastUtils.showToastOnUi(CutoutEditPage.this.activity, msg);
                            return;
                        }
                        CutoutEditPage.this.startCutout(resource.getFilePath(), 1);
                    }
                } else if (kind == 4) {
                    String filePath = resource.getFilePath();
                    String localPath = StorageUtils.getDirectoryAbsolutePath("/Sticker/");
                    // Files already under the local Sticker directory are added as a layer
                    // directly. Any other image first goes through the cutout page with type 6.
                    if (filePath.startsWith(localPath)) {
                        CutoutEditPage.this.addImageLayer(filePath);
                        CutoutEditPage.this.applyBitmapToLayer(CutoutEditPage.this.currentLayer, filePath, "");
                        this.start();
                    } else {
                        CutoutEditPage.this.onPanelSlide(0.0f, 0);
                        CutoutEditPage.this.editView.setEditMode(0);
                        CutoutEditPage.this.startCutout(filePath, 6);
                    }
                }
            }

            private void onLayerReady() {
                CutoutEditPage.this.refreshUndoRedo();
            }
        };

        // Handles the sticker panel. Its stage decides whether a pick records the pending resource
        // and which kind a new layer loads with.
        this.itemLoader = new ItemCallback() {
            private int stage;
            private EditTabPage panel;
            private ResourceItem currentItem = null;
            private PromotionFlags.SaveOrSelectListener saveListener = new PromotionFlags.SaveOrSelectListener() {
                @Override
                public void onSaveOrSelectListener() {
                    if (currentItem != null) {
                        if (!JuheSwitch.isJuheAllowed()) {
                            ResourceCacheKt.lockResourceAsync(currentItem.getId());
                            currentItem.setPayed(true);
                        }
                    }
                    this.reloadCurrent();
                }

                private void reloadCurrent() {
                    mainHandler.postDelayed(() -> {
                        if (panel instanceof CutEditStickerPanel) {
                            ((CutEditStickerPanel) panel).refresh();
                        }
                    }, 200);
                }
            };

            @Override
            public void onItemOperation(ResourceItem item, EditTabPage page) {
                currentItem = item;
                if (currentItem != null) {
                    adClickId = currentItem.getId();
                    adPlacement = "glurge";
                }
                this.panel = page;
                showUnlimitedTimes(saveListener);
            }

            @Override
            public void onItemSelected(int index) {
                this.stage = index;
            }

            @Override
            public void onItemFilter(ResourceItem resource) {
                // The layer limit is checked before the replace branch too, so even replacing the
                // selected layer is refused once 15 layers exist.
                if (CutoutEditPage.this.layerManager.getLayerCount() >= 15) {
                    String msg = String.format(
                            CutoutEditPage.this.activity.getResources()
                                    .getString(com.camera.menu.R.string.max_select_counts),
                            15);
                    ToastUtils.showToastOnUi(CutoutEditPage.this.activity, msg);
                    return;
                }
                // Stages 4 and 5 record the pending resource. A new layer loads with kind 0 in
                // stage 4 and kind 2 in every other stage.
                if (this.stage == 4 || this.stage == 5) {
                    CutoutEditPage.this.setPendingResource(resource);
                }
                if (CutoutEditPage.this.currentLayer != null) {
                    CutoutEditPage.this.applyBitmapToLayer(CutoutEditPage.this.currentLayer, resource.getFilePath(), resource.getId());
                    // Replacing a layer ends the same way as dismissing the panel: the selection,
                    // edit mode and slide offset are all reset.
                    this.onItemDismissed();
                } else {
                    int kind = this.stage == 4 ? 0 : 2;
                    CutoutEditPage.this.layerManager.loadLayerBitmap(
                            resource, CutoutEditPage.this.editView, kind, () -> this.onLayerReady());
                }
            }

            private void onLayerReady() {
                CutoutEditPage.this.refreshUndoRedo();
            }

            @Override
            public void onItemProgress(int index, float offset, int height) {
                CutoutEditPage.this.onPanelSlide(offset, height);
            }

            @Override
            public void onItemDismissed() {
                CutoutEditPage.this.onPanelSlide(0.0f, 0);
                CutoutEditPage.this.resetToDefault();
                CutoutEditPage.this.currentLayer = null;
                CutoutEditPage.this.editView.setEditMode(0);
            }

            @Override
            public void onItemClosed() {
                CutoutEditPage.this.onPanelSlide(0.0f, 0);
                CutoutEditPage.this.resetToDefault();
                CutoutEditPage.this.currentLayer = null;
                CutoutEditPage.this.editView.setEditMode(0);
            }
        };

        // One click handler for every button on the page. Back, pay and reward clicks also log the
        // premium grade: "lock" when a premium layer is present, "free" otherwise.
        this.clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String grade;
                switch (view.getId()) {
                    case org.natural.R.id.back_button:
                    case org.natural.R.id.cancel_button: {
                        if (CutoutEditPage.this.isReady() && CutoutEditPage.this.presenter != null) {
                            CutoutEditPage.this.presenter.setMode(2);
                        }
                        grade = CutoutEditPage.this.hasPremiumLayer ? "lock" : "free";
                        // Edit modes 6 and 7 leave the page without logging the back event. The
                        // presenter mode change above happens regardless.
                        if (CutoutEditPage.this.editMode != 6 && CutoutEditPage.this.editMode != 7) {
                            CutoutEditPage.this.trackEvent("cutout_edit_page",
                                    CutoutEditPage.this.statistic != null ? CutoutEditPage.this.statistic.fromSource : null,
                                    CutoutEditPage.this.statistic != null ? CutoutEditPage.this.statistic.category : null, "back",
                                    CutoutEditPage.this.statistic != null ? CutoutEditPage.this.statistic.missionId : null,
                                    CutoutEditPage.this.statistic != null ? CutoutEditPage.this.statistic.contentId : null,
                                    grade);
                        }
                        break;
                    }
                    case com.fennomex.camera.lite.R.id.edit_button: {
                        if (!CutoutEditPage.this.editMenuView.isShown()) {
                            CutoutEditPage.this.editMenuView.setVisibility(0);
                        }
                    }
                    // falls through to open the canvas editor
                    case com.fennomex.camera.lite.R.id.tv_canvas_edit: {
                        // The editor opens only when ClickUtils.isFastClick() returns true.
                        // Otherwise the click ends here.
                        if (!ClickUtils.isFastClick()) {
                            return;
                        }
                        CutoutEditPage.this.logCanvasEdit("customize");
                        CutoutEditPage.this.openCanvasEditor(0);
                        break;
                    }
                    case com.fennomex.camera.lite.R.id.icon_close_pro: {
                        CutoutEditPage.this.proLayout.setVisibility(View.GONE);
                        break;
                    }
                    case com.fennomex.camera.lite.R.id.icon_close_watch_video: {
                        CutoutEditPage.this.watchVideoLayout.setVisibility(View.GONE);
                        break;
                    }
                    case com.fennomex.camera.lite.R.id.ll_pro: {
                        // 跳转支付弹窗页面
                        RouteHostActivity.launcher.startActivityForResult((FragmentActivity) CutoutEditPage.this.rootLayout.getContext(),
                                1006,
                                CutoutEditPage.this.statistic != null ? CutoutEditPage.this.statistic.fromSource : null,
                                CutoutEditPage.this.statistic == null ? null : CutoutEditPage.this.statistic.contentId,
                                "cutout_edit_page",
                                "card",
                                CutoutEditPage.this.statistic != null ? CutoutEditPage.this.statistic.missionId : null);

                        // 点击支付 统计
                        Analytics2.logClick("cutout_edit_page",
                                CutoutEditPage.this.statistic == null ? "" : CutoutEditPage.this.statistic.fromSource,
                                CutoutEditPage.this.statistic == null ? "0" : CutoutEditPage.this.statistic.contentId, "pay",
                                "cutout_edit_page");

                        grade = CutoutEditPage.this.hasPremiumLayer ? "lock" : "free";
                        CutoutEditPage.this.trackEvent("cutout_edit_page",
                                CutoutEditPage.this.statistic != null ? CutoutEditPage.this.statistic.fromSource : null,
                                CutoutEditPage.this.statistic != null ? CutoutEditPage.this.statistic.category : null, "pay_next",
                                CutoutEditPage.this.statistic != null ? CutoutEditPage.this.statistic.missionId : null,
                                CutoutEditPage.this.statistic != null ? CutoutEditPage.this.statistic.contentId : null,
                                grade);
                        break;
                    }
                    case com.fennomex.camera.lite.R.id.ll_watch_ad_video: {
                        // 观看激励视频
                        CutoutEditPage.this.showUnlimitedTimes(null);
                        grade = CutoutEditPage.this.hasPremiumLayer ? "lock" : "free";
                        CutoutEditPage.this.trackEvent("cutout_edit_page",
                                CutoutEditPage.this.statistic != null ? CutoutEditPage.this.statistic.fromSource : null,
                                CutoutEditPage.this.statistic != null ? CutoutEditPage.this.statistic.category : null, "reward_next",
                                CutoutEditPage.this.statistic != null ? CutoutEditPage.this.statistic.missionId : null,
                                CutoutEditPage.this.statistic != null ? CutoutEditPage.this.statistic.contentId : null,
                                grade);
                        break;
                    }
                    case com.fennomex.camera.lite.R.id.next_button:
                    case com.fennomex.camera.lite.R.id.save_button:
                    case com.fennomex.camera.lite.R.id.save_post_button: {
                        CutoutEditPage.this.saveResult();
                        break;
                    }
                    case com.fennomex.camera.lite.R.id.operation_empty_layout: {
                        CutoutEditPage.this.editView.getStickerLayout().getStickerView().clearSelection();
                        break;
                    }
                    case com.fennomex.camera.lite.R.id.redo_button: {
                        // While busy, the history stack is not moved. Only the undo and redo
                        // buttons are refreshed, and no redo event is logged.
                        if (CutoutEditPage.this.busy) {
                            CutoutEditPage.this.editView.hasDrawHistory();
                            CutoutEditPage.this.refreshUndoRedo();
                        } else {
                            EditNode redoNode = CutoutEditPage.this.bitmapHelper.redo();
                            CutoutEditPage.this.applyHistoryState(redoNode, false);

                            grade = CutoutEditPage.this.hasPremiumLayer ? "lock" : "free";
                            CutoutEditPage.this.trackEvent("cutout_edit_page",
                                    CutoutEditPage.this.statistic != null ? CutoutEditPage.this.statistic.fromSource : null,
                                    CutoutEditPage.this.statistic != null ? CutoutEditPage.this.statistic.category : null, "redo",
                                    CutoutEditPage.this.statistic != null ? CutoutEditPage.this.statistic.missionId : null,
                                    CutoutEditPage.this.statistic != null ? CutoutEditPage.this.statistic.contentId : null,
                                    grade);
                        }
                        break;
                    }
                    case com.fennomex.camera.lite.R.id.undo_button: {
                        // Same as redo: while busy, nothing is popped from the history and no undo
                        // event is logged.
                        if (CutoutEditPage.this.busy) {
                            CutoutEditPage.this.editView.hasEraseHistory();
                            CutoutEditPage.this.refreshUndoRedo();
                        } else {
                            EditNode undoNode = CutoutEditPage.this.bitmapHelper.undo();
                            CutoutEditPage.this.applyHistoryState(undoNode, true);
                            grade = CutoutEditPage.this.hasPremiumLayer ? "lock" : "free";
                            CutoutEditPage.this.trackEvent("cutout_edit_page",
                                    CutoutEditPage.this.statistic != null ? CutoutEditPage.this.statistic.fromSource : null,
                                    CutoutEditPage.this.statistic != null ? CutoutEditPage.this.statistic.category : null, "undo",
                                    CutoutEditPage.this.statistic != null ? CutoutEditPage.this.statistic.missionId : null,
                                    CutoutEditPage.this.statistic != null ? CutoutEditPage.this.statistic.contentId : null,
                                    grade);
                        }
                        break;
                    }
                    default:
                        break;
                }
            }
        };

        this.guideCallback = () -> this.onGuideFinish();
        this.stateIdle = 0;
        this.stateEditing = 1;
        this.templateApplied = false;

        // Reacts to gestures and actions on canvas layers. Delete, duplicate and flip push undo
        // records and then refresh the undo and redo buttons.
        this.layerListener = new LayerActionListener() {
            @Override
            public void onLayerTouched(BaseLayer layer) {
                if (CutoutEditPage.this.activeLayer == null) {
                    CutoutEditPage.this.bottomBar.update(CutoutEditPage.this.currentSelection());
                }
            }

            @Override
            public void onWatermarkClick(BaseLayer layer) {
                // Layers that are already paid, and sessions where JuheSwitch allows it, never see
                // the dialog. It also needs an AppCompatActivity to get a fragment manager.
                if (layer != null && layer.paid) {
                    return;
                }
                if (JuheSwitch.isJuheAllowed()) {
                    return;
                }
                if (CutoutEditPage.this.activity instanceof AppCompatActivity) {
                    ClearWatermarkDialog dialog = new ClearWatermarkDialog();
                    // The watermark is removed only from the callback passed to
                    // showUnlimitedTimes, not when the dialog is confirmed.
                    dialog.setOnConfirmListener(view -> CutoutEditPage.this.showUnlimitedTimes(
                            () -> CutoutEditPage.this.editView.getStickerView().removeWatermark()));
                    dialog.show(((AppCompatActivity) CutoutEditPage.this.activity).getSupportFragmentManager(),
                            "CEditClearWaterMarkDialogFragment");
                }
            }

            @Override
            public void onLayerSelected(int type, BaseLayer layer) {
                String function;
                // Type 0 selects the main menu, 1 selects a layer's own tab or the watermark
                // panel, and 2 selects the background menu. Any other type logs with a null
                // function.
                if (type == 0) {
                    CutoutEditPage.this.mainTab.selectMenu(CutoutEditPage.this.dispatcher.getMainMenuItem());
                    function = "all";
                } else if (type == 1) {
                    if (layer instanceof WatermarkLayer) {
                        WatermarkPanel panel = CutoutEditPage.this.dispatcher.getWatermarkPanel();
                        if (panel != null) {
                            CutoutEditPage.this.showWatermarkPanel(panel);
                        }
                        function = "watermark";
                    } else {
                        function = layer instanceof StickerLayer ? CutoutEditPage.this.getLayerTypeName(layer) : "forground";
                        EditTabPage page = CutoutEditPage.this.layerManager.getTabPage(layer);
                        if (page != null && CutoutEditPage.this.mainTab != null) {
                            CutoutEditPage.this.mainTab.selectMenu(page.getMenuItem());
                        }
                    }
                } else if (type == 2) {
                    CutoutEditPage.this.mainTab.selectMenu(CutoutEditPage.this.backgroundLayer.getMenuItem());
                    function = "background";
                } else {
                    function = null;
                }
                CutoutEditPage.this.trackFunction("cutout_edit_function", function, "selection", null);
                if (CutoutEditPage.this.activeLayer == null) {
                    CutoutEditPage.this.bottomBar.update(CutoutEditPage.this.currentSelection());
                }
                CutoutEditPage.this.hideGuideTips();
                CutoutEditPage.this.editView.selectLayer(layer);
            }

            @Override
            public void onReplaceClick(BaseLayer layer) {
                if (layer instanceof StickerLayer) {
                    CutoutEditPage.this.currentLayer = (StickerLayer) layer;
                }
                GalleryLauncher.open(CutoutEditPage.this.activity, 1011);
            }

            @Override
            public void onDeleteClick(BaseLayer layer) {
                // While the layer panel is shown, deletion is handed to dragHandler. No history
                // record is pushed and no event is logged here.
                if (CutoutEditPage.this.layerPanelShown) {
                    CutoutEditPage.this.dragHandler.onLayerDeleted(layer);
                    CutoutEditPage.this.layerPanel.refresh();
                    return;
                }
                EditTabPage page = CutoutEditPage.this.layerManager.getTabPage(layer);
                // A history record is pushed only for a StickerLayer that owns a tab page. Other
                // layers just refresh the tab and log the event.
                if (page != null && !CutoutEditPage.this.layerPanelShown && layer instanceof StickerLayer) {
                    CutoutEditPage.this.layerManager.removeTabPage(page);
                    EditNode node = EditNode.createDeleteNode(CutoutEditPage.this.bitmapHelper,
                            CutoutEditPage.this.layerManager, (StickerLayer) layer, page.getMenuItem());
                    CutoutEditPage.this.bitmapHelper.pushRecord(node);
                    CutoutEditPage.this.refreshUndoRedo();
                }
                CutoutEditPage.this.mainTab.refresh2();
                String function = CutoutEditPage.this.getLayerTypeName(layer);
                CutoutEditPage.this.trackFunction("cutout_edit_function", function, "selection", "delete");
            }

            @Override
            public void onEditClick(BaseLayer layer) {
                if (layer instanceof StickerLayer) {
                    LayerElement element = layer.getElement();
                    TextEditorActivity.Companion.start(CutoutEditPage.this.activity, "cutout_edit_page", 1001, element.text);
                } else if (layer instanceof WatermarkLayer) {
                    WatermarkInfo watermark = ((WatermarkLayer) layer).getWatermark();
                    if (watermark != null && watermark.getType() == WatermarkType.CUSTOM_IMAGE) {
                        WatermarkManager.INSTANCE.editCustomWatermark(watermark.getPath());
                    } else if (watermark != null && watermark.getType() != WatermarkType.OFFICIAL) {
                        WatermarkManager.INSTANCE.openWatermarkEditor();
                    }
                }
            }

            @Override
            public void onRecutClick(BaseLayer layer) {
                CutoutEditPage.this.recutLayer(layer);
                String function = CutoutEditPage.this.getLayerTypeName(layer);
                CutoutEditPage.this.trackFunction("cutout_edit_function", function, "selection", "recut");
            }

            @Override
            public void onDuplicateClick(BaseLayer layer) {
                if (CutoutEditPage.this.layerManager.getLayerCount() >= 15) {
                    String msg = String.format(
                            CutoutEditPage.this.activity.getResources()
                                    .getString(com.camera.menu.R.string.max_select_counts),
                            15);
                    ToastUtils.showToastOnUi(CutoutEditPage.this.activity, msg);
                    return;
                }
                // The copy is shifted by 20 px in each direction so that it does not sit exactly
                // on top of the original. It keeps the lock state and bitmap of the source layer.
                if (layer != null && layer.getElement() != null) {
                    LayerElement element = layer.getElement().copy();
                    StickerLayer copy = new StickerLayer(element, layer.getBitmap());
                    copy.setLocked(layer.locked);
                    Matrix matrix = new Matrix(layer.getMatrix());
                    matrix.postTranslate(20.0F, 20.0F);
                    copy.setMatrix(matrix);
                    // A copy made from an element at layer 1 is placed at layer 0.
                    if (element.layer == 1) {
                        element.layer = 0;
                    }
                    // The tab index is looked up from the source id before the copy is added. The
                    // new tab page is placed at that index.
                    int index = CutoutEditPage.this.layerManager.getLayerIndex(element.sourceId);
                    CutoutEditPage.this.editView.addStickerLayer(copy);
                    CutoutEditPage.this.editView.setCurrentLayer((BaseLayer) copy);
                    EditTabPage page = CutoutEditPage.this.layerManager.addTabPage(copy, index);
                    // Undo history records the duplicate only when LayerManager returns a tab page
                    // for it.
                    if (page != null) {
                        EditNode node = EditNode.createAddNode(CutoutEditPage.this.bitmapHelper, copy, page.getMenuItem(), 1);
                        CutoutEditPage.this.bitmapHelper.pushRecord(node);
                        CutoutEditPage.this.refreshUndoRedo();
                    }
                    String function = CutoutEditPage.this.getLayerTypeName(layer);
                    CutoutEditPage.this.trackFunction("cutout_edit_function", function, "selection", "duplicate");
                }
            }

            @Override
            public void onExpandClick(BaseLayer layer) {
                String function = CutoutEditPage.this.getLayerTypeName(layer);
                CutoutEditPage.this.trackFunction("cutout_edit_function", function, "selection", "expand");
            }

            @Override
            public void onFlipClick(BaseLayer layer) {
                if (layer instanceof StickerLayer) {
                    StickerLayer sticker = (StickerLayer) layer;
                    MaskLayer mask = sticker.getMask();
                    EditNode node = EditNode.createFlipNode(CutoutEditPage.this.bitmapHelper, sticker, mask,
                            CutoutEditPage.this.layerManager);
                    CutoutEditPage.this.bitmapHelper.pushRecord(node);
                    CutoutEditPage.this.refreshUndoRedo();
                }
                String function = CutoutEditPage.this.getLayerTypeName(layer);
                CutoutEditPage.this.trackFunction("cutout_edit_function", function, "selection", "flip");
            }

            @Override
            public void onLayerMoveEnd(BaseLayer layer) {
                showDoubleClickTipOnce();
            }

            @Override
            public void onLayerScaleEnd(BaseLayer layer) {
                showDoubleClickTipOnce();
            }

            // Shows the double-click hint a single time, one second after the first gesture.
            private void showDoubleClickTipOnce() {
                if (CutoutEditPage.this.activeLayer != null) {
                    return;
                }
                // The flag is cleared before posting, so at most one delayed tip is scheduled. The
                // tip waits for a gesture in edit mode 0 with no active layer.
                if (CutoutEditPage.this.showDoubleClickTip && CutoutEditPage.this.editView.currentMode == 0) {
                    CutoutEditPage.this.showDoubleClickTip = false;
                    CutoutEditPage.this.editView.postDelayed(() -> {
                        // The view may be gone by the time this runs, one second later.
                        if (CutoutEditPage.this.editView != null) {
                            CutoutEditPage.this.editView.setEnableDoubleClickTip(CutoutEditPage.this.showDoubleClickTip);
                            CutoutEditPage.this.editView.releaseEditor();
                        }
                    }, 1000L);
                }
            }

            @Override
            public void onLayerReleased(BaseLayer layer) {
                if (CutoutEditPage.this.activeLayer != null) {
                }
            }

            @Override
            public void onLayersChanged() {
                CutoutEditPage.this.refreshUndoRedo();
            }

            @Override
            public void onLayerStateChanged() {
                CutoutEditPage.this.refreshLayerState();
            }
        };

        this.communityMode = false;

        // Tracks the cut type from onCutStart and the last successful result. It decides where the
        // page returns to on Back and how the result is applied on Next.
        this.cutListener = new CutPageListener() {
            private int cutType;
            private CutResult result;

            @Override
            public void onCutStart(int type) {
                cutType = type;
                CutoutEditPage.this.setMenuVisible(false);
            }

            @Override
            public void onCutBack() {
                result = null;
                CutoutEditPage.this.cutPageShown = false;
                CutPageStatistics.log("cutout_cut_page",
                        CutoutEditPage.this.statistic != null ? CutoutEditPage.this.statistic.fromSource : null,
                        CutoutEditPage.this.statistic != null ? CutoutEditPage.this.statistic.category : null, "back", null, null,
                        CutoutEditPage.this.statistic != null ? CutoutEditPage.this.statistic.missionId : null,
                        CutoutEditPage.this.statistic != null ? CutoutEditPage.this.statistic.contentId : null,
                        String.valueOf(cutType));
                // Backing out of cut types 0 and 3 only switches the presenter to mode 1 and
                // returns early. The panel stays open and currentLayer is kept.
                if (cutType == 0 && CutoutEditPage.this.presenter != null) {
                    CutoutEditPage.this.presenter.setMode(1);
                    return;
                }
                if (CutoutEditPage.this.cutoutPanel != null) {
                    CutoutEditPage.this.cutoutPanel.dismiss();
                }
                CutoutEditPage.this.resetToDefault();
                // Types 9 and 11 return to the edit page, and type 10 shows a transparent
                // background. Every other type only resets the view.
                if (cutType != 3) {
                    switch (cutType) {
                        case 9:
                        case 11:
                            CutoutEditPage.this.backToEdit();
                            break;
                        case 10:
                            CutoutEditPage.this.editView.showTransparentBackground();
                            break;
                        default:
                            break;
                    }
                } else if (CutoutEditPage.this.presenter != null) {
                    CutoutEditPage.this.presenter.setMode(1);
                    return;
                }
                CutoutEditPage.this.currentLayer = null;
            }

            @Override
            public void onCutNext() {
                CutoutEditPage.this.cutPageShown = false;
                if (CutoutEditPage.this.cutoutPanel != null) {
                    CutoutEditPage.this.cutoutPanel.dismiss();
                }
                // returnToEdit applies to this one Next press only and is cleared right after.
                if (CutoutEditPage.this.returnToEdit) {
                    CutoutEditPage.this.backToEdit();
                } else {
                    CutoutEditPage.this.showEditPage(false);
                }
                CutoutEditPage.this.returnToEdit = false;
                String noCut;
                // When there is no successful result, the layers are left unchanged and the
                // statistic carries a null noCut value.
                if (result != null) {
                    switch (cutType) {
                        case 0:
                            CutoutEditPage.this.setCutResult(result);
                            CutoutEditPage.this.applyCut(result, false);
                            break;
                        case 1:
                            CutoutEditPage.this.setCutResult(result);
                            CutoutEditPage.this.applyCut(result, true);
                            break;
                        case 3:
                        case 12:
                            CutoutEditPage.this.setCutResult(result);
                            CutoutEditPage.this.addCutLayer(result);
                            CutoutEditPage.this.enterEditMode();
                            break;
                        case 6:
                        case 9:
                            CutoutEditPage.this.setCutResult(result);
                            CutoutEditPage.this.replaceLayerCut(CutoutEditPage.this.currentLayer, result, false);
                            CutoutEditPage.this.backToEdit();
                            break;
                        case 10:
                            CutoutEditPage.this.setCutResult(result);
                            CutoutEditPage.this.setBackgroundCut(result);
                            CutoutEditPage.this.editLayout.setVisibility(View.VISIBLE);
                            CutoutEditPage.this.cutLayout.setVisibility(View.GONE);
                            break;
                        case 11:
                            CutoutEditPage.this.setCutResult(result);
                            CutoutEditPage.this.replaceLayerCut(CutoutEditPage.this.currentLayer, result, true);
                            CutoutEditPage.this.backToEdit();
                            break;
                        default:
                            break;
                    }
                    // A result without a cut mask is logged as "no_cut".
                    noCut = result.cutMask == null ? "no_cut" : null;
                } else {
                    noCut = null;
                }
                CutoutEditPage.this.mainTab.refresh2();
                CutPageStatistics.logResult("cutout_cut_page",
                        CutoutEditPage.this.statistic != null ? CutoutEditPage.this.statistic.fromSource : null,
                        CutoutEditPage.this.statistic != null ? CutoutEditPage.this.statistic.category : null, "next", null, null,
                        CutoutEditPage.this.statistic != null ? CutoutEditPage.this.statistic.missionId : null,
                        CutoutEditPage.this.statistic != null ? CutoutEditPage.this.statistic.contentId : null,
                        String.valueOf(cutType), noCut);
            }

            @Override
            public void onCutResult(int status, CutResult cut, int extra) {
                // Only status 0 replaces result. Any other status leaves the previous result in
                // place, and onCutBack is the only place that clears it. The cutting flag is
                // cleared whatever the status.
                CutoutEditPage.this.cutting = false;
                if (status == 0) {
                    result = cut;
                }
            }
        };

        this.cropApplied = false;

        // Applies a downloaded template and then exports a preview bitmap of it.
        this.templateListener = new TemplateDownloadHelper.Listener() {
            @Override
            public void onSuccess() {
                // Success without a pending template, or with one that is not ready, is handled
                // exactly like a cancel.
                if (CutoutEditPage.this.pendingTemplate == null) {
                    onCancel();
                    return;
                }
                if (!CutoutEditPage.this.pendingTemplate.isReady()) {
                    onCancel();
                    return;
                }
                LoadingView loading = CutoutEditPage.this.getLoadingView();
                CutoutEditPage.this.currentTemplate = CutoutEditPage.this.pendingTemplate;
                CutoutEditPage.this.templatePreview.setTemplate(CutoutEditPage.this.pendingTemplate);
                CutoutEditPage.this.applyTemplate(CutoutEditPage.this.pendingTemplate, 4,
                        applied -> Task.callInBackground(() -> {
                            Thread.sleep(500L);
                            CutoutEditPage.this.exportBitmap(true, bitmap -> {
                                // Without a loading view, the exported preview is never shown. The
                                // loading view is dismissed 500 ms after the preview is posted.
                                if (loading != null) {
                                    loading.post(() -> {
                                        if (CutoutEditPage.this.templatePreview != null) {
                                            CutoutEditPage.this.templatePreview.setPreview(bitmap);
                                        }
                                    });
                                    loading.postDelayed(() -> loading.dismiss(), 500L);
                                }
                            }, 0);
                            return null;
                        }));
            }

            @Override
            public void onCancel() {
                CutoutEditPage.this.pendingTemplate = null;
                CutoutEditPage.this.onTemplateCancel();
            }

            @Override
            public void onProgress(int progress, int total) {
            }
        };

        this.fromTemplate = false;
        this.layerPanelShown = false;
        this.cutoutRecord = new CutoutRecord();
        this.exported = false;
        this.showDoubleClickTip = false;

        this.downloadData = helper;
        this.activity = activities;
        this.dispatcher = items;

        this.bitmapHelper = this.dispatcher.getDataStore();
        this.cacheHelper = SourceHolder.getSquareBundle();

        this.cutoutHandler = new FilterApplier();
        this.adjustHandler = new LayerChangeRecorder();

        this.layerManager = new LayerManager(items);
        this.editHelper = new EditHelper();
        this.brushHelper = new StickerEntryList(this, this.dispatcher, this.layerManager);
        this.layerManager.setListener(this.brushHelper);

        this.dragHandler = new StickerEditState();
        this.drawer = new StickerResultHandler();
        this.previewCount = 3;

        // Cloud values outside 0..2 fall back to 0. Because 1 is then mapped to 2, cutoutStyle
        // ends as either 0 or 2.
        this.cutoutStyle = CloudConfig.getInt("oayigFe", 0);
        this.editStyle = CloudConfig.getInt("qPpOYwy", 0);
        if (this.cutoutStyle < 0 || this.cutoutStyle > 2) {
            this.cutoutStyle = 0;
        }
        if (this.editStyle < 0 || this.editStyle > 2) {
            this.editStyle = 0;
        }
        this.editStyle = 2;
        if (this.cutoutStyle == 1) {
            this.cutoutStyle = 2;
        }
        // Main-thread handler used by the delayed panel reloads in the item callbacks.
        if (this.mainHandler == null) {
            this.mainHandler = new Handler(Looper.getMainLooper());
        }
    }
}
