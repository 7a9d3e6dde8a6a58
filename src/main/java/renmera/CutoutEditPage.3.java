package renmera;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import com.airbnb.lottie.LottieAnimationView;
import com.belsaren.picku.free.square.bean.Mission;
import com.belsaren.picku.free.text.model.CustomTextInfo;
import com.fennomex.camera.lite.R;
import com.fennomex.camera.lite.ad.RewardInterstitialManager;

import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;

public class CutoutEditPage extends BaseTemplateEditPage<ShareIntentFactory> {

    public interface TemplateApplyListener {
        void onTemplateApply(boolean success);
    }

    CutoutEditView editView;
    private BackgroundEraserHook2 historyManager;
    private PromotionFlags.SaveOrSelectListener resultCallback;
    EditHistory bitmapHelper;
    LayerManager layerManager;
    private CutoutLoadingView bottomBar;
    private DrawEffectOrchestrator drawer;
    private FilterApplier cutoutHandler;
    private StickerEntryList brushHelper;
    private LayerChangeRecorder adjustHandler;
    private SquareBundleBean cacheHelper;
    Activity activity;
    OperationTemplateSimplifyView dialogHelper;
    private LottieAnimationView renderLottie;
    private Operation2 backgroundLayer;
    private Operation2 activeLayer;
    private RewardInterstitialManager adLoader;
    private InterstitialAdManager.HomeKeyReceiver billingListener;
    CutEditMainTab effectController;
    private ImageView previewImage;
    private TextView tipView;
    private CutoutPage cutoutPage;
    EditDispatcher dispatcher;
    private View footerView;
    private int pendingMode;
    public boolean communityMode;
    EditorProjectHandler editHelper;
    private int mode;
    private EffectCallback actionCallback;
    private int actionType;
    private Mission mission;
    private CutoutInfo currentDraft;
    private int editMode;
    private int currentStep;
    private LayerGroup2 currentLayer;
    private ResourceItem currentCanvas;
    private LayerGroup2 elementLayer;
    private String currentText;
    int applyStep;
    private View anchorView;
    private RecyclerViewPanel historyManager2;
    private FrameLayout container;
    final int index;
    private File cacheFile;
    private boolean autoCutoutEnabled;
    private final int initialMode2;
    private String sourceName;
    private boolean autoTemplate;
    private View cropOverlay;
    private View bottomAnchor;
    private EditGuideView cutoutGuideView;
    SaveSharePanel colorHelper;
    boolean downloading2;
    TemplateProject currentTemplate;
    boolean isLoading;
    private AtomicBoolean applying2;

    @Override
    public boolean isCutoutMode() {
        return editView.isBackgroundEmpty();
    }

    @Override
    public CutoutEditView getEditView() {
        return editView;
    }

    public boolean isLoading() {
        return isLoading;
    }

    public void hideContainer() {
        setActionsVisible(false);
        container.setVisibility(View.INVISIBLE);
    }

    public void showContainer() {
        // Nothing is shown while applyStep is non-zero. setTemplateData and replaceBackground
        // reset it to 0, while template type "1" in debug mode sets 4 and mediaType 13 sets 6.
        if (applyStep != 0) return;
        setActionsVisible(true);
        container.setVisibility(View.VISIBLE);
    }

    public void playRenderAnimation() {
        if (renderLottie == null) {
            return;
        }
        renderLottie.setImageAssetsFolder("anim");
        renderLottie.setVisibility(View.VISIBLE);
        renderLottie.setAnimation(R.raw.remake_render);
        if (!renderLottie.isAnimating()) {
            renderLottie.playAnimation();
        }
    }

    public void stopRenderAnimation() {
        if (renderLottie == null) {
            return;
        }
        renderLottie.setVisibility(View.GONE);
        if (renderLottie.isAnimating()) {
            renderLottie.pauseAnimation();
        }
    }

