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
        hasBackground = editPage.applyStep == 2;

        if (editPage.currentTemplate != null && editPage.currentTemplate.info != null) {
            originalSticker = editPage.currentTemplate.info;
        } else {
            originalSticker = null;
            hasBackground = false;
        }

        if (!hasBackground) {
            editPage.layerManager.setSelectedItem(editPage.dispatcher.getCurrentItem());
            editPage.bitmapHelper.setLayers(editPage.editView.getLayersList(), editPage.layerManager);
        }

        BaseLayer layerMask = editPage.editView.getStickerView().getBackgroundLayerMask();
        if (layerMask != null) {
            maskState = LayerItem.fromLayer(layerMask, editPage.dispatcher.getActiveItem());
        } else {
            maskState = null;
        }
        selectionChanged = false;
        currentSticker = null;

        ResourceItem current = getFilter();
        if (current != null) {
            editPage.hasPremiumLayer = !current.isDownloaded();
        }
    }

    @Override
    public void start() {
        if (editPage.isVisible) {
            stop();
            return;
        }
        if (hasBackground) {
            editPage.editView.resetLayers();
            editPage.bitmapHelper.elementState = ElementState.createEmpty();
            editPage.editState = new EditLayer();
            editPage.editView.getStickerLayout().reset();
            editPage.layerManager.getLayers().clear();
            editPage.editView.getStickerView().setBackgroundLayerMask(null);

            Bitmap bitmap = null;
            String path = null;
            if (editPage.layerBitmap != null) {
                bitmap = editPage.layerBitmap.getOriginalBitmap();
                if (bitmap == null) {
                    bitmap = editPage.layerBitmap.getBitmap();
                    path = editPage.layerBitmap.sourcePath;
                } else {
                    path = editPage.layerBitmap.cachePath;
                }
            }

            if (bitmap != null) {
                LayerGroup2 bitmapLayer = editPage.layerManager.addBitmapLayer(editPage.editView, 1, bitmap);
                bitmapLayer.getHost().sourceName = path;

                ItemInfo itemNode = editPage.layerManager.getLayerItem(bitmapLayer).getNode();
                LayerItem layerItem = LayerItem.fromLayer(bitmapLayer, itemNode);
                editPage.bitmapHelper.addLayerItem(layerItem);
            }

            editPage.currentTemplate = null;
            editPage.bitmapHelper.setCurrentSticker(null);
            editPage.effectController.release();
        } else if (hasStickerChanged()) {
            if (editPage.currentTemplate != null) {
                editPage.currentTemplate.info = originalSticker;
            }
            editPage.bitmapHelper.elementState.mask = maskState;
            editPage.applyTemplateState(editPage.bitmapHelper.elementState, editPage.bitmapHelper.layerItems);
        }

        editPage.resetToDefault();
        editPage.editView.setEditMode(0);
        editPage.publishState();

        editPage.layerBitmap = null;
    }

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
        if (!hasBackground && hasStickerChanged() && editPage.currentTemplate != null) {
            editPage.editState = editPage.currentTemplate.background;
            editPage.bitmapHelper.elementState.mask =  maskState;

            ItemInfo activeItem = editPage.dispatcher.getActiveItem();
            BaseLayer baseLayer = editPage.layerManager.findLayer(activeItem);
            if (baseLayer != null) {
                MaskLayer findLayer = (MaskLayer) baseLayer;
                findLayer.save();
                findLayer.saveCached();
            }

            for (BaseLayer layer : editPage.editView.getLayersList()) {
                if (layer instanceof LayerGroup2) {
                    LayerGroup2 layerGroup = (LayerGroup2) layer;
                    layerGroup.recycle();
                    MaskLayer maskLayer = layerGroup.getMaskLayer();

                    if (maskLayer != null) {
                        maskLayer.saveCached();
                        maskLayer.save();
                    }
                }
            }

            EditNode editNode = EditNode.createTemplateNode(editPage.bitmapHelper, editPage.getEditMode(), editPage.editView, editPage.editState, editPage.currentTemplate.info, editPage.dispatcher.getActiveItem(), editPage.layerManager);
            editPage.bitmapHelper.applyEditNode(editNode);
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
        currentSticker = editPage.bitmapHelper.getCurrentSticker();
        return currentSticker;
    }

    @Override
    public void setFilter(ResourceItem sticker) {
        ResourceItem currentSticker = this.currentSticker;
        if (currentSticker != null && currentSticker.getId().equals(sticker.getId())) {
            return;
        }
        if (!AdEligibility.INSTANCE.canShowAds() && !sticker.isDownloaded() && sticker.getPayType() == PayType.INS) {
            FollowSocialHelper.INSTANCE.showFollowDialog(sticker.getTopicName(), ((FragmentActivity) this.editPage.activity).getSupportFragmentManager(), "cutout_edit_page");
        } else if (sticker.isDownloaded() || !PromotionFlags.companion.isPromoted(sticker.getId())) {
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

    private void onCutoutDone(final ResourceItem stik, boolean saved) {
        if (saved) {
            selectionChanged = true;
            currentSticker = stik;
            editPage.hasPremiumLayer = !stik.isDownloaded();
            editPage.dispatcher.getFilterProvider().setFilter(currentSticker);
        }
    }

    @Override
    public void setOptions(TemplateProject project) {
        editPage.applyTemplate(project, 0);
    }
}
