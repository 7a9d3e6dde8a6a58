/*
 * Applies the results of sticker editing to the cutout editor, its layer manager and an edit
 * history. bind must be called first, since every other method uses the three fields it sets.
 * handleResult and handleInvertedResult route a result by the layout node's index: 21500 adds a
 * new stroke sticker group, 21102 adds a template bitmap layer, and any other index goes to
 * placeBitmap. A failure removes the sticker or clears edits. The inverted variant runs the same
 * two branches with success and failure swapped.
 */
package renmera;

import android.graphics.Bitmap;

import java.util.Map;

public class StickerResultHandler {

    private CutoutEditView editor;
    private EditHistory callback;
    private LayerManager stickerManager;


    public void bind(CutoutEditView editor, LayerManager layerManager, EditHistory history) {
        this.editor = editor;
        this.callback = history;
        this.stickerManager = layerManager;
    }

    /**
     * 贴纸结果回调
     */
    public void updateSticker(LayerItem layerItem) {
        // A null item is ignored, and so is a layout node that has no matching layer.
        if (layerItem == null) {
            return;
        }
        LayoutNode layoutNode = layerItem.renderParams;

        BaseLayer effectSticker = stickerManager.findLayerByState(layoutNode);
        if (effectSticker == null) {
            return;
        }
        stickerManager.applyLayerState(effectSticker, layerItem);
        // The editor is released once now and again from a posted task, so the second release runs
        // after the work already queued on the view.
        editor.releaseEditor();
        editor.post(this::refreshEditor);
        // Recorded in history only after the layer state has been applied.
        callback.putItem(layerItem);
    }

    private void refreshEditor() {
        editor.releaseEditor();
    }

    public void handleResult(LayerItem layerItem, boolean isSuccess, CutEditMainTab cutStickerEditFragment, Map<String, ResourceItem> allMaterialBeans) {
        if (layerItem == null) {
            return;
        }

        final LayoutNode layoutNode = layerItem.renderParams;
        if (isSuccess) {
            Bitmap result = layerItem.getBitmap();
            // On success, a null result bitmap stops everything, including the history record.
            if (result == null) {
                return;
            }
            switch (layoutNode.index) {
                case 21500:
                    addNewSticker(layerItem, result);
                    break;
                // This path reads the item's preview bitmap itself, not the result bitmap checked
                // above.
                case 21102:
                    addTemplateSticker(layerItem, allMaterialBeans);
                    break;
                default:
                    placeBitmap(layerItem, result, true);
                    break;
            }
            callback.putItem(layerItem);
        } else {
            // On failure, a 21500 node clears the editor's edits; any other index removes the
            // matching layer and its layer info.
            if (layoutNode.index != 21500) {
                removeSticker(cutStickerEditFragment, layoutNode);
            } else {
                editor.clearEdits();
            }
        }
    }

    /**
     * Same routing as handleResult with the meaning of isSuccess reversed: true removes or clears,
     * false adds.
     */
    public void handleInvertedResult(LayerItem layerItem, boolean isSuccess, CutEditMainTab fragment, Map<String, ResourceItem> allMaterialBeans) {
        if (layerItem == null) {
            return;
        }
        final LayoutNode layoutNode = layerItem.renderParams;
        if (isSuccess) {
            if (layoutNode.index != 21500) {
                removeSticker(fragment, layoutNode);
            } else {
                editor.clearEdits();
            }

        } else {
            Bitmap result = layerItem.getBitmap();
            if (result == null) {
                return;
            }
            switch (layoutNode.index) {
                case 21500:
                    addNewSticker(layerItem, result);
                    break;
                case 21102:
                    addTemplateSticker(layerItem, allMaterialBeans);
                    break;
                default:
                    placeBitmap(layerItem, result, true);
                    break;
            }
            callback.putItem(layerItem);
        }
    }

