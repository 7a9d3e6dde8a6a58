package renmera;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import com.abc.camera.text.widget.BackgroundedEditText;
import com.belsaren.picku.free.community.bean.CommunityContent;
import com.belsaren.picku.free.resource.database.ResourceCacheKt;
import com.belsaren.picku.free.square.bean.Mission;
import com.belsaren.picku.free.utils.CVNativeUtil;
import com.fennomex.camera.account.JuheSwitch;
import java.util.List;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public class CutoutEditPage extends BasePage<CutoutEditModel> {
    private TextView tipView;
    EditorView editView;
    private BackgroundedEditText editText;
    private ImageView previewImage;
    CutoutLoadingView loadingView;
    private ToolbarView toolbarView;
    boolean isLoading;
    private LayerGroup2 currentLayer;
    private Mission mission;
    String adClickId;
    String adPlacement;
    PromotionFlags.SaveOrSelectListener pendingRewardListener;
    private BlendController blendController;
    CutEditMainTab effectController;
    private EffectCallback actionCallback;
    private LayerListPanel layerListPanel;
    private BlurMaskView.OnMoveListener animationState;
    TemplateProject currentTemplate;
    SaveSharePanel colorHelper;
    private String sourceName;
    private ImageView backImage;
    private View backButton;
    private final int initialMode;
    private boolean applying;
    private boolean busy;
    boolean hasPremiumLayer;
    private boolean blurEnabled;
    boolean enhanceUnlocked;
    RewardMode rewardMode;
    private EditorCallback itemHelper;
    final int index;
    final int pageType;
    boolean edited;
    public boolean communityMode;
    boolean templateMode;
    private boolean inMaskEdit;
    private BlurConfig cutoutParams;
    private boolean interactionLocked;
    private boolean layoutReady;
    private GuideView guideView;
    Activity activity;
    EditorMenuManager dispatcher;
    EditHistory bitmapHelper;
    private TemplateDownloadHelper templateDownloader;
    private StickerEntryList stickerEntries;
    LayerManager layerManager;
    EditHelper editHelper;
    private RecyclerViewPanel recyclerPanel;
    private MaskLayerHelper maskHelper;
    private Handler mainHandler;

    private void registerHandlers() {
        this.dispatcher.putViewHolder(22006, this.itemHelper);
        this.dispatcher.putViewHolder(22005, this.itemHelper);
        // The move listener is created and attached only once, so calling this again does not
        // stack listeners.
        if (this.animationState == null) {
            this.animationState = () -> this.scheduleStickerRefresh();
            this.editView.setOnMoveListener(this.animationState);
        }
        EditorController blurController = new EditorController() {

            @Override
            public void onStart() {
                // Layer backups are refreshed before the blur params are loaded, so onCancel can
                // restore the pre-edit state.
                CutoutEditPage.this.layerManager.updateBackups(CutoutEditPage.this.createLayerRequest());
                int requestIndex = CutoutEditPage.this.createLayerRequest().index;
                BlurConfig blurConfig;
                // The config is chosen by the request index. 21100 starts from none, 21101 uses
                // the background element's frame, and anything else uses the handing layer's
                // frame, or none when no layer is being handled.
                if (requestIndex != 21100) {
                    if (requestIndex == 21101) {
                        blurConfig = CutoutEditPage.this.editView.getBackgroundLayerElement().frameInfo;
                    } else {
                        BaseLayer handingLayer = CutoutEditPage.this.editView.getHandingLayer();
                        if (handingLayer != null) {
                            blurConfig = handingLayer.getHost().frameInfo;
                        } else {
                            blurConfig = null;
                        }
                    }
                } else {
                    blurConfig = null;
                }
                CutoutEditPage.this.cutoutParams.copyFrom(blurConfig);
                if (CutoutEditPage.this.cutoutParams.type == 101 || CutoutEditPage.this.cutoutParams.type == 102) {
                    // Only types 101 and 102 are drawn through the blur mask view. Their transform
                    // is restored half a second later, so the mask level and work rect are in
                    // place before the view coordinates are computed.
                    CutoutEditPage.this.editView.postDelayed(() -> applyBlurLater(), 500L);
                }
            }

            private void applyBlurLater() {
                CutoutEditPage.this.editView.setBlurMaskLevel(CutoutEditPage.this.cutoutParams.type, false);
                BlurMaskView blurMaskView = CutoutEditPage.this.editView.getBlurMaskView();
                Rect workRect = blurMaskView.getWorkRect();
                // The scale maps bitmap pixels to work-rect pixels: a 2000-wide background shown
                // in a 500-wide work rect gives scale 4, so a stored centerX of 1000 lands at 250
                // plus the rect's left edge.
                float scale = CutoutEditPage.this.editView.getBackgroundBitmap().getWidth() * 1.0F / workRect.width();
                int centerX = (int) (CutoutEditPage.this.cutoutParams.centerX / scale + workRect.left);
                int centerY = (int) (CutoutEditPage.this.cutoutParams.centerY / scale + workRect.top);
                int radius;
                int bandWidth;
                // Type 101 uses the stored radius as a circle radius, and type 102 uses it as half
                // a band width. With radius 200 and scale 4, type 101 gives radius 50 and type 102
                // gives bandWidth 100. Any other type sends zeros.
                if (CutoutEditPage.this.cutoutParams.type == 101) {
                    radius = (int) (CutoutEditPage.this.cutoutParams.radius / scale);
                    bandWidth = 0;
                } else if (CutoutEditPage.this.cutoutParams.type == 102) {
                    bandWidth = (int) (CutoutEditPage.this.cutoutParams.radius * 2 / scale);
                    radius = 0;
                } else {
                    radius = 0;
                    bandWidth = 0;
                }
                blurMaskView.setTransform(centerX, centerY, radius, bandWidth, CutoutEditPage.this.cutoutParams.angle);
            }

            @Override
            public BlurConfig getParams() {
                return CutoutEditPage.this.cutoutParams;
            }

            @Override
            public LayoutNode getCurrentRequest() {
                return CutoutEditPage.this.createLayerRequest();
            }

            @Override
            public void onCancel() {
                BlurUtils.applyPreset(CutoutEditPage.this.editView, CutoutEditPage.this.layerManager, CutoutEditPage.this.createLayerRequest());
                CutoutEditPage.this.setActionsVisible(true);
                CutoutEditPage.this.editView.setEditMode(0);
                CutoutEditPage.this.resetToDefault();
            }

            @Override
            public void onConfirm() {
                boolean isBlur;
                // Only types 101 and 102 mark the snapshot as blur-changed and are committed as
                // blur.
                if (CutoutEditPage.this.cutoutParams.type != 101 && CutoutEditPage.this.cutoutParams.type != 102) {
                    isBlur = false;
                } else {
                    CutoutEditPage.this.editState.blurChanged = true;
                    isBlur = true;
                }
                BlurUtils.commitBlurChange(CutoutEditPage.this.bitmapHelper, CutoutEditPage.this.editView, CutoutEditPage.this.layerManager, CutoutEditPage.this.createLayerRequest(), CutoutEditPage.this.editState.getSnapshot(), isBlur);
                CutoutEditPage.this.resetToDefault();
                CutoutEditPage.this.editView.setEditMode(0);
                CutoutEditPage.this.setActionsVisible(true);
            }

            @Override
            public void removeAt(int blurAngle) {
                if (CutoutEditPage.this.cutoutParams.type != 2) {
                    return;
                }
                CutoutEditPage.this.cutoutParams.blurAngle = blurAngle;
                BlurUtils.updateBlurParams(CutoutEditPage.this.editView, CutoutEditPage.this.createLayerRequest(), CutoutEditPage.this.cutoutParams);
            }

            @Override
            public void setSelection(int size) {
                // Negative sizes are clamped to 0. Live updates are skipped for types 0, 101 and
                // 102.
                CutoutEditPage.this.cutoutParams.size = size;
                if (CutoutEditPage.this.cutoutParams.size < 0) {
                    CutoutEditPage.this.cutoutParams.size = 0;
                }
                if (CutoutEditPage.this.cutoutParams.type != 101 && CutoutEditPage.this.cutoutParams.type != 102 && CutoutEditPage.this.cutoutParams.type != 0) {
                    BlurUtils.updateBlurParams(CutoutEditPage.this.editView, CutoutEditPage.this.createLayerRequest(), CutoutEditPage.this.cutoutParams);
                }
            }

            @Override
            public void onApply() {
                if (CutoutEditPage.this.cutoutParams.type == 101 || CutoutEditPage.this.cutoutParams.type == 102) {
                    CutoutEditPage.this.editView.setBlurType(CutoutEditPage.this.cutoutParams.type);
                }
                CutoutEditPage.this.editView.runWhenReady(() -> applyBlurParams());
            }

            private void applyBlurParams() {
                BlurUtils.updateBlurParams(CutoutEditPage.this.editView, CutoutEditPage.this.createLayerRequest(), CutoutEditPage.this.cutoutParams);
            }

            @Override
            public void selectAt(int type) {
                // Reselecting the current type is a no-op, so the params are not re-applied.
                if (CutoutEditPage.this.cutoutParams.type == type) {
                    return;
                }
                CutoutEditPage.this.cutoutParams.type = type;
                // The blur type is set on the view straight away, but the params are pushed only
                // once the view is ready.
                if (CutoutEditPage.this.cutoutParams.type == 101 || CutoutEditPage.this.cutoutParams.type == 102) {
                    CutoutEditPage.this.editView.setBlurType(CutoutEditPage.this.cutoutParams.type);
                }
                CutoutEditPage.this.editView.runWhenReady(() -> resetBlurParams());
            }

            private void resetBlurParams() {
                BlurUtils.updateBlurParams(CutoutEditPage.this.editView, CutoutEditPage.this.createLayerRequest(), CutoutEditPage.this.cutoutParams);
            }
        };
        this.dispatcher.putViewHolder(22007, blurController);
        SeekBarCallback eraseCallback = new SeekBarCallback() {

            @Override
            public void onCancel() {
                CutoutEditPage.this.editView.finishErase(false, () -> resetHandingLayer());
                CutoutEditPage.this.busy = false;
                CutoutEditPage.this.resetToDefault();
            }

            private void resetHandingLayer() {
                CutoutEditPage.this.editView.restoreErase();
                BaseLayer handingLayer = CutoutEditPage.this.editView.getHandingLayer();
                CutoutEditPage.this.editView.updateLayer(handingLayer);
            }

            @Override
            public void onDone() {
                // Read before finishErase is called, so the callback acts on the value from before
                // the erase is finished.
                boolean changed = CutoutEditPage.this.editView.hasEraseChanges();
                CutoutEditPage.this.editView.finishErase(false, () -> applyEraseResult(changed));
                CutoutEditPage.this.busy = false;
                CutoutEditPage.this.resetToDefault();
            }

            private void applyEraseResult(boolean changed) {
                BaseLayer handingLayer = CutoutEditPage.this.editView.getHandingLayer();
                CutoutEditPage.this.editView.updateLayer(handingLayer);
                // A history record is pushed only when the erase altered the layer. Cancelling or
                // an untouched erase leaves undo and redo as they were.
                if (changed) {
                    if (handingLayer instanceof LayerGroup2) {
                        ((LayerGroup2) handingLayer).recycle();
                    }
                    LayoutNode layoutNode = CutoutEditPage.this.createLayerRequest();
                    EditNode editNode = EditNode.createLayerNode(CutoutEditPage.this.dispatcher.getDataStore(), handingLayer, layoutNode, 0);
                    CutoutEditPage.this.dispatcher.getDataStore().pushRecord(editNode);
                    CutoutEditPage.this.refreshUndoRedo();
                }
            }

            @Override
            public void onStart() {
                CutoutEditPage.this.editView.startErase();
            }

            @Override
            public void onEnd() {
                CutoutEditPage.this.editView.endErase();
            }

            @Override
            public void onProgress(int size) {
                CutoutEditPage.this.editView.setPenSize(size);
            }

            @Override
            public void onStopProgress(int mode) {
                CutoutEditPage.this.editView.setEraseMode(mode);
            }
        };
        this.dispatcher.putViewHolder(22008, eraseCallback);
        ToolPresenter adjustPresenter = new ToolPresenter() {
            private AdjustParams currentParams;
            private AdjustParams presetParams;
            private PromotionFlags.SaveOrSelectListener unlockListener = new PromotionFlags.SaveOrSelectListener() {

                @Override
                public void onSaveOrSelectListener() {
                    // Locks the resource, then defers the commit by 200 ms on the main handler
                    // instead of committing inside the callback.
                    ResourceCacheKt.lockResourceAsync(String.valueOf(22010));
                    CutoutEditPage.this.mainHandler.postDelayed(() -> finishAdjust(), 200L);
                }

                private void finishAdjust() {
                    CutoutEditPage.this.editHelper.commitAdjust(CutoutEditPage.this.bitmapHelper, CutoutEditPage.this.createLayerRequest());
                    CutoutEditPage.this.refreshUndoRedo();
                    CutoutEditPage.this.resetToDefault();
                    CutoutEditPage.this.editView.setEditMode(0);
                    clearSelection();
                    CVNativeUtil.release();
                }
            };

            private void clearSelection() {
                this.currentParams = null;
                this.presetParams = null;
            }

            @Override
            public AdjustParams getTool() {
                BaseLayer handingLayer = CutoutEditPage.this.editView.getHandingLayer();
                return handingLayer != null ? handingLayer.getHost().adjustParams : null;
            }

            @Override
            public void onCancel2() {
                CutoutEditPage.this.editHelper.cancelEdit(CutoutEditPage.this.createLayerRequest(), true);
                CutoutEditPage.this.resetToDefault();
                CutoutEditPage.this.editView.setEditMode(0);
                this.clearSelection();
                CVNativeUtil.release();
            }

            @Override
            public void onApplyTool() {
                // When the enhance tool is locked, the commit waits for the unlock listener, which
                // runs the same steps after a 200 ms delay. Keep both paths in step.
                if (PromotionFlags.INSTANCE.needsUnlock(String.valueOf(22010))) {
                    CutoutEditPage.this.adClickId = String.valueOf(22010);
                    CutoutEditPage.this.adPlacement = "func_enhance";
                    CutoutEditPage.this.requestUnlock(this.unlockListener);
                } else {
                    CutoutEditPage.this.editHelper.commitAdjust(CutoutEditPage.this.bitmapHelper, CutoutEditPage.this.createLayerRequest());
                    CutoutEditPage.this.refreshUndoRedo();
                    CutoutEditPage.this.resetToDefault();
                    CutoutEditPage.this.editView.setEditMode(0);
                    this.clearSelection();
                    CVNativeUtil.release();
                }
            }

            @Override
            public void onShow2() {
                CutoutEditPage.this.editHelper.previewAdjust(this.currentParams, CutoutEditPage.this.createLayerRequest());
            }

            @Override
            public void clear() {
                // Backups are refreshed before binding, so cancelEdit can restore the state from
                // when the tool opened.
                CutoutEditPage.this.layerManager.updateBackups(CutoutEditPage.this.createLayerRequest());
                CutoutEditPage.this.editHelper.bind(CutoutEditPage.this.editView, CutoutEditPage.this.layerManager);
                // Params set earlier through setTool are kept. Defaults are created only on the
                // first open after clearSelection.
                if (this.currentParams == null) {
                    this.currentParams = new AdjustParams();
                }
                CutoutEditPage.this.editHelper.previewAdjust(this.currentParams, CutoutEditPage.this.createLayerRequest());
            }

            @Override
            public void setTool(AdjustParams params) {
                this.presetParams = params;
                this.currentParams = params;
            }

            @Override
            public void applyRequest(LayoutNode layoutNode) {
                // Ids 22014 to 22016 restore the preset params, or defaults if none were set.
                // 22017 always resets to defaults. Any other id keeps the current params, but the
                // preview is still refreshed.
                switch (layoutNode.index) {
                    case 22014:
                    case 22015:
                    case 22016: {
                        if (this.presetParams != null) {
                            this.currentParams = this.presetParams;
                            break;
                        }
                        this.currentParams = new AdjustParams();
                        break;
                    }
                    case 22017: {
                        this.currentParams = new AdjustParams();
                        break;
                    }
                    default: {
                        break;
                    }
                }
                CutoutEditPage.this.editHelper.previewAdjust(this.currentParams, CutoutEditPage.this.createLayerRequest());
            }
        };
        this.dispatcher.putViewHolder(22010, adjustPresenter);
        ObjectPresenter blendPresenter = new ObjectPresenter() {
            private BlendParams currentParams;
            private PromotionFlags.SaveOrSelectListener unlockListener = new PromotionFlags.SaveOrSelectListener() {

                @Override
                public void onSaveOrSelectListener() {
                    ResourceCacheKt.lockResourceAsync(String.valueOf(22013));
                    CutoutEditPage.this.mainHandler.postDelayed(() -> finishBlend(), 200L);
                }

                private void finishBlend() {
                    // Reads currentParams when the delayed task runs, not when unlock succeeded,
                    // so a setObject arriving within the 200 ms is what gets committed.
                    CutoutEditPage.this.editHelper.commitBlend(CutoutEditPage.this.bitmapHelper, CutoutEditPage.this.createLayerRequest(), currentParams);
                    CutoutEditPage.this.refreshUndoRedo();
                    CutoutEditPage.this.resetToDefault();
                    CutoutEditPage.this.editView.setEditMode(0);
                    clearSelection();
                }
            };

            private void clearSelection() {
                this.currentParams = null;
            }

            @Override
            public BlendParams getObject() {
                BaseLayer handingLayer = CutoutEditPage.this.editView.getHandingLayer();
                // Unlike the adjust tool's getTool, this never returns null when no layer is
                // handled; it gives fresh default params.
                return handingLayer != null ? handingLayer.getHost().blendParams : new BlendParams();
            }

            @Override
            public void onCancel2() {
                CutoutEditPage.this.editHelper.cancelEdit(CutoutEditPage.this.createLayerRequest(), false);
                CutoutEditPage.this.resetToDefault();
                CutoutEditPage.this.editView.setEditMode(0);
                this.clearSelection();
            }

            @Override
            public void onApplyTool() {
                if (PromotionFlags.INSTANCE.needsUnlock(String.valueOf(22013))) {
                    CutoutEditPage.this.adClickId = String.valueOf(22013);
                    CutoutEditPage.this.adPlacement = "func_enhance";
                    CutoutEditPage.this.requestUnlock(this.unlockListener);
                } else {
                    CutoutEditPage.this.editHelper.commitBlend(CutoutEditPage.this.bitmapHelper, CutoutEditPage.this.createLayerRequest(), this.currentParams);
                    CutoutEditPage.this.refreshUndoRedo();
                    CutoutEditPage.this.resetToDefault();
                    CutoutEditPage.this.editView.setEditMode(0);
                    this.clearSelection();
                }
            }

            @Override
            public void clear() {
                CutoutEditPage.this.layerManager.updateBackups(CutoutEditPage.this.createLayerRequest());
                CutoutEditPage.this.editHelper.bind(CutoutEditPage.this.editView, CutoutEditPage.this.layerManager);
                BlendParams layerParams = this.getObject();
                this.currentParams = layerParams;
                // Works on a copy, so previews don't touch the layer's own params until commit.
                // Falls back to fresh params when the layer holds none.
                if (layerParams != null) {
                    this.currentParams = layerParams.copy();
                } else {
                    this.currentParams = new BlendParams();
                }
            }

            @Override
            public void setObject(BlendParams params) {
                this.currentParams = params;
                CutoutEditPage.this.editHelper.previewBlend(params, CutoutEditPage.this.createLayerRequest());
            }
        };
        this.dispatcher.putViewHolder(22013, blendPresenter);
        SettingsPresenter effectsPresenter = new SettingsPresenter() {
            private BlendParams backupParams;
            private BlendParams savedParams;
            private Matrix originalMatrix;
            private LayerGroup2 effectSticker;
            private String effectName;
            private BasePanel panel;
            private String currentId = null;
            private String originalId = null;
            private PromotionFlags.SaveOrSelectListener saveCallback = new PromotionFlags.SaveOrSelectListener() {

                @Override
                public void onSaveOrSelectListener() {
                    // The effect's resource is locked only when a name is set and the switch does
                    // not allow it. The panel is still confirmed 200 ms later in either case.
                    if (effectName != null && !JuheSwitch.isJuheAllowed()) {
                        ResourceCacheKt.lockResourceAsync(String.valueOf(effectName));
                    }
                    CutoutEditPage.this.mainHandler.postDelayed(() -> applyPanel(), 200L);
                }

                private void applyPanel() {
                    if (panel instanceof EffectsOperationView) {
                        ((EffectsOperationView) panel).confirm();
                    }
                }
            };

            private void resetFields() {
                this.backupParams = null;
                this.currentId = null;
                this.originalId = null;
                this.savedParams = null;
            }

            // Snapshots the current effect sticker before editing. The matrix is copied, so later
            // transforms of the sticker don't alter what cancel restores. Both params fields start
            // as separate copies, so hasChanged can compare them.
            @Override
            public void onDone() {
                CutoutEditPage.this.editView.setEditMode(4);
                CutoutEditPage.this.editView.prepareEffects();
                if ((this.effectSticker = CutoutEditPage.this.editView.getCurrentEffectsSticker()) != null) {
                    this.originalMatrix = new Matrix(this.effectSticker.getTransform());
                    MaterialDraft draft = this.effectSticker.getHost();
                    draft.confirmed = false;
                    this.originalId = draft.resourceId;
                    this.currentId = draft.resourceId;
                    if (draft.blendParams != null) {
                        this.savedParams = draft.blendParams.copy();
                        this.backupParams = draft.blendParams.copy();
                    }
                }
            }

            @Override
            public void onSettingChanged(String name, BasePanel panel) {
                this.panel = panel;
                this.effectName = name;
                CutoutEditPage.this.requestUnlock(this.saveCallback);
            }

            // Cancel rebuilds the original effect with force set, so the same-id shortcut in
            // applyEffect is bypassed, and puts back the matrix copied in onDone. The original is
            // restored only when a params snapshot was taken.
            @Override
            public void onCancel2() {
                if (this.effectSticker != null) {
                    ResourceItem resourceItem = (ResourceItem) CutoutEditPage.this.templateMap.get(this.originalId);
                    BlendParams params = this.savedParams;
                    if (params != null) {
                        this.applyEffect(resourceItem, params, true, this.originalMatrix);
                    }
                } else {
                    this.reset();
                }
                CutoutEditPage.this.editView.setEditMode(0);
                if (CutoutEditPage.this.editView.hasHandingLayer()) {
                    BasePanel layerPanel = CutoutEditPage.this.layerManager.findPanel(CutoutEditPage.this.editView.getHandingLayer());
                    if (layerPanel != null) {
                        CutoutEditPage.this.effectController.selectLayout(layerPanel.getLayoutNode());
                    }
                }
                CutoutEditPage.this.resetToDefault();
                this.resetFields();
                CutoutEditPage.this.refreshUndoRedo();
            }

            // A different resource id always counts as a change. With the same id, a saved
            // snapshot is compared by equals with the live params. Without a snapshot, the session
            // counts as changed only if live params were set during it.
            private boolean hasChanged() {
                boolean sameId = TextUtils.equals(this.originalId, this.currentId);
                boolean changed = true;
                if (!sameId) {
                    return true;
                }
                BlendParams params = this.savedParams;
                if (params != null) {
                    return !params.equals(this.backupParams);
                }
                return this.backupParams == null ? false : changed;
            }

            @Override
            public void onApplyTool() {
                CutoutEditPage.this.resetToDefault();
                CutoutEditPage.this.editView.setEditMode(0);
                if (CutoutEditPage.this.editView.hasHandingLayer()) {
                    BasePanel layerPanel = CutoutEditPage.this.layerManager.findPanel(CutoutEditPage.this.editView.getHandingLayer());
                    if (layerPanel != null) {
                        CutoutEditPage.this.effectController.selectLayout(layerPanel.getLayoutNode());
                    }
                }
                LayerGroup2 currentEffectsSticker = CutoutEditPage.this.editView.getCurrentEffectsSticker();
                if (currentEffectsSticker != null) {
                    currentEffectsSticker.setApplied(true);
                }
                CutoutEditPage.this.publishState();
                CutoutEditPage.this.layerListPanel.select(CutoutEditPage.this.createLayerRequest());
                // The history record kind follows the ids. With no original effect it records an
                // addition (1), with the effect cleared it records a removal (2) of the sticker
                // captured at start, and otherwise it records a replacement (0).
                if (this.hasChanged()) {
                    if (this.originalId == null) {
                        LayerGroup2 addedSticker = CutoutEditPage.this.editView.getCurrentEffectsSticker();
                        EditNode editNode = EditNode.createLayerNode(CutoutEditPage.this.dispatcher.getDataStore(), addedSticker, CutoutEditPage.this.dispatcher.getEffectsItem(), 1);
                        CutoutEditPage.this.dispatcher.getDataStore().pushRecord(editNode);
                    } else if (this.currentId == null) {
                        EditNode editNode = EditNode.createLayerNode(CutoutEditPage.this.bitmapHelper, this.effectSticker, CutoutEditPage.this.dispatcher.getEffectsItem(), 2);
                        CutoutEditPage.this.dispatcher.getDataStore().pushRecord(editNode);
                    } else {
                        EditNode editNode = EditNode.createLayerNode(CutoutEditPage.this.bitmapHelper, currentEffectsSticker, CutoutEditPage.this.dispatcher.getEffectsItem(), 0);
                        CutoutEditPage.this.dispatcher.getDataStore().pushRecord(editNode);
                    }
                    CutoutEditPage.this.refreshUndoRedo();
                }
                // Clears the ids and params so the next session starts from onDone's snapshot. The
                // sticker and matrix fields are reassigned there.
                this.resetFields();
            }

            @Override
            public void reset() {
                CutoutEditPage.this.editView.clearEffects();
                this.currentId = null;
            }

            @Override
            public BlendParams getSettings() {
                // Returns a copy, so callers cannot modify the snapshot used by hasChanged.
                BlendParams params = this.savedParams;
                if (params == null) {
                    return null;
                }
                return params.copy();
            }

            @Override
            public void applySettings(BlendParams params) {
                // The live params are shared by reference with the sticker's host, not copied.
                this.backupParams = params;
                LayerGroup2 currentEffectsSticker = CutoutEditPage.this.editView.getCurrentEffectsSticker();
                if (currentEffectsSticker != null) {
                    currentEffectsSticker.getHost().blendParams = params;
                }
                // Posted, so refreshEffects runs on a later message loop pass, after applyBlend
                // below has returned.
                CutoutEditPage.this.editView.post(() -> clearEditorCache());
                CutoutEditPage.this.editView.applyBlend(params, CutoutEditPage.this.createLayerRequest());
            }

            private void clearEditorCache() {
                CutoutEditPage.this.editView.refreshEffects();
            }

            @Override
            public String getName() {
                LayerGroup2 currentEffectsSticker = CutoutEditPage.this.editView.getCurrentEffectsSticker();
                if (currentEffectsSticker != null) {
                    return currentEffectsSticker.getHost().resourceId;
                }
                return null;
            }

            // Does nothing when the same resource is already applied, unless forced. If the bitmap
            // fails to load, nothing changes and currentId keeps its old value.
            private void applyEffect(ResourceItem resourceItem, BlendParams params, boolean force, Matrix matrix) {
                if (!force && TextUtils.equals(this.currentId, resourceItem.getId())) {
                    return;
                }
                Bitmap bitmap = LayerGroup2.loadBitmap(resourceItem.getFilePath());
                if (bitmap == null) {
                    return;
                }
                CutoutEditPage.this.onMaterialSelected(resourceItem);
                this.currentId = resourceItem.getId();
                MaterialDraft draft = new MaterialDraft();
                draft.type = 6;
                draft.path = resourceItem.getFilePath();
                draft.resourceId = resourceItem.getId();
                LayerGroup2 effectLayer = new LayerGroup2(draft, bitmap);
                effectLayer.recycle();
                effectLayer.setLayerMode(3);
                effectLayer.getHost().blendParams = params;
                CutoutEditPage.this.editView.addLayer(effectLayer);
                // A saved matrix is applied to whatever getCurrentEffectsSticker returns once the
                // new layer has been added.
                if (matrix != null) {
                    LayerGroup2 currentEffectsSticker = CutoutEditPage.this.editView.getCurrentEffectsSticker();
                    currentEffectsSticker.setTransform(matrix);
                    CutoutEditPage.this.editView.updateLayer((BaseLayer) currentEffectsSticker);
                }
                CutoutEditPage.this.layerManager.addEffectLayer(effectLayer);
            }

            @Override
            public void applyFilter(ResourceItem resourceItem) {
                CutoutEditPage.this.onMaterialSelected(resourceItem);
                // Defaults to SCREEN blending, stored as its enum ordinal, the first time an
                // effect is picked in this session.
                if (this.backupParams == null) {
                    (this.backupParams = new BlendParams()).blendMode = PorterDuff.Mode.SCREEN.ordinal();
                }
                this.applyEffect(resourceItem, this.backupParams, false, null);
            }
        };
        this.dispatcher.putViewHolder(22018, effectsPresenter);
        // Also kept in actionCallback, so the page can reach the mask callback outside this
        // method.
        EffectCallback maskCallback = this.actionCallback = new EffectCallback() {
            private LayoutNode request;
            private MaskLayerListener maskListener;

            @Override
            public void onEffectData(MaskLayerListener listener) {
                this.maskListener = listener;
            }

            @Override
            public void onEffectEnd() {
                MaskLayerListener listener = this.maskListener;
                if (listener != null) {
                    listener.onMaskLayerChange(false);
                }
            }

            @Override
            public String getEffectName() {
                return CutoutEditPage.this.maskHelper.getLayerName();
            }

            @Override
            public int getEffectIndex() {
                return CutoutEditPage.this.maskHelper.getLayerId();
            }

            // The helper is bound before the operation starts. The request is captured so
            // onEffectCleared reselects the same layer even if the selection moves meanwhile.
            @Override
            public void onEffectStart() {
                CutoutEditPage.this.maskHelper.bindEditor(CutoutEditPage.this.editView, CutoutEditPage.this.dispatcher, CutoutEditPage.this.layerManager);
                CutoutEditPage.this.inMaskEdit = true;
                this.request = CutoutEditPage.this.createLayerRequest();
                CutoutEditPage.this.maskHelper.startOperation(this.request);
            }

            @Override
            public void onEffectCleared() {
                CutoutEditPage.this.resetToDefault();
                CutoutEditPage.this.editView.setEditMode(0);
                CutoutEditPage.this.refreshUndoRedo();
                CutoutEditPage.this.maskHelper.commitOperation();
                CutoutEditPage.this.effectController.refresh();
                CutoutEditPage.this.layerListPanel.select(this.request);
                CutoutEditPage.this.effectController.selectLayout(this.request);
                // inMaskEdit is cleared on both the cleared and the applied paths. Only the
                // cleared path reselects the captured layer.
                CutoutEditPage.this.inMaskEdit = false;
            }

            @Override
            public void onOperationApplied() {
                CutoutEditPage.this.resetToDefault();
                CutoutEditPage.this.editView.setEditMode(0);
                CutoutEditPage.this.maskHelper.applyTo(CutoutEditPage.this.bitmapHelper);
                CutoutEditPage.this.effectController.refresh();
                CutoutEditPage.this.refreshUndoRedo();
                CutoutEditPage.this.inMaskEdit = false;
            }

            @Override
            public void onEffectApplied(ResourceItem resourceItem, String source) {
                CutoutEditPage.this.maskHelper.setLayerSource(resourceItem, source);
                MaskLayerListener listener = this.maskListener;
                if (listener != null) {
                    listener.onMaskLayerChange(true);
                }
            }

            @Override
            public void onEffectSelected(int opacity) {
                CutoutEditPage.this.maskHelper.setLayerOpacity(opacity);
            }

            @Override
            public void onLevelChanged() {
                // 1009 is the request code the picker result comes back with.
                PhotoPicker.open(CutoutEditPage.this.activity, 1009);
            }
        };
        this.dispatcher.putViewHolder(22024, maskCallback);
        ToolCallback22019 toolCallback22019 = new ToolCallback22019(this);
        this.dispatcher.putViewHolder(22019, toolCallback22019);
        ToolCallback22032 toolCallback22032 = new ToolCallback22032(this);
        this.dispatcher.putViewHolder(22032, toolCallback22032);
        StickerEditCallback stickerCallback = new StickerEditCallback() {

            @Override
            public void onDismiss() {
                CutoutEditPage.this.setActionsVisible(true);
                CutoutEditPage.this.changePageState(7);
                CutoutEditPage.this.layerManager.updateBackups(CutoutEditPage.this.dispatcher.getAllItem());
                CutoutEditPage.this.bitmapHelper.syncLayers(CutoutEditPage.this.editView.getLayersList(), CutoutEditPage.this.layerManager);
                CutoutEditPage.this.onSelectedLayerChanged();
                // Each tracking field is read null-safely, so a missing trackInfo reports nulls.
                ReportUtils.reportTimed("cutout_sub_page", CutoutEditPage.this.trackInfo != null ? CutoutEditPage.this.trackInfo.from : null,
                        CutoutEditPage.this.trackInfo != null ? CutoutEditPage.this.trackInfo.source : null, "cutout", null, null,
                        CutoutEditPage.this.trackInfo != null ? CutoutEditPage.this.trackInfo.category : null, CutoutEditPage.this.trackInfo != null ? CutoutEditPage.this.trackInfo.resourceId : null, 0L,
                        0L);
            }

            @Override
            public LayerManager getManager() {
                return CutoutEditPage.this.layerManager;
            }

            // isLoading is set before export starts. Mode 0 exports for sharing and mode 1 for
            // saving.
            @Override
            public void onClear() {
                CutoutEditPage.this.isLoading = true;
                boolean hasPaid = CutoutEditPage.this.hasPaidContent(CutoutEditPage.this.editView);
                CutoutEditPage.this.exportImage(hasPaid, 0);
                CutoutEditPage.this.saveResult("share");
            }

            @Override
            public void onCommit() {
                CutoutEditPage.this.isLoading = true;
                boolean hasPaid = CutoutEditPage.this.hasPaidContent(CutoutEditPage.this.editView);
                CutoutEditPage.this.exportImage(hasPaid, 1);
                CutoutEditPage.this.saveResult("save");
                // Only the save path locks further interaction.
                CutoutEditPage.this.interactionLocked = true;
            }

            // The enhance event is reported before any check, even when the reward dialog is shown
            // instead.
            @Override
            public void setEnabled(boolean enhance) {
                CutoutEditPage.this.saveResult("enhance");
                // The reward dialog is offered only when turning enhance on while it is still
                // locked and the switch disallows it. Turning it off never asks.
                if (!CutoutEditPage.this.enhanceUnlocked && !JuheSwitch.isJuheAllowed() && enhance) {
                    EnhanceRewardDialog dialog = new EnhanceRewardDialog();
                    dialog.setCancelListener((EnhanceRewardDialog.CancelListener) () -> onRewardCancelled());
                    dialog.setClickListener(view -> onRewardClick(view));
                    // The dialog needs a support fragment manager. For other activity types
                    // nothing is shown and enhance stays unchanged.
                    if (CutoutEditPage.this.activity instanceof AppCompatActivity) {
                        dialog.show(((AppCompatActivity) CutoutEditPage.this.activity).getSupportFragmentManager(), "CEditEnhanceDialogFragment");
                    }
                    return;
                }
                CutoutEditPage.this.layerManager.applyEnhance(enhance, CutoutEditPage.this.editView, CutoutEditPage.this.editHelper, CutoutEditPage.this.loadingView, CutoutEditPage.this.colorHelper);
            }

            private void onRewardCancelled() {
                // On both cancel and dismiss, the save panel's busy state is cleared so it doesn't
                // stay blocked.
                if (CutoutEditPage.this.colorHelper != null) {
                    CutoutEditPage.this.colorHelper.setBusy(false);
                }
            }

            private void onRewardClick(View view) {
                CutoutEditPage.this.rewardMode = RewardMode.REWARD_BLEND;
                CutoutEditPage.this.showRewardAd(() -> onRewardAccepted(), () -> onRewardDismissed());
            }

            private void onRewardAccepted() {
                ResourceCacheKt.lockResourceAsync(String.valueOf(22010));
                // Set once per page, so later toggles skip the dialog.
                CutoutEditPage.this.enhanceUnlocked = true;
                CutoutEditPage.this.layerManager.applyEnhance(true, CutoutEditPage.this.editView, CutoutEditPage.this.editHelper, CutoutEditPage.this.loadingView, CutoutEditPage.this.colorHelper);
            }

            private void onRewardDismissed() {
                if (CutoutEditPage.this.colorHelper != null) {
                    CutoutEditPage.this.colorHelper.setBusy(false);
                }
            }

            @Override
            public void onRefresh() {
                CutoutEditPage.this.editView.runWhenReady(() -> refreshStickerPage());
            }

            private void refreshStickerPage() {
                CutoutEditPage.this.hidePanels();
                CutoutEditPage.this.tipView.setVisibility(4);
                CutoutEditPage.this.showPanel(CutoutEditPage.this.dispatcher.getBackgroundPanel());
            }

            @Override
            public void onUndo() {
                CutoutEditPage.this.editView.runWhenReady(() -> finishUndo());
            }

            private void finishUndo() {
                CutoutEditPage.this.hidePanels();
                CutoutEditPage.this.refreshEditPanel();
            }

            @Override
            public void onRedo() {
                CutoutEditPage.this.editView.redo();
            }

            @Override
            public void onStart() {
                CutoutEditPage.this.editView.runWhenReady(() -> openStickerPanel());
            }

            private void openStickerPanel() {
                CutoutEditPage.this.hidePanels();
                CutoutEditPage.this.tipView.setVisibility(4);
                BasePanel layerPanel = CutoutEditPage.this.dispatcher.getLayerEditPanel();
                layerPanel.setCallback(CutoutEditPage.this.itemHelper);
                CutoutEditPage.this.showPanel(layerPanel);
                CutoutEditPage.this.editView.setEditMode(2);
            }

            @Override
            public void onStickerSelected(BaseLayer layer) {
                // The selection is ignored when both the tapped layer's host and the background
                // element report layer 1.
                if (1 == layer.getHost().layer && 1 == CutoutEditPage.this.editView.getBackgroundLayerElement().layer) {
                    return;
                }
                CutoutEditPage.this.tipView.setVisibility(4);
                CutoutEditPage.this.editView.runWhenReady(() -> selectSticker(layer));
            }

            private void selectSticker(BaseLayer layer) {
                CutoutEditPage.this.hidePanels();
                // Only LayerGroup2 layers open the edit panel. Other layers just close the open
                // panels.
                if (layer instanceof LayerGroup2) {
                    CutoutEditPage.this.currentLayer = (LayerGroup2) layer;
                    BasePanel layerPanel = CutoutEditPage.this.dispatcher.getLayerEditPanel();
                    layerPanel.setCallback(CutoutEditPage.this.itemHelper);
                    CutoutEditPage.this.showPanel(layerPanel);
                    CutoutEditPage.this.editView.setEditMode(2);
                }
            }

            @Override
            public void onStickerAdded(BaseLayer layer) {
                if (layer != null) {
                    CutoutEditPage.this.editView.addLayer(layer);
                }
            }

            @Override
            public void onStickerRemoved(BaseLayer layer) {
                if (layer != null) {
                    CutoutEditPage.this.editView.getStickerView().removeLayer(layer);
                }
            }

            @Override
            public MaterialDraft getStickerList() {
                if (CutoutEditPage.this.editView.hasBackground()) {
                    return CutoutEditPage.this.editView.getBackgroundLayerElement();
                }
                return null;
            }

            @Override
            public List<BaseLayer> getStickers() {
                return CutoutEditPage.this.layerManager.getLayers();
            }
        };
        this.dispatcher.putViewHolder(22033, stickerCallback);
        ParamCallback materialCallback = new ParamCallback() {
            private ResourceItem selected = null;
            private PromotionFlags.SaveOrSelectListener rewardCallback;

            {
                this.rewardCallback = () -> lockAndMarkDownloaded();
            }

            private void lockAndMarkDownloaded() {
                // Runs only when the switch disallows and a resource is selected; equivalent to
                // "not allowed and selected != null".
                if (!(JuheSwitch.isJuheAllowed() || this.selected == null)) {
                    ResourceCacheKt.lockResourceAsync(this.selected.getId());
                    this.selected.setUnlocked(true);
                }
            }

            @Override
            public void onParamChanged(ResourceItem resourceItem) {
                // Picking the already selected resource does nothing. Otherwise the reward
                // listener is installed before prepareResource, so the listener is already in
                // place when unlocking starts.
                if (this.selected == null || !this.selected.getId().equals(resourceItem.getId())) {
                    CutoutEditPage.this.pendingRewardListener = this.rewardCallback;
                    CutoutEditPage.this.prepareResource(resourceItem, ready -> onSelectionResult(resourceItem, ready));
                    CutoutEditPage.this.clearPendingState();
                }
            }

            private void onSelectionResult(ResourceItem resourceItem, boolean ready) {
                if (ready) {
                    this.selected = resourceItem;
                    // A resource not yet downloaded marks the page as holding a premium layer.
                    CutoutEditPage.this.hasPremiumLayer = !resourceItem.isDownloaded();
                    if (CutoutEditPage.this.blendController != null) {
                        CutoutEditPage.this.blendController.setSelected(this.selected);
                    }
                    CutoutEditPage.this.bitmapHelper.setMaterial(resourceItem);
                }
            }

            @Override
            public void onReset() {
                CutoutEditPage.this.pendingRewardListener = this.rewardCallback;
                CutoutEditPage.this.changePageState(9);
            }

            @Override
            public void stop() {
                CutoutEditPage.this.removeBackground();
            }

            @Override
            public void start() {
            }
        };
        this.dispatcher.putViewHolder(22035, materialCallback);
        CommunityCallback communityCallback = new CommunityCallback() {

            @Override
            public void onRetry() {
                ReportUtils.reportSimpleAlt("rendering_result_show", null, null);
            }

            @Override
            public void onContentLoaded(CommunityContent content) {
                // Returns when the content is the same object as the current template's. Without a
                // current template, the content is always downloaded.
                if (!(CutoutEditPage.this.currentTemplate == null || CutoutEditPage.this.currentTemplate.content != content)) {
                    return;
                }
                CutoutEditPage.this.downloadCommunityContent(content);
                ReportUtils.reportValue("recommend_rendering_result_click", null, null);
            }

            @Override
            public void onShareResult(TemplateProject template, CutoutInfo cutoutInfo, boolean applied) {
                CutoutEditPage.this.changePageState(0);
                // A template that is not yet applied becomes the current template and is applied
                // to the pending item. The click is reported only when the template carries
                // content.
                if (!applied) {
                    CutoutEditPage.this.currentTemplate = template;
                    CutoutEditPage.this.setPendingItem(cutoutInfo);
                    CutoutEditPage.this.applyTemplateToLayer(cutoutInfo);
                }
                if (!(CutoutEditPage.this.currentTemplate == null || CutoutEditPage.this.currentTemplate.content == null)) {
                    ReportUtils.reportFull("edit_rendering_result_click", null, null, null, null, CutoutEditPage.this.currentTemplate.content.getContentId(), null, null);
                    CutoutEditPage.this.trackEditPageShow();
                }
            }
        };
        this.dispatcher.putViewHolder(22034, communityCallback);
        ItemSelector watermarkSelector = new ItemSelector() {
            private PromotionFlags.SaveOrSelectListener saveListener;

            {
                this.saveListener = () -> hideWatermarkTip();
            }

            private void hideWatermarkTip() {
                this.trackWatermarkEdit(false);
                this.resetWatermark();
            }

            @Override
            public void onClear() {
                Analytics.companion.setUnlockAction(() -> clearWatermarkLayer());
                BaseLayer watermarkLayer = CutoutEditPage.this.editView.getStickerView().getWatermarkLayer();
                if (watermarkLayer != null) {
                    WatermarkBean watermark = ((BitmapLayer) watermarkLayer).getWatermark();
                    // A locked watermark is never made the handling layer, and the selection is
                    // cleared instead.
                    if (!watermarkLayer.locked) {
                        CutoutEditPage.this.editView.getStickerLayout().setHandlingLayer(watermarkLayer);
                        Analytics.companion.setCurrent(watermark);
                    } else {
                        Analytics.companion.setCurrent((WatermarkBean) null);
                    }
                }
            }

            private Unit clearWatermarkLayer() {
                CutoutEditPage.this.requestUnlock(null);
                return null;
            }

            @Override
            public BaseLayer getSticker() {
                BaseLayer watermarkLayer = CutoutEditPage.this.editView.getStickerView().getWatermarkLayer();
                // Locked watermarks are hidden from callers, so tracking skips them.
                return watermarkLayer != null && watermarkLayer.locked ? null : watermarkLayer;
            }

            @Override
            public void selectItem(WatermarkBean watermark) {
                // Only the "add" and "0" entries are tracked on selection.
                if ("add".equals(watermark.getId()) || "0".equals(watermark.getId())) {
                    CutoutEditPage.this.trackEvent("cutout_edit_function", "watermark", "tab_watermark", watermark.getId(), null);
                }
                Analytics.companion.select(watermark);
            }

            @Override
            public void onCancel() {
                this.trackWatermarkEdit(true);
                Analytics.companion.restore();
                this.resetWatermark();
            }

            @Override
            public void onBackPressed() {
                WatermarkPanel watermarkPanel = CutoutEditPage.this.dispatcher.getWatermarkPanel();
                // A premium watermark must pass requestUnlock first. Tracking and reset happen in
                // saveListener.
                if (watermarkPanel != null && watermarkPanel.isPremium()) {
                    CutoutEditPage.this.requestUnlock(this.saveListener);
                } else {
                    this.trackWatermarkEdit(false);
                    this.resetWatermark();
                }
            }

            @Override
            public void onDone() {
                this.resetWatermark();
            }

            private void resetWatermark() {
                // The unlock action set in onClear is dropped here, so it cannot fire after the
                // panel closes.
                Analytics.companion.setUnlockAction((Function0) null);
                CutoutEditPage.this.editView.setEditMode(0);
                CutoutEditPage.this.editView.getStickerView().clearHandling();
                CutoutEditPage.this.resetToDefault();
            }

            private void trackWatermarkEdit(boolean cancelled) {
                BaseLayer watermarkLayer = this.getSticker();
                if (watermarkLayer != null) {
                    CutoutEditPage.this.trackEvent("cutout_edit_function", "watermark", "tab_watermark", watermarkLayer.getHost().resourceId, cancelled ? "cancel" : "apply");
                }
            }
        };
        this.dispatcher.putViewHolder(22025, watermarkSelector);
    }

    public interface TemplateApplyListener {
        public void onTemplateApply(boolean applied);
    }

    /**
     * REWARD_BLEND is set before the enhance reward ad is shown.
     */
    public static enum RewardMode {
        REWARD_BLEND,
        REWARD_NORMAL;

    }

}