    private LayoutNode createLayerRequest() {
        return layerManager.buildMenuState(editView, isCutoutMode());
    }

    public void setMission(Mission mission) {
        this.mission = mission;
    }

    @Override
    public void clearState() {
        // With an active layer, the call is delegated and returns. The ad and the home key
        // receiver are then left in place.
        if (activeLayer != null) {
            activeLayer.clearState();
            return;
        }
        releaseAd();
        // The receiver field is cleared after unregistering so the same listener is not
        // unregistered twice.
        InterstitialAdManager.getInstance().unregisterReceiver(SdkFacade.getApplication(), billingListener);
        billingListener = null;
    }

    private void releaseAd() {
        if (adLoader != null) {
            adLoader.release();
            adLoader = null;
        }
    }

    public CutoutLoadingView getLayerPanel() {
        return bottomBar;
    }

    public void addImageLayer(String filePath) {
        CutoutInfo item = new CutoutInfo();
        Bitmap bitmap = BaseLayer.loadBitmap(filePath);
        if (bitmap == null) return;
        // Source and result path share the generated id, which is also the key the bitmap is
        // cached under.
        item.sourcePath = String.valueOf(IdGenerator2.nextId());
        item.resultPath = item.sourcePath;
        item.bitmap = bitmap;
        BitmapCache2.getInstance().putBitmap(item.sourcePath, bitmap);
        setPendingItem(item);
    }

    public void setPendingItem(CutoutInfo item) {
        // A null item is ignored and the previous draft is kept.
        if (item != null) {
            currentDraft = item;
        }
    }

    public CutoutInfo getPendingItem() {
        return currentDraft;
    }

    @Override
    public void onStateChanged(String text, boolean isResult, int mediaType) {
        // actionType keeps the incoming value. The 3 to 12 remap below changes only the local
        // mediaType.
        actionType = mediaType;
        // Types 5, 7, 10 and 13 are handled before the isResult check, so they take the same path
        // whether or not isResult is set.
        if (mediaType == 5) {
            if (actionCallback != null) {
                actionCallback.onEffectApplied(null, text);
            }
            return;
        }
        if (mediaType == 7) {
            applyBitmapToLayer(currentLayer, text, "");
            return;
        }
        if (mediaType == 10) {
            pendingMode = 1;
            startCutout(text, mediaType);
            return;
        }
        if (mediaType == 13) {
            currentText = text;
            CutoutInfo item = new CutoutInfo();
            Bitmap bitmap = BaseLayer.loadBitmap(text);
            item.sourcePath = String.valueOf(IdGenerator2.nextId());
            item.resultPath = item.sourcePath;
            item.bitmap = bitmap;
            BitmapCache2.getInstance().putBitmap(item.sourcePath, bitmap);
            setPendingItem(item);
            applyStep = 6;
            applyTemplateToLayer(item);
            return;
        }
        if (!isResult) {
            // a template without any image layer is handled as type 12
            if (currentTemplate != null && mediaType == 3) {
                boolean hasImageLayer = false;
                // A flag 1 template skips the scan, so hasImageLayer stays false and mediaType 3
                // always becomes 12 for it.
                if (currentTemplate.flag != 1 && currentTemplate.layers != null) {
                    for (StickerLayer sl : currentTemplate.layers) {
                        if (sl.props.type == 1) {
                            hasImageLayer = true;
                            break;
                        }
                    }
                }
                if (!hasImageLayer) {
                    mediaType = 12;
                }
            }

            // A flag 1 template with no path falls back to its own background image.
            if (text == null && currentTemplate != null && currentTemplate.flag == 1) {
                text = currentTemplate.background.getImagePath();
            }

            // With still no path, the template is applied without an item and the container is
            // shown at once.
            if (text == null) {
                applyTemplateToLayer((CutoutInfo) null);
                showContainer();
                return;
            }
            startCutout(text, mediaType);
            return;
        }
        if (mediaType == 0) {
            currentText = text;
            applyDefaultTemplate();
        } else if (mediaType == 1 || mediaType == 2) {
            // The pending item is set synchronously, and the layer itself is added later from the
            // async decode.
            addImageLayer(text);
            loadAndAddLayer(mediaType, text);
        } else if (mediaType == 3) {
            CutoutInfo item = new CutoutInfo();
            Bitmap bitmap = BaseLayer.loadBitmap(text);
            item.sourcePath = String.valueOf(IdGenerator2.nextId());
            item.resultPath = item.sourcePath;
            item.bitmap = bitmap;
            BitmapCache2.getInstance().putBitmap(item.sourcePath, bitmap);
            setPendingItem(item);
            applyTemplateToLayer(item);
            showContainer();
        } else if (mediaType == 6) {
            addImageLayer(text);
            applyBitmapToLayer(currentLayer, text, "");
        } else if (mediaType == 8) {
            ImagePickResult.INSTANCE.onPicked(text);
        }
    }