    /**
     * A blendMode of 0 creates a new group layer. Any other value is looked up as the id of an
     * existing layer, and a mask is added only if that layer is a StrokeLayerGroup. The editor is
     * released and the item recorded either way.
     */
    public void placeBitmap(LayerItem layerItem, Bitmap sticker, boolean useContext) {
        final LayoutNode layoutNode = layerItem.renderParams;
        if (layerItem.blendMode == 0) {
            StrokeLayerGroup effectSticker = new StrokeLayerGroup(layerItem.data, sticker);
            stickerManager.applyLayerState(effectSticker, layerItem);
            editor.getStickerView().addLayer(effectSticker, useContext);

            stickerManager.registerLayer(effectSticker, layoutNode.index);
            editor.addLayer((BaseLayer) effectSticker);

            // The mask item is placed by a recursive call with a null bitmap; that bitmap is used
            // only if the mask's blendMode is 0, otherwise the mask is built from the mask item's
            // preview bitmap.
            if (layerItem.maskItem != null) {
                placeBitmap(layerItem.maskItem, null, useContext);
            }
        } else {
            // Here blendMode serves as the id of the parent layer; if no layer with that id
            // exists, or it is not a StrokeLayerGroup, nothing is added.
            BaseLayer entity = stickerManager.findLayerById(layerItem.blendMode);
            if (entity instanceof StrokeLayerGroup) {
                StrokeLayerGroup effectSticker = (StrokeLayerGroup) entity;
                MaskLayer mask = effectSticker.createMask(layerItem.getPreviewBitmap());
                stickerManager.applyLayerState(mask, layerItem);

                stickerManager.registerLayer(mask, layoutNode.index);
                editor.addLayer(mask);
            }
        }
        editor.releaseEditor();
        callback.putItem(layerItem);
    }

    /**
     * Adds the preview bitmap as a new layer, then sets the transform, the full bitmap, the mode
     * and the item data as host; nothing happens when the preview is null.
     */
    public void addTemplateSticker(LayerItem layerItem, Map<String, ResourceItem> allMaterialBeans) {
        LayerEditor editView = editor.getStickerView();
        Bitmap preview = layerItem.getPreviewBitmap();
        if (preview == null) {
            return;
        }
        MaskLayer layer = editView.addBitmapLayer(preview);
        layer.setTransform(layerItem.matrix);
        layer.setBitmap(layerItem.getBitmap());
        // 设置模式
        layer.setMode(layerItem.kind);
        // Looked up by the item's title; a missing key gives null, which is then set as the host's
        // source.
        ResourceItem resourceItem = allMaterialBeans.get(layerItem.data.title);
        layer.setHost(layerItem.data.copy());
        // Follows setHost so the filter reflects the adjustment just set.
        layer.updateColorFilter();
        layer.getHost().setSource(resourceItem);
        // Registered under the fixed index 21102, whatever index the layout node carries.
        stickerManager.registerLayer(layer, 21102);
        editor.addLayer(layer);
    }

    /**
     * Builds a stroke group from the item data and the result bitmap, attaches it through the
     * editor and records only empty layer info for it.
     */
    private void addNewSticker(LayerItem layerItem, Bitmap result) {
        StrokeLayerGroup sticker = new StrokeLayerGroup(layerItem.data.copy(), result);
        sticker.setRotation(3);
        editor.attachEffectsSticker(sticker);
        editor.getStickerView().invalidateView();
        stickerManager.addEmptyLayerInfo(sticker);
        // The release is posted, so it runs after the invalidation already queued on the view.
        editor.post(this::refreshView);
    }

    private void refreshView() {
        editor.releaseEditor();
    }

    /**
     * Removes by layout node in two independent steps: the layer is passed to reorderLayer if
     * found, and its layer info is removed, with the tab's list rebuilt, if found; either may be
     * missing.
     */
    private void removeSticker(CutEditMainTab cutStickerEditFragment, LayoutNode layoutNode) {
        BaseLayer effectSticker = stickerManager.findLayerByState(layoutNode);
        if (effectSticker != null) {
            editor.reorderLayer(effectSticker);
        }
        BasePanel stickerInfoEntity = stickerManager.findLayerInfoByState(layoutNode);
        if (stickerInfoEntity != null) {
            stickerManager.removeLayerInfo(stickerInfoEntity);
            cutStickerEditFragment.rebuildLayerList();
        }
    }
}
