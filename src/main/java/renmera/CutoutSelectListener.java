/*
 * Manages sticker selection on a CutoutEditPage and whether its edits are kept or rolled back.
 * onShow snapshots the starting sticker, layer backups and background mask. setFilter applies a
 * new sticker directly or defers it to CutoutSaveListener. stop() commits a change into the
 * history; start() calls stop() when the page is visible, and otherwise restores the snapshot.
 * hasBackground, set from applyStep, switches both between a template path and a background-layer
 * path.
 */
package renmera;

import android.graphics.Bitmap;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

/**
 cutout select listener
 */
class CutoutSelectListener implements FilterProvider {
    final CutoutEditPage editPage;
    private ResourceItem originalSticker;
    private boolean hasBackground;
    boolean selectionChanged;
    ResourceItem currentSticker;
    ResourceItem pendingSticker;
    private LayerItem maskState;
    private PromotionFlags.SaveOrSelectListener saveListener;

    CutoutSelectListener(CutoutEditPage page) {
        this.editPage = page;
        originalSticker = null;
        hasBackground = false;
        selectionChanged = false;
        currentSticker = null;
        pendingSticker = null;
        saveListener = new CutoutSaveListener(this);
    }

    @Override
    public void onShow() {
        // applyStep 2 selects the background path. It is dropped again below when the page has no
        // template info.
        hasBackground = editPage.applyStep == 2;

        if (editPage.currentTemplate != null && editPage.currentTemplate.info != null) {
            originalSticker = editPage.currentTemplate.info;
        } else {
            originalSticker = null;
            hasBackground = false;
        }

        // Backups are taken only on the template path; the background path rebuilds its layer from
        // layerBitmap instead.
        if (!hasBackground) {
            editPage.layerManager.updateBackups(editPage.dispatcher.getAllItem());
            editPage.bitmapHelper.initItems(editPage.editView.getLayersList(), editPage.layerManager);
        }

        BaseLayer layerMask = editPage.editView.getStickerView().getBackgroundLayerMask();
        // The mask is copied into maskState so that start() and stop() can put it back on the
        // recorder.
        if (layerMask != null) {
            maskState = LayerItem.fromLayer(layerMask, editPage.dispatcher.getMaskItem());
        } else {
            maskState = null;
        }
        // Selection tracking restarts on every show. getFilter then reloads currentSticker from
        // the bitmap helper.
        selectionChanged = false;
        currentSticker = null;

        ResourceItem current = getFilter();
        if (current != null) {
            editPage.hasPremiumLayer = !current.isDownloaded();
        }
    }

    @Override
    public void start() {
        // A visible page commits through stop() instead of reverting.
        if (editPage.isVisible) {
            stop();
            return;
        }
        // Background path: clears stickers, the history recorder, the edit state, the layer infos
        // and the background mask, then re-adds a single layer from layerBitmap.
        if (hasBackground) {
            editPage.editView.getStickerLayout().clearStickers();
            editPage.bitmapHelper.recorder = ElementState.createEmpty();
            editPage.editState = new EditLayer();
            editPage.editView.getStickerLayout().resetStickerView();
            editPage.layerManager.getLayerInfos().clear();
            editPage.editView.getStickerView().setBackgroundLayerMask(null);

            Bitmap bitmap = null;
            String path = null;
            if (editPage.layerBitmap != null) {
                // The result bitmap is preferred. The source bitmap and its path are used only
                // when no result loads, so path matches whichever bitmap was loaded.
                bitmap = editPage.layerBitmap.loadResultBitmap();
                if (bitmap == null) {
                    bitmap = editPage.layerBitmap.loadSourceBitmap();
                    path = editPage.layerBitmap.sourcePath;
                } else {
                    path = editPage.layerBitmap.resultPath;
                }
            }

            // A null bitmap leaves no image layer. Otherwise the new layer stores the path as its
            // content, and its LayerItem is added to the bitmap helper.
            if (bitmap != null) {
                StrokeLayerGroup bitmapLayer = editPage.layerManager.addLayer(editPage.editView, 1, bitmap);
                bitmapLayer.getHost().content = path;

                LayoutNode itemNode = editPage.layerManager.getLayerInfo(bitmapLayer).getNode();
                LayerItem layerItem = LayerItem.fromLayer(bitmapLayer, itemNode);
                editPage.bitmapHelper.putItem(layerItem);
            }

            editPage.currentTemplate = null;
            editPage.bitmapHelper.setCurrentSource(null);
            editPage.effectController.release();
        } else if (hasStickerChanged()) {
            if (editPage.currentTemplate != null) {
                editPage.currentTemplate.info = originalSticker;
            }
            editPage.bitmapHelper.recorder.mask = maskState;
            editPage.applyTemplateState(editPage.bitmapHelper.recorder, editPage.bitmapHelper.items);
        }

        // Both paths end the same way: reset the page, return the view to edit mode 0, publish
        // state, and release layerBitmap.
        editPage.resetToDefault();
        editPage.editView.setEditMode(0);
        editPage.publishState();

        editPage.layerBitmap = null;
    }