    private synchronized void applyBitmapToLayer(LayerGroup2 layer, String filePath, String templateId) {
        if (layer == null) {
            // Without a target layer, a new bitmap layer is added instead of replacing one, and no
            // history record is pushed.
            currentLayer = null;
            CutoutInfo item = new CutoutInfo();
            Bitmap bitmap = LayerGroup2.loadBitmap(filePath);
            item.sourcePath = String.valueOf(IdGenerator2.nextId());
            item.resultPath = item.sourcePath;
            item.bitmap = bitmap;
            BitmapCache2.getInstance().putBitmap(item.sourcePath, bitmap);
            LayerGroup2 newLayer = layerManager.addBitmapLayer(item);
            layerManager.applyLayerOption(newLayer, editMode);
            return;
        }

        Bitmap bitmap = BaseLayer.loadBitmap(filePath);
        layerManager.replaceLayerBitmap(layer, bitmap);
        MaskLayer maskLayer = layer.getMaskLayer();
        if (maskLayer != null) {
            maskLayer.getSource().setBitmap(bitmap);
            maskLayer.setBitmap(bitmap);
        }
        MaterialDraft draft = layer.getHost();
        draft.title = templateId;
        draft.content = filePath;
        editView.releaseEditor();
        layer.recycle();
        // For kind 1, the mask info is rebuilt from the layer after its bitmap was replaced.
        if (draft.kind == 1) {
            draft.maskInfo = new CutoutInfo(layer);
        }
        if (maskLayer != null) {
            maskLayer.save();
            maskLayer.saveCached();
        }
        if (editMode == 7) {
            layerManager.putPending(layer, draft.copy());
        }
        // The record is pushed after the bitmap, mask and draft are all updated, so undo sees the
        // finished state.
        EditNode node = EditNode.createLayerPairNode(bitmapHelper, layer, maskLayer, layerManager);
        bitmapHelper.pushRecord(node);
        refreshUndoRedo();
        currentLayer = null;
    }

    private synchronized void applyItemToLayer(LayerGroup2 layer, CutoutInfo item, boolean createMatrix) {
        if (layer == null) {
            LayerGroup2 newLayer = layerManager.addBitmapLayer(item);
            layerManager.applyLayerOption(newLayer, editMode);
            return;
        }
        // An item without a result path gets only a toast, and the pending target layer is
        // dropped.
        if (item != null && item.resultPath != null) {
            editView.getBackgroundLayerElement().maskInfo = item;
            Bitmap bitmap = item.loadResultBitmap();
            layerManager.replaceLayerBitmap(layer, bitmap);
            // The item's transform is applied only when the caller asks for it.
            if (createMatrix) {
                applyLayerTransform(item, layer);
            }
            MaskLayer maskLayer = layer.getMaskLayer();
            if (maskLayer != null) {
                maskLayer.getSource().setBitmap(bitmap);
                maskLayer.setBitmap(bitmap);
                maskLayer.save();
                maskLayer.saveCached();
            }
            MaterialDraft draft = layer.getHost();
            draft.maskInfo = item;
            editView.releaseEditor();
            draft.thumbnailPath = item.resultPath;
            if (editMode == 7) {
                layerManager.putPending(layer, draft.copy());
            }
            EditNode node = EditNode.createLayerPairNode(bitmapHelper, layer, maskLayer, layerManager);
            bitmapHelper.pushRecord(node);
            refreshUndoRedo();
            currentLayer = null;
            // This runs after currentLayer is cleared, using the layer passed in.
            refreshLayerAfterAction(layer);
        } else {
            ToastUtils.showToast(activity, R.string.none_cutout_result);
            currentLayer = null;
        }
    }

