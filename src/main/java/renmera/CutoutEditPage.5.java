package renmera;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.net.Uri;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import bolts.Task;
import com.airbnb.lottie.LottieAnimationView;
import com.fennomex.camera.common.util.BitmapUtil;
import com.fennomex.camera.lite.R;
import com.fennomex.camera.lite.utils.ImageSaver;
import com.fennomex.camera.lite.utils.StorageUtils;

import java.io.File;
import java.util.List;

public class CutoutEditPage extends BaseTemplateEditPage<ShareIntentFactory> {
    CutoutEditView editView;
    private ImageView previewImage;
    private FrameLayout container;
    CutLoadingView adManager;
    private LottieAnimationView renderLottie;
    private Operation2 activeLayer;
    private CutoutCropPage cutoutPage;
    private boolean busy;
    private View bottomAnchor;
    boolean blurryAllowed;
    private boolean busyCutting;
    private View.OnClickListener clickListener;
    private InterstitialAdManager.OnInterstitialAdCloseListener adCloseListener;
    final int index;
    boolean dirty;
    boolean downloading2;
    CutEditMainTab effectController;
    private LayerChangeRecorder adjustHandler;
    private UploadProgressDialog effectProcessor;
    public boolean communityMode;
    EditorMenuManager dispatcher;
    private View cropOverlay;
    TemplateProject currentTemplate;
    EditHistory bitmapHelper;
    private ImageView backImage;
    private File cacheFile;
    Activity activity;
    private OperationMakeHeadItem blendController;
    private boolean applying;
    LayerManager layerManager;
    private String sourceName;
    private String pendingPath;

    private final int initialMode2;

    private StickerResultHandler stickerHandler;
    public enum RewardMode {
        REWARD_BLEND, REWARD_NORMAL
    }

    /**
     * A null bitmap only shows the failure toast. Otherwise the fly-in animation is posted while
     * the gallery save starts, and both use the same bitmap.
     */
    private void saveResultImage(View view, BaseLayer layer, Matrix matrix,
                                 Rect rect, Rect src, Bitmap bitmap) {
        if (bitmap == null) {
            ToastUtils.showToast(rootView.getContext(), R.string.save_failed);
            return;
        }
        rootView.post(() -> drawLayerToView(view, bitmap, layer, matrix, rect, src));
        StickerSaver.saveBitmapToGallery(rootView.getContext(), bitmap, new StickerSaver.SaveCallback() {
            @Override
            public void onSaveSuccess() {
                ToastUtils.showToast(rootView.getContext(), R.string.save_succeed);
            }

            @Override
            public void onSaveFailure() {
                ToastUtils.showToast(rootView.getContext(), R.string.save_failed);
            }
        });
    }


    private void drawLayerToView(View view, Bitmap bitmap, BaseLayer layer, Matrix matrix, Rect rect, Rect src) {
        LoadingView loadingView = getLayerPanel();
        loadingView.animateFromRect(view, bitmap, layer, matrix, rect, src, 900);
    }