    /**
     * A change is reported when selectionChanged is set, when a template exists with no original,
     * or when the template's sticker id differs from the original's. TextUtils.equals accepts
     * nulls, so an original with an id and a template with null info counts as changed. An
     * original with no current template does not.
     */
    private boolean hasStickerChanged() {
        if (selectionChanged) {
            return true;
        }
        if (originalSticker == null) {
            return editPage.currentTemplate != null;
        }
        if (editPage.currentTemplate != null) {
            String sourceId = null;
            if (editPage.currentTemplate.info != null) {
                sourceId = editPage.currentTemplate.info.getId();
            }
            return !TextUtils.equals(sourceId, originalSticker.getId());
        }
        return false;
    }

    @Override
    public void stop() {
        editPage.isVisible = false;
        // A commit happens only on the template path, with a changed sticker and a template
        // present. The template's background becomes the edit state, and the mask snapshot goes
        // back on the recorder.
        if (!hasBackground && hasStickerChanged() && editPage.currentTemplate != null) {
            editPage.editState = editPage.currentTemplate.background;
            editPage.bitmapHelper.recorder.mask =  maskState;

            LayoutNode activeItem = editPage.dispatcher.getMaskItem();
            BaseLayer baseLayer = editPage.layerManager.findLayerByState(activeItem);
            // The layer found for the mask item must be a MaskLayer, or the cast throws.
            if (baseLayer != null) {
                MaskLayer findLayer = (MaskLayer) baseLayer;
                findLayer.save();
                findLayer.saveCached();
            }

            // Every stroke group is recycled and its mask, if any, is saved before the template
            // node captures the view.
            for (BaseLayer layer : editPage.editView.getLayersList()) {
                if (layer instanceof StrokeLayerGroup) {
                    StrokeLayerGroup layerGroup = (StrokeLayerGroup) layer;
                    layerGroup.recycle();
                    MaskLayer maskLayer = layerGroup.getMaskLayer();

                    if (maskLayer != null) {
                        maskLayer.saveCached();
                        maskLayer.save();
                    }
                }
            }

            // The node is pushed onto the bitmap helper's history and undo/redo is refreshed, so
            // the sticker change becomes one history entry.
            EditNode editNode = EditNode.createTemplateNode(editPage.bitmapHelper, editPage.isCutoutMode(), editPage.editView, editPage.editState, editPage.currentTemplate.info, editPage.dispatcher.getMaskItem(), editPage.layerManager);
            editPage.bitmapHelper.pushRecord(editNode);
            editPage.refreshUndoRedo();
        } else if (hasBackground && editPage.currentTemplate != null) {
            editPage.resetLayersState();
        }

        editPage.resetToDefault();
        editPage.editView.setEditMode(0);
        editPage.layerBitmap = null;

    }

    @Override
    public ResourceItem getFilter() {
        currentSticker = editPage.bitmapHelper.getCurrentSource();
        return currentSticker;
    }

    @Override
    public void setFilter(ResourceItem sticker) {
        ResourceItem currentSticker = this.currentSticker;
        // Reselecting the current sticker does nothing.
        if (currentSticker != null && currentSticker.getId().equals(sticker.getId())) {
            return;
        }
        // A follow dialog is shown for an undownloaded INS sticker when ads can't be shown. A
        // downloaded sticker, or one whose promotion can't be shown, is saved at once. Otherwise
        // it waits as pendingSticker for CutoutSaveListener while the page runs its save-or-select
        // step.
        if (!AdEligibility.INSTANCE.canShowAds() && !sticker.isDownloaded() && sticker.getPayType() == PayType.INS) {
            FollowSocialHelper.INSTANCE.showFollowDialog(sticker.getTopicName(), ((FragmentActivity) this.editPage.activity).getSupportFragmentManager(), "cutout_edit_page");
        } else if (sticker.isDownloaded() || !PromotionFlags.canShowForResource(sticker.getId())) {
            CutoutEditPage.saveWithCallback(editPage, sticker, (saved) -> {
                onCutoutDone(sticker, saved);
            });
            editPage.clearPendingState();
        } else {
            pendingSticker = sticker;
            editPage.adClickId = sticker.getId();
            editPage.adPlacement = "temp_cutout";
            CutoutEditPage.requestSaveOrSelect(editPage, saveListener);
        }
    }

    /**
     * On success selectionChanged is set, so hasStickerChanged reports a change. hasPremiumLayer
     * tracks whether the sticker is undownloaded.
     */
    private void onCutoutDone(final ResourceItem stik, boolean saved) {
        if (saved) {
            selectionChanged = true;
            currentSticker = stik;
            editPage.hasPremiumLayer = !stik.isDownloaded();
            editPage.dispatcher.getLayerTool().setTemplate(currentSticker);
        }
    }

    @Override
    public void setOptions(TemplateProject project) {
        editPage.applyTemplate(project, 0);
    }
}