    private void refreshLayerAfterAction(LayerGroup2 sourceLayer) {
        // In mode 6 this applies only with auto cutout on, a source layer, and a template whose
        // flag is not 1.
        if (editMode == 6) {
            if (autoCutoutEnabled && sourceLayer != null && currentTemplate != null) {
                if (currentTemplate.flag == 1) {
                    return;
                }
                BaseLayer handlingLayer = editView.getHandingLayer();
                // The handling layer's pending draft is read before sourceLayer's entry is
                // overwritten. If both are the same layer, this still sees the earlier draft.
                MaterialDraft oldDraft = layerManager.getPending(handlingLayer);
                layerManager.putPending(sourceLayer, sourceLayer.getHost().copy());
                if (oldDraft != null && oldDraft.stickerInfo != null) {
                    editView.post(this::refreshOverlayAfterTap);
                }
            }
        } else if (editMode == 7) {
            // In mode 7 this runs only while the switch is checked.
            if (colorHelper != null && colorHelper.isSwitchChecked()) {
                layerManager.putPending(sourceLayer, sourceLayer.getHost().copy());
                editView.post(this::refreshOverlay);
            }
        }
    }

    private void refreshOverlayAfterTap() {
        layerManager.applyToHandingLayer(true, editView, editHelper);
    }

    private void refreshOverlay() {
        layerManager.applyToHandingLayer(true, editView, editHelper);
    }

    public void clearCurrentLayer() {
        currentLayer = null;
    }

    private void loadAndAddLayer(int layerType, String filePath) {
        BitmapDecoder.decodeAsync(filePath, bitmap -> addLoadedLayer(layerType, filePath, bitmap));
    }

    private void addLoadedLayer(int layerType, String filePath, Bitmap bitmap) {
        // A failed decode adds no layer and leaves the pending item unchanged.
        if (bitmap == null) return;
        MaterialDraft draft = new MaterialDraft();
        // Type 1 becomes kind 1, and any other type becomes kind 5.
        if (layerType == 1) {
            draft.kind = 1;
        } else {
            draft.kind = 5;
        }
        draft.content = filePath;
        draft.title = "";
        LayerGroup2 layer = new LayerGroup2(draft, bitmap);
        layer.recycle();
        layer.setRotation(1);
        if (layerType == 1) {
            setPendingItem(new CutoutInfo(layer));
        }

        // The guide placeholder is added before this layer is placed, and the flipped state
        // follows the same check.
        boolean shouldShowGuide = cutoutGuideView.shouldShow(dialogHelper);
        layer.setFlipped(shouldShowGuide);
        if (shouldShowGuide) {
            addPlaceholderLayer();
        }

        BaseLayer handingLayer = editView.getHandingLayer();
        // A new layer of the same kind as the handled layer copies its transform, shifted by 20 px
        // on both axes so it does not sit exactly on top.
        if (handingLayer != null) {
            MaterialDraft handingDraft = handingLayer.getHost();
            if (handingDraft != null && handingDraft.kind == draft.kind) {
                Matrix matrix = new Matrix(handingLayer.getTransform());
                matrix.postTranslate(20, 20);
                layer.setTransform(matrix);
                editView.addLayer(layer);
            } else {
                editView.indexOfLayer(layer);
            }
        } else {
            editView.indexOfLayer(layer);
        }
        // The order is taken per kind after the layer is placed in the view.
        int zIndex = layerManager.getNextOrder(draft.kind);
        BasePanel panel = layerManager.registerLayer(layer, zIndex);
        // Without a panel, no history record is pushed and undo or redo is not refreshed.
        if (panel != null) {
            EditNode node = EditNode.createLayerNode(dispatcher.getDataStore(), layer, panel.getNode(), 1);
            dispatcher.getDataStore().pushRecord(node);
            refreshUndoRedo();
        }
        applyPendingMode();
    }