    //保存
    private String saveWatermarkedImage(Bitmap bitmap, Bitmap src) {
        // Blocks the calling thread, polling every 100 ms, until dirty is cleared elsewhere. An
        // interrupt is caught and ignored, so the loop keeps waiting rather than giving up.
        while (dirty) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
            }
        }
        int alpha = editView.getStickerLayout().getStickerView().getImageAlphaVal();
        // The result is 0 only in cutout mode with a fully opaque image alpha of 255, and that
        // case is written as JPEG. Any other case is written as PNG. For example, alpha 128 in
        // cutout mode gives 1, so the file is a PNG.
        int watermarkOpacity = isCutoutMode() && alpha == 255 ? 0 : 1;
        Analytics.INSTANCE.onSave();
        // While the watermark layer is still present, its bitmap is also written to the watermark
        // directory under the fixed name watermark.png. A null watermark bitmap skips this write.
        if(!editView.getStickerView().getWatermarkLayer().removed)
        {
            Bitmap  map =editView.getStickerLayout().getWatermarkBitmap();
            if(map!=null)   BitmapUtil.savePng(map
                    , new File(StorageUtils.getWatermarkDir(editView.getContext()),"watermark.png").getAbsolutePath());
        }


        String filePath;

        if (watermarkOpacity != 0) {
            filePath = StorageUtils.createImagePath(activity, ".png");
            BitmapUtil.savePng(bitmap, filePath);
        } else {
            filePath = StorageUtils.createImagePath(activity, ".jpg");
            BitmapUtil.saveJpeg(activity, bitmap, filePath, 100);
        }
        updateLayerName(filePath);
        File imageFile = new File(filePath);

        ImageSaver.savePng(imageFile,
                activity,
                bitmap.getWidth(),
                bitmap.getHeight(),
                0);
        // Asks the media scanner to index the new file so it shows up in the gallery.
        activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(imageFile)));

        // cacheFile changes only when caching returns a path. A null result leaves the earlier
        // cacheFile in place.
        String cachePath = ImageCacheUtil.saveToCache(activity, src, !isCutoutMode());
        if (cachePath != null) {
            cacheFile = new File(cachePath);
        }
        return filePath;
    }

    /**
     * A null bitmap returns silently, with no toast.
     */
    private void saveJpegAndScan(Bitmap bitmap) {
        if (bitmap == null) return;
        String filePath = StorageUtils.createImagePath(activity, ".jpg");
        BitmapUtil.saveJpeg(activity, bitmap, filePath, 100);
        updateLayerName(filePath);
        File imageFile = new File(filePath);
        ImageSaver.savePng(imageFile,
                activity,
                bitmap.getWidth(),
                bitmap.getHeight(),
                0);
        activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(imageFile)));
    }

    /**
     * Outside template edit mode this is always false. Inside it, the result is false as soon as
     * any LayerGroup2 carries a material of kind 1. An empty layer list gives true.
     */
    private boolean hasNoPremiumLayers() {
        if (!isTemplateEditMode()) {
            return false;
        }
        for (BaseLayer layer : editView.getLayersList()) {
            if (layer instanceof LayerGroup2) {
                MaterialDraft draft = layer.getMaterial();
                if (draft != null && draft.kind == 1) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * The dialog is created once and reused. Each call replaces its listener. Retry dismisses the
     * dialog and then starts a new photo pick.
     */
    private void showPublishDialog() {
        if (effectProcessor == null) {
            effectProcessor = UploadProgressDialog.create(activity);
        }
        DialogUtils.showSafely(effectProcessor);
        effectProcessor.setListener(new UploadProgressDialog.UploadProgressListener() {
            @Override
            public void onRetry() {
                if (effectProcessor != null) {
                    effectProcessor.dismiss();
                }
                pickPhotoRequest();
            }

            @Override
            public void onCancel() {
                if (effectProcessor != null) {
                    effectProcessor.dismiss();
                }
            }

            @Override
            public void onBackPressed2() {
                if (effectProcessor != null) {
                    effectProcessor.dismiss();
                }
            }
        });
        effectProcessor.setRetryText(activity.getString(R.string.add));
        effectProcessor.setNoRetryText(activity.getString(org.natural.R.string.cancel));
        effectProcessor.showTips(activity.getString(R.string.cutout_publish_tips));
    }

    /**
     * On failure, sourceName keeps its old value. When the position has moved or template edit
     * mode is active, the loading view is hidden and the close callback fires directly. In every
     * other case the ad manager is told the dialog is ready.
     */
    private void onPublishTaskDone(Task<String> task, boolean hasMovedPosition2) {
        if (task.isFaulted()) {
            showSaveError();
            return;
        }
        sourceName = task.getResult();
        if (hasMovedPosition2 || isTemplateEditMode()) {
            adManager.hide();
            adCloseListener.onInterstitialAdClose();
        } else {
            InterstitialAdManager.getInstance().onDialogReady(true);
        }
    }

    /**
     * The ad manager is always told the dialog failed. The toast is only shown when editView
     * exists, and it is posted to the UI thread so this can be called from a background task.
     */
    private void showSaveError() {
        InterstitialAdManager.getInstance().onDialogReady(false);
        View root = editView;
        if (root != null) {
            ToastUtils.showToastOnUi(activity, activity.getString(R.string.save_error_try_again));
        }
    }


    /**
     * pendingPath is cleared even when there is no album tool to reload.
     */
    final void clearPendingState() {
        pendingPath = null;
        CutEditResTabPage albumModule = dispatcher.getAlbumTool();
        if (albumModule == null) {
            return;
        }
        albumModule.reloadPages();
    }

    /**
     * Only node types 101 and 103 clear the pending state, and never in cutout mode.
     */
    private void handleHistoryEvent(EditNode diff) {
        int nodeType = diff.type;
        if ((nodeType == 101 || nodeType == 103)
                && !isCutoutMode()) {
            clearPendingState();
        }
    }

    /**
     * Only elements with bindType 1 re-apply the cutout layer's transform and release the editor.
     */
    private void restoreLayerFromState(ElementState snapshot) {
        if (snapshot.element.bindType == 1) {
            BaseLayer fg = editView.getCutoutLayer();
            if (fg != null) {
                applyLayerTransform(fg.getMaterial().cutoutInfo, fg);
                editView.releaseEditor();
            }
        }
    }

    /**
     * Only the first layer whose material has bindType 1 is restored.
     */
    private void restoreBackgroundLayer() {
        if (editView.getBackgroundLayerElement().bindType != 1) {
            return;
        }
        for (BaseLayer c : editView.getLayersList()) {
            if (c.getMaterial().bindType == 1) {
                applyLayerTransform(c.getMaterial().cutoutInfo, c);
                return;
            }
        }
    }

    /**
     * A null cutoutInfo leaves the layer untouched and does not add it to the view. The matrix is
     * copied first so the view's own image matrix is never changed. The bounds offset is scaled by
     * the image's X scale on both axes. For example, with a scale of 0.5 and bounds at left 200,
     * top 100, the layer is shifted by (100, 50) after the image matrix.
     */
    private void applyLayerTransform(CutoutInfo cutoutInfo, BaseLayer layer) {
        if (cutoutInfo == null) {
            return;
        }
        Matrix imageMatrix = editView.getImageMatrix();
        Matrix combined = new Matrix(imageMatrix);
        if (cutoutInfo.bounds != null) {
            float[] values = new float[9];
            imageMatrix.getValues(values);
            float scale = values[Matrix.MSCALE_X];
            combined.postTranslate(cutoutInfo.bounds.left * scale, cutoutInfo.bounds.top * scale);
        }
        layer.setMatrix(combined);
        editView.addLayer(layer);
        // The mask layer is added after its group, so it comes later in the view's layer order.
        if (layer instanceof LayerGroup2) {
            MaskLayer mask = ((LayerGroup2) layer).getMaskLayer();
            if (mask != null) {
                editView.addLayer(mask);
            }
        }
    }

    /**
     * A null state does nothing. Type 0 resets to a transparent background, an empty recorder and
     * a fresh edit state, then places the stickers with no mask. A non-zero type with no bitmap
     * returns before any sticker is touched.
     */
    private void applyTemplateState(ElementState state, List<LayerItem> layerItems) {
        if (state == null) {
            return;
        }
        if (state.type == 0) {
            editView.showTransparentBackground();
            bitmapHelper.recorder = ElementState.createEmpty();
            effectController.refresh2();
            editState = new EditLayer();
            applyTemplateStickers(layerItems, null);
            return;
        }
        Bitmap bitmap = state.getBitmap();
        if (bitmap == null) {
            return;
        }
        effectController.refresh2();
        editView.setBitmapWithOption(bitmap, state.element.filterInfo);
        editView.setBackgroundLayerElement(state.element.copy());
        bitmapHelper.recorder = state.copy();
        editState.backgroundMaterial = templateMap.get(state.element.title);
        if (state.element != null) {
            editState.locked = state.element.locked;
            editState.styleInfo = state.element.styleInfo;
            editState.filterInfo = state.element.filterInfo;
        } else {
            editState.locked = false;
        }
        applyTemplateStickers(layerItems, state.maskItem);
        restoreLayerFromState(state);
        // Posted so that the handling layer is read after the layers added above are in place.
        editView.post(() -> syncHandlingLayer());
    }

    private void syncHandlingLayer() {
        editView.getStickerLayout().setHandlingLayer(editView.getHandingGroupLayer());
    }

    /**
     * Existing stickers, layer infos and the background mask are cleared first, so a template
     * replaces the current layers rather than adding to them. The apply-template flag stays set
     * while layers are placed.
     */
    private void applyTemplateStickers(List<LayerItem> layerItems, LayerItem maskItem) {
        editView.getStickerLayout().clearLayers();
        layerManager.getLayerInfos().clear();
        editView.getStickerView().setBackgroundLayerMask(null);
        if (maskItem != null) {
            stickerHandler.handleInvertedResult(maskItem, false, effectController, templateMap);
        }
        editView.getStickerLayout().setApplyTemplateFlag(true);
        if (layerItems != null) {
            // Level 0 items are placed in a first pass and all other levels in a second pass, so
            // base items go in before the rest.
            for (LayerItem item : layerItems) {
                if (item.level != 0) {
                    continue;
                }
                LayoutNode node = item.node;
                Bitmap bitmap = item.getBitmap();
                if (bitmap == null) {
                    return;
                }
                if (node.type == 21500) {
                    LayerGroup2 group = new LayerGroup2(item.info.getItemId(), bitmap);
                    group.setSourceType(item.sourceType);
                    group.setRotation(3);
                    editView.attachEffectsSticker(group);
                    layerManager.addEmptyLayerInfo(group);
                    group.setHostFlag(item.hostFlag);
                    bitmapHelper.putItem(item);
                } else if (node.type == 21102) {
                    stickerHandler.addTemplateSticker(item, templateMap);
                } else {
                    stickerHandler.placeBitmap(item, bitmap, false);
                }
            }
            for (LayerItem item : layerItems) {
                if (item.level == 0) {
                    continue;
                }
                Bitmap bitmap = item.getBitmap();
                if (bitmap == null) {
                    // In the second pass, an item with no bitmap falls back to loading one from
                    // its source.
                    bitmap = BaseLayer.loadBitmap(item.info.source);
                }
                stickerHandler.placeBitmap(item, bitmap, false);
            }
        }
        editView.getStickerLayout().setApplyTemplateFlag(false);
        editView.post(() -> refreshEditor());
    }

    private void refreshEditor() {
        editView.releaseEditor();
    }

    /**
     * Setting forward picks the new state (redo), otherwise the old state (undo). Unknown diff
     * types change nothing, but the editor release and undo/redo refresh at the end still run.
     */
    private void applyHistoryState(EditNode diff, boolean forward) {
        if (diff == null) {
            return;
        }
        switch (diff.type) {
            case 101: {
                BackgroundState background = diff.backgroundChange;
                int backgroundMode = background.mode;
                if (backgroundMode == 0) {
                    ElementState backgroundState = forward ? background.newState : background.oldState;
                    if (backgroundState.type == 0) {
                        editView.showTransparentBackground();
                        bitmapHelper.recorder = ElementState.createEmpty();
                        effectController.refresh2();
                        handleHistoryEvent(diff);
                        editState = new EditLayer();
                        editView.getStickerView().setBackgroundLayerMask(null);
                        effectController.refresh2();
                        break;
                    }
                    Bitmap bitmap = backgroundState.getBitmap();
                    if (bitmap != null) {
                        effectController.refresh2();
                        editView.setBitmapWithOption(bitmap, backgroundState.element.filterInfo);
                        editView.setBackgroundLayerElement(backgroundState.element.copy());
                        bitmapHelper.recorder = backgroundState.copy();
                        handleHistoryEvent(diff);
                        editState.backgroundMaterial = templateMap.get(backgroundState.element.title);
                        editState.locked = backgroundState.isLocked();
                        editState.styleInfo = backgroundState.element.styleInfo;
                        editState.filterInfo = backgroundState.element.filterInfo;
                    }
                    break;
                }
                // Mode 2 is not symmetric. Going forward applies the new background and its mask.
                // Going back clears to a transparent background and drops the mask layer info;
                // oldState is never used.
                if (backgroundMode == 2) {
                    if (forward) {
                        ElementState backgroundState = background.newState;
                        Bitmap bitmap = backgroundState.getBitmap();
                        if (bitmap != null) {
                            effectController.refresh2();
                            editView.setBitmapWithOption(bitmap, backgroundState.element.filterInfo);
                            editView.setBackgroundLayerElement(backgroundState.element.copy());
                            restoreLayerFromState(backgroundState);
                            bitmapHelper.recorder = backgroundState.copy();
                            handleHistoryEvent(diff);
                            editState.backgroundMaterial = templateMap.get(backgroundState.element.title);
                            editState.locked = backgroundState.isLocked();
                            editState.styleInfo = backgroundState.element.styleInfo;
                            editState.filterInfo = backgroundState.element.filterInfo;
                        }
                        stickerHandler.handleResult(backgroundState.maskItem, forward, effectController, templateMap);
                        // This runs even when the bitmap was null. The recorder keeps the state
                        // but not its mask item, which has already been applied to the view.
                        bitmapHelper.recorder = backgroundState.copy();
                        bitmapHelper.recorder.maskItem = null;
                        effectController.refresh2();
                        break;
                    }
                    editView.showTransparentBackground();
                    BasePresenter3 maskLayer = layerManager.findLayerInfo(dispatcher.getMaskItem());
                    if (maskLayer != null) {
                        layerManager.removeLayerInfo(maskLayer);
                    }
                    editView.getStickerView().setBackgroundLayerMask(null);
                    editState = new EditLayer();
                    bitmapHelper.recorder = ElementState.createEmpty();
                    effectController.refresh2();
                    break;
                }
                if (backgroundMode == 3) {
                    ElementState backgroundState = forward ? background.newState : background.oldState;
                    if (backgroundState.type == 0) {
                        editView.showTransparentBackground();
                        bitmapHelper.recorder = ElementState.createEmpty();
                        effectController.refresh2();
                        handleHistoryEvent(diff);
                        editState = new EditLayer();
                        editView.getStickerView().setBackgroundLayerMask(null);
                        effectController.refresh2();
                        break;
                    }
                    Bitmap bitmap = backgroundState.getBitmap();
                    if (bitmap != null) {
                        effectController.refresh2();
                        editView.setBitmapWithOption(bitmap, backgroundState.element.filterInfo);
                        editView.setBackgroundLayerElement(backgroundState.element.copy());
                        restoreLayerFromState(backgroundState);
                        bitmapHelper.recorder = backgroundState.copy();
                        handleHistoryEvent(diff);
                        editState.backgroundMaterial = templateMap.get(backgroundState.element.title);
                        editState.locked = backgroundState.isLocked();
                        editState.styleInfo = backgroundState.element.styleInfo;
                        editState.filterInfo = backgroundState.element.filterInfo;
                        // Without a mask item, any earlier background mask is cleared. Otherwise
                        // the stored mask is re-applied in inverted form.
                        if (backgroundState.maskItem == null) {
                            editView.getStickerView().setBackgroundLayerMask(null);
                            effectController.refresh2();
                            break;
                        }
                        stickerHandler.handleInvertedResult(backgroundState.maskItem, false, effectController, templateMap);
                    }
                }
                break;
            }
            case 102: {
                LayerState layer = diff.layerChange;
                int layerMode = layer.mode;
                // Modes 1 and 2 always pass oldItem and leave the direction to the handler. Only
                // mode 0 picks between newItem and oldItem itself. Any other mode does nothing.
                if (layerMode == 2) {
                    stickerHandler.handleResult(layer.oldItem, forward, effectController, templateMap);
                    break;
                }
                if (layerMode == 1) {
                    stickerHandler.handleInvertedResult(layer.oldItem, forward, effectController, templateMap);
                    break;
                }
                if (layerMode != 0) {
                    break;
                }
                LayerItem target = forward ? layer.newItem : layer.oldItem;
                stickerHandler.updateSticker(target);
                break;
            }
            case 103: {
                LayerGroup group = diff.groupChange;
                ElementState backgroundState = forward ? group.newState : group.oldState;
                if (backgroundState != null) {
                    if (backgroundState.type == 0) {
                        editView.showTransparentBackground();
                        bitmapHelper.recorder = ElementState.createEmpty();
                        effectController.refresh2();
                        handleHistoryEvent(diff);
                        editState = new EditLayer();
                    } else {
                        Bitmap bitmap = backgroundState.getBitmap();
                        if (bitmap != null) {
                            effectController.refresh2();
                            editView.setBitmapWithOption(bitmap, backgroundState.element.filterInfo);
                            editView.setBackgroundLayerElement(backgroundState.element.copy());
                            restoreLayerFromState(backgroundState);
                            bitmapHelper.recorder = backgroundState.copy();
                            editState.backgroundMaterial = templateMap.get(backgroundState.element.title);
                            if (backgroundState.element != null) {
                                editState.locked = backgroundState.element.locked;
                                editState.styleInfo = backgroundState.element.styleInfo;
                            } else {
                                editState.locked = false;
                            }
                        }
                        handleHistoryEvent(diff);
                    }
                }
                // Every child item is recorded in bitmapHelper, even when no existing layer
                // matches its node.
                for (LayerState child : group.layerChanges) {
                    LayerItem target = forward ? child.newItem : child.oldItem;
                    BaseLayer layer = layerManager.findLayer(target.node);
                    if (layer != null) {
                        layerManager.applyLayerState(layer, target);
                    }
                    bitmapHelper.putItem(target);
                }
                editView.releaseEditor();
                break;
            }
            case 104: {
                TemplateNode template = diff.templateChange;
                ElementState backgroundState;
                if (forward) {
                    backgroundState = template.newState;
                    // The current source is switched before the template state and its layers are
                    // rebuilt.
                    bitmapHelper.setCurrentSource(template.newSource);
                } else {
                    backgroundState = template.oldState;
                    bitmapHelper.setCurrentSource(template.oldSource);
                }
                applyTemplateState(backgroundState, forward ? template.newItems : template.oldItems);
                effectController.refresh2();
                break;
            }
            default:
                break;
        }
        // Posted so that releasing the editor and refreshing undo/redo run after the view has
        // processed the layer changes queued above.
        editView.post(() -> finishHistoryUpdate());
    }

    private void finishHistoryUpdate() {
        editView.releaseEditor();
        refreshUndoRedo();
    }

    /**
     * 标识是不是开启了局部虚化效果
     */
    public boolean isBlurryVisible() {
        if (editView != null) {
            return editView.getBlurryVisible();
        }
        return false;
    }

    /**
     * The view and preview change only when editView exists and blur is allowed, but the mode is
     * updated in every case. When visible, tapping the preview is wired to clickListener.
     */
    private void updateBlurryState(boolean visible) {
        if (editView != null && blurryAllowed) {
            editView.setBlurryVisible(visible);
            if (visible) {
                applyStickerDelayed(false, (bitmap) -> {
                    applyBlurToBitmap(bitmap);
                }, 0);
                previewImage.setOnClickListener(clickListener);
            } else {
                previewImage.setVisibility(View.GONE);
                previewImage.setImageBitmap(null);
            }
        }


        // Mode is 2 when visible and a template exists, 1 for a template whose type is not 0, and
        // 0 otherwise, including when there is no template.
        int mode = 0;
        if (currentTemplate != null) {
            mode = visible ?
                    2 :
                    (currentTemplate.type != 0 ? 1 : 0);
        }
        updateModeVisibility(mode);
    }



    /**
     * A null sticker is ignored. Blurring with radius 25 runs on the calling thread, and only
     * showing the result is posted to the preview view.
     */
    private void applyBlurToBitmap(Bitmap sticker) {
        if (sticker != null) {
            Bitmap blurred = BlurUtils.blurBitmap(activity, sticker, 25);
            previewImage.post(() -> showBlurBitmap(blurred));

        }
    }

    private void showBlurBitmap(Bitmap blurred) {
        previewImage.setVisibility(View.VISIBLE);
        previewImage.setImageBitmap(blurred);
    }


    public interface TemplateApplyListener {
        void onTemplateApply(boolean success);
    }


}