    public void setRewardEnabled(boolean enabled) {
        autoTemplate = enabled;
    }

    public void setTemplateData(EditLayer data) {
        applyStep = 0;
        // Type "1" switches to step 4 and mode 7 only when debug mode is on.
        if ("1".equals(data.type) && PickupFeatureFlags.isDebugMode()) {
            applyStep = 4;
            editMode = 7;
        }
        editLayer = data;
    }

    public void loadTemplate(String filePath) {
        startCutout(filePath, 0);
    }

    public void setPendingAction(BackgroundEraserHook2 action, String text) {
        historyManager = action;
        currentText = text;
    }

    public void applyDefaultTemplate() {
        applyBitmapItem((CutoutInfo) null);
    }

    public void applyBitmapItem(CutoutInfo item) {
        // Only the first call gets past this until the flag is cleared. replaceBackground sets the
        // same flag, so later calls here return at once.
        if (applying2.getAndSet(true)) return;
        String filePath = null;
        // This id is used when no edit layer is set.
        String templateId = "transparent_bg";
        if (editLayer != null) {
            filePath = editLayer.getLocalPath();
            templateId = editLayer.getItemId();
        }

        // A random downloaded material is used only when there is no local path and the page is
        // not in template edit mode. The downloader is reset once its material is taken.
        if (autoTemplate && TextUtils.isEmpty(filePath) && !isTemplateEditMode()) {
            ResourceItem material = RandomStickerDownloader.getResultMaterial();
            if (material != null) {
                editLayer = new EditLayer("1", material);
                currentCanvas = material;
                currentStep = RandomStickerDownloader.getRandomId();
                filePath = material.getFilePath();
                templateId = material.getId();
                selectMaterial(currentCanvas);
                RandomStickerDownloader.reset();
            }
        }

        // The lambda needs an effectively final copy of templateId.
        String finalTemplateId = templateId;
        BitmapDecoder.decodeAsyncWithContext(activity, filePath, bitmap -> onLoadedBackground(finalTemplateId, item, bitmap));

        // currentCanvas is assigned only in the random material block above, and
        // applyStickerChange dereferences it. The 500 ms delay lets the async decode start first.
        if (currentCanvas != null) {
            editView.postDelayed(this::applyStickerChange, 500);
        }
    }

    /**
     * When the bitmap is null, the transparent background is shown instead. Only one follow-up
     * runs, in this order: a pending action, then currentText, then the item, else the default
     * layout.
     */
    private void onLoadedBackground(String templateId, CutoutInfo item, Bitmap bitmap) {
        if (bitmap == null) {
            editView.showTransparentBackground();
        } else {
            editView.setBitmap(bitmap);
            effectController.refresh2();
        }
        // isCutoutMode reads the edit view's background, so this check has to come after the
        // bitmap or transparent background is set above.
        if (isCutoutMode()) {
            editView.clearStickers();
            MaterialDraft bgDraft = editView.createBackgroundLayer(templateId);
            bgDraft.setSource(templateMap.get(templateId));
            bitmapHelper.recorder = ElementState.createFromData(bgDraft);
        } else {
            bitmapHelper.recorder = ElementState.createEmpty();
        }
        if (historyManager != null) {
            editView.post(this::applyPendingAction);
        } else if (!TextUtils.isEmpty(currentText)) {
            CutoutInfo cutoutInfo = new CutoutInfo();
            Bitmap bgBitmap = BaseLayer.loadBitmap(currentText);
            cutoutInfo.sourcePath = String.valueOf(IdGenerator2.nextId());
            cutoutInfo.resultPath = cutoutInfo.sourcePath;
            cutoutInfo.bitmap = bgBitmap;
            BitmapCache2.getInstance().putBitmap(cutoutInfo.sourcePath, bgBitmap);
            editView.post(() -> addStickerItem(cutoutInfo));
            showContainer();
        } else if (item != null) {
            editView.post(() -> addItemAndRefresh(item));
        } else {
            showContainer();
            applyPendingMode();
            historyManager2.bindEffect(createLayerRequest());
            editView.postDelayed(this::resetStickerLayout, 500);
        }
    }

    private void applyPendingAction() {
        addTemplateLayer(historyManager.getRemark(), historyManager.getMaterialId(), null, true);
        showContainer();
        applyPendingMode();
    }

    private void addStickerItem(CutoutInfo item) {
        addItemLayer(item, null, true);
        applyPendingMode();
    }

    private void addItemAndRefresh(CutoutInfo item) {
        addItemLayer(item, null, true);
        applyPendingMode();
    }

    private void resetStickerLayout() {
        editView.getStickerLayout().reset();
    }

    private void applyStickerChange() {
        editView.getStickerLayout().reset();
        CutEditResTabPage panel = dispatcher.getResTabPage();
        if (panel == null) return;
        String canvasId = currentCanvas.getId();
        panel.loadPage(currentStep, canvasId);
    }

    public void replaceBackground(CutoutInfo item) {
        applyStep = 0;
        // The flag is set here so that applyBitmapItem does not run while the background is
        // replaced.
        applying2.set(true);
        Bitmap bitmap = item.loadSourceBitmap();
        editView.setBitmap(bitmap);
        MaterialDraft bgDraft = editView.getBackgroundLayerElement();
        bgDraft.thumbnailPath = item.sourcePath;
        bgDraft.layer = 1;
        bgDraft.maskInfo = item;
        bitmapHelper.recorder = ElementState.createFromData(bgDraft.copy());
        // This is posted so the image matrix is read after the new bitmap has been handed to the
        // view.
        editView.post(() -> updateBackgroundMatrix(item));
    }

    private void updateBackgroundMatrix(CutoutInfo item) {
        Matrix baseMatrix = editView.getImageMatrix();
        Matrix newMatrix = new Matrix(baseMatrix);
        if (item.bounds != null) {
            float[] values = new float[9];
            baseMatrix.getValues(values);
            float scaleX = values[0];
            // values[0] is the horizontal scale of the current image matrix, and it is applied to
            // both offsets. For example, bounds (100, 50) at scale 0.5 shift the layer by (50, 25)
            // from the base matrix.
            newMatrix.postTranslate(item.bounds.left * scaleX, item.bounds.top * scaleX);
            addItemLayer(item, newMatrix, false);
        } else {
            editView.resetImageMatrix();
            effectController.refresh2();
            effectController.selectItem(backgroundLayer.getNode());
        }
        // In mode 7, the sticker selection is cleared after either branch.
        if (editMode == 7) {
            editView.getStickerLayout().getStickerView().clearSelection();
        }
        updateModeViews();
    }

    private void addTemplateLayer(String filePath, String templateId, Matrix matrix, boolean animate) {
        MaterialDraft draft = new MaterialDraft();
        draft.content = filePath;
        ResourceItem sticker = templateMap.get(templateId);
        // A template id that is not in templateMap gives kind 1. Status type stickers give kind 2,
        // and all others give kind 0.
        if (sticker == null) {
            draft.kind = 1;
        } else if (sticker.getStickerType() == MaterialType.STATUS) {
            draft.kind = 2;
        } else {
            draft.kind = 0;
        }
        draft.title = templateId;
        Bitmap bitmap = BaseLayer.loadBitmap(filePath);
        LayerGroup2 layer = new LayerGroup2(draft, bitmap);
        layer.recycle();
        layer.setRotation(1);
        // The order is taken before the layer is added to the view.
        int zIndex = layerManager.getNextOrder(draft.kind);
        if (matrix != null) {
            layer.setTransform(matrix);
            editView.addLayer(layer);
        } else {
            editView.insertLayer(layer, animate);
        }
        BasePanel panel = layerManager.registerLayer(layer, zIndex);
        layerManager.applyLayerOption(layer, editMode);
        if (panel != null) {
            LayerItem item = LayerItem.fromLayer(layer, panel.getNode());
            bitmapHelper.putItem(item);
            refreshUndoRedo();
        }
        historyManager2.bindEffect(createLayerRequest());
    }

    private void addItemLayer(CutoutInfo item, Matrix matrix, boolean isReplacement) {
        MaterialDraft draft = new MaterialDraft();
        draft.maskInfo = item;
        draft.kind = 1;
        draft.title = "";
        Bitmap bitmap = item.loadResultBitmap();
        if (bitmap == null) return;
        LayerGroup2 layer = new LayerGroup2(draft, bitmap);
        layer.recycle();
        layer.setRotation(1);
        int zIndex = layerManager.getNextOrder(draft.kind);
        if (matrix != null) {
            layer.setTransform(matrix);
            // The layer field is set to 1 only when an explicit matrix places the layer.
            draft.layer = 1;
            editView.addLayer(layer);
        } else {
            editView.insertLayer(layer, isReplacement);
        }
        BasePanel panel = layerManager.registerLayer(layer, zIndex);
        layerManager.applyLayerOption(layer, editMode);
        if (panel != null) {
            LayerItem layerItem = LayerItem.fromLayer(layer, panel.getNode());
            bitmapHelper.putItem(layerItem);
            refreshUndoRedo();
        }
        historyManager2.bindEffect(createLayerRequest());
    }

    public void addItemOrBackground(CutoutInfo item, boolean asLayer) {
        if (asLayer) {
            // A missing item or result path gets a toast and adds nothing.
            if (item == null || item.resultPath == null) {
                ToastUtils.showToast(activity, R.string.none_cutout_result);
                return;
            }
            MaterialDraft draft = new MaterialDraft();
            draft.maskInfo = item;
            draft.title = "";
            draft.kind = 1;
            Bitmap bitmap = item.loadResultBitmap();
            if (bitmap == null) return;
            LayerGroup2 layer = new LayerGroup2(draft, bitmap);
            layer.recycle();
            layer.setRotation(1);
            int zIndex = layerManager.getNextOrder(draft.kind);

            // The guide placeholder is added before this layer is inserted, matching
            // loadAndAddLayer.
            boolean shouldShowGuide = cutoutGuideView.shouldShow(dialogHelper);
            layer.setFlipped(shouldShowGuide);
            if (shouldShowGuide) {
                addPlaceholderLayer();
            }

            editView.indexOfLayer(layer);
            BasePanel panel = layerManager.registerLayer(layer, zIndex);
            if (panel != null) {
                EditNode node = EditNode.createLayerNode(bitmapHelper, layer, panel.getNode(), 1);
                bitmapHelper.pushRecord(node);
                refreshUndoRedo();
            }
        } else {
            // Adding an item as the background goes through the same guarded path as
            // applyDefaultTemplate.
            applyBitmapItem(item);
        }
    }

    private void addPlaceholderLayer() {
        MaterialDraft draft = new MaterialDraft();
        draft.kind = 5;
        // The placeholder is a fixed 30 by 40 translucent black bitmap of kind 5.
        Bitmap bitmap = Bitmap.createBitmap(30, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.parseColor("#8F000000"));
        elementLayer = new LayerGroup2(draft, bitmap);
        elementLayer.setRotation(1);
        int zIndex = layerManager.getNextOrder(5);
        // The placeholder is selected before it is registered, so the guide can anchor to it.
        editView.selectLayer(elementLayer);
        BasePanel panel = layerManager.registerLayer(elementLayer, zIndex);
        if (panel != null) {
            EditNode node = EditNode.createLayerNode(bitmapHelper, elementLayer, panel.getNode(), 1);
            bitmapHelper.pushRecord(node);
            refreshUndoRedo();
        }
        cutoutGuideView.showGuide(dialogHelper, editView.getBottom(), cropOverlay, bottomAnchor);
    }

    public void updateTextLayer(Bitmap bitmap, CustomTextInfo textInfo, boolean isNewLayer) {
        if (isNewLayer) {
            addTextLayer(bitmap, textInfo);
        } else {
            LayoutNode layoutNode = createLayerRequest();
            BaseLayer layer = layerManager.findLayerByState(layoutNode);
            // When no layer matches the current menu state, a new text layer is created instead.
            if (layer == null) {
                addTextLayer(bitmap, textInfo);
                return;
            }
            // Converting an existing layer to text clears the mask bitmap and removes filters from
            // both the mask and the layer.
            layer.layerType = 2;
            MaterialDraft draft = layer.getHost();
            draft.kind = 3;
            draft.textInfo = textInfo.copy();
            if (layer instanceof LayerGroup2) {
                LayerGroup2 sl = (LayerGroup2) layer;
                sl.setBitmap(bitmap);
                editView.addLayer((BaseLayer) sl);
                MaskLayer maskLayer = sl.getMaskLayer();
                if (maskLayer != null) {
                    maskLayer.getSource().setBitmap(bitmap);
                    maskLayer.setBitmap((Bitmap) null);
                    cutoutHandler.removeFilterFrom(maskLayer);
                }
                cutoutHandler.removeFilterFrom(sl);
                sl.recycle();
                editView.releaseEditor();
            }
            // The record passes the layout node read before the change, with 0 in place of 1 as
            // used for newly added layers.
            EditNode node = EditNode.createLayerNode(bitmapHelper, layer, layoutNode, 0);
            bitmapHelper.pushRecord(node);
            refreshUndoRedo();
        }
    }

    private void addTextLayer(Bitmap bitmap, CustomTextInfo textInfo) {
        MaterialDraft draft = new MaterialDraft();
        draft.kind = 3;
        draft.textInfo = textInfo.copy();
        LayerGroup2 layer = new LayerGroup2(draft, bitmap);
        layer.recycle();
        layer.setRotation(2);
        int zIndex = layerManager.getNextOrder(3);
        editView.indexOfLayer(layer);
        BasePanel panel = layerManager.registerLayer(layer, zIndex);
        if (panel != null) {
            EditNode node = EditNode.createLayerNode(bitmapHelper, layer, panel.getNode(), 1);
            bitmapHelper.pushRecord(node);
            refreshUndoRedo();
        }
    }

    /**
     * A reward ad result takes precedence, then a one-shot callback, which is cleared after use,
     * then a save.
     */
    public void handleSaveOrSelect(boolean fromRewardAd) {
        if (fromRewardAd) {
            if (cutoutPage != null) {
                cutoutPage.showUnlimitedTimes();
            }
        } else if (resultCallback != null) {
            resultCallback.onSaveOrSelectListener();
            resultCallback = null;
        } else {
            updateActionButtons();
            startSave(true);
        }
    }


    public enum RewardMode {
        REWARD_BLEND, REWARD_NORMAL
    }
}
