/*
 * Keeps track of the layers in a cutout editing view and the menu panels bound to them, and
 * creates, restores and reshapes those layers. Each layer is paired in layerInfos with a panel
 * whose node index serves as its menu id: getNextOrder picks a fresh id per layer kind,
 * registerLayerInfo stores the pair and notifies the listener and main tab, and the find methods
 * look pairs up by node index or layer id. Layers come from decoded files, plain bitmaps, cutout
 * results or template items, and computeFitMatrix sizes template items to the current background.
 * Edit state lives in two draft maps: updateBackups snapshots layer hosts before a step, while
 * putPending queues drafts that applyLayer later writes back into layers. The view must be set
 * through setStickerLayout before most methods run, because they use it without a null check.
 */
package renmera;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.text.TextUtils;

import bolts.Task;

import com.fennomex.camera.lite.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LayerManager {
    /**
     * Layer to panel binding. registerLayerInfo and addEmptyLayerInfo first remove the layer
     * already bound to the same node index, so the latest registration for an index wins.
     */
    private Map<BaseLayer, BasePanel> layerInfos = new HashMap<>();
    /**
     * Receives every panel that registerLayerInfo creates, through addEntry; registration still
     * works while it is null.
     */
    private StickerEntryList listener;
    /**
     * Copy of the background layer element, taken by updateBackups only for step indexes 21100 and
     * 21101; it is reset to null at the start of every updateBackups call.
     */
    private MaterialDraft backgroundState = null;
    /**
     * Host snapshots keyed by layer; null until the first updateBackups call and again after
     * clearBackups.
     */
    private Map<BaseLayer, MaterialDraft> backups;
    /**
     * Drafts waiting to be written into their layers by applyLayer; created lazily by putPending
     * and dropped entirely by clearPending.
     */
    private Map<BaseLayer, MaterialDraft> pending;
    /**
     * Supplies the menu item nodes used by buildMenuState and registerLayerInfo, and the data
     * store that receives undo records.
     */
    private EditorMenuManager provider;
    /**
     * Its rebuildLayerList runs whenever registerLayerInfo is called with refresh set.
     */
    private CutEditMainTab callback;
    /**
     * Editor view used by most methods without a null check; only getLayerCount tolerates it being
     * unset.
     */
    private CutoutEditView layout;

    public LayerManager(EditorMenuManager provider) {
        this.provider = provider;
    }

    /**
     * Filters the view's layers, keeping their order, to those whose host kind is 1 and whose host
     * flag is false; every layer is expected to have a non-null host.
     */
    public List<BaseLayer> getImageLayers() {
        List<BaseLayer> layersList = this.layout.getLayersList();
        List<BaseLayer> list = new ArrayList<>();
        for (BaseLayer layer : layersList) {
            if (!layer.isHostFlag() && layer.getHost().kind == 1) {
                list.add(layer);
            }
        }
        return list;
    }

    public interface OnAddListener {
        void onAdd();
    }

    public void setListener(StickerEntryList stickerEntryList) {
        this.listener = stickerEntryList;
    }

    public MaterialDraft getBackgroundState() {
        return this.backgroundState;
    }

    /**
     * Returns null both before any backup has been taken and when this layer was not part of the
     * last snapshot.
     */
    public MaterialDraft getBackup(BaseLayer layer) {
        Map<BaseLayer, MaterialDraft> map = this.backups;
        return map != null ? map.get(layer) : null;
    }

    /**
     * A second draft for the same layer replaces the first, so only the latest draft is applied.
     */
    public void putPending(BaseLayer layer, MaterialDraft draft) {
        if (this.pending == null) {
            this.pending = new HashMap();
        }
        this.pending.put(layer, draft);
    }

    public void clearPending() {
        this.pending = null;
    }

    public MaterialDraft getPending(BaseLayer layer) {
        Map<BaseLayer, MaterialDraft> map = this.pending;
        if (map == null) {
            return null;
        }
        return map.get(layer);
    }

    /**
     * Only the selected layer is touched; with no selection, or no pending draft for it, nothing
     * changes.
     */
    public void applyToHandingLayer(boolean isTyping, CutoutEditView stickerLayout, EditHelper stickerOp) {
        BaseLayer handingLayer = stickerLayout.getHandingLayer();
        if (handingLayer == null) {
            return;
        }
        applyLayer(handingLayer, isTyping, stickerOp);
    }

    /**
     * Only option 7 with a non-null layer does anything: it queues a copy of the layer's current
     * host as the pending draft, which applyLayer later writes back.
     */
    public void applyLayerOption(BaseLayer layer, int i) {
        if (i == 7 && layer != null) {
            putPending(layer, layer.getHost().copy());
        }
    }

    /**
     * The loading panel is shown on the calling thread, applyToLayers runs on a bolts background
     * thread, and finishApply runs on the UI thread. Because continueWith runs once the task
     * completes, faulted or not, the panel is hidden even when applying throws.
     */
    public void applyInBackground(boolean isTyping, CutoutEditView stickerLayout, EditHelper stickerOp, CutLoadingView loadingPanel, SaveSharePanel shareDialog) {
        loadingPanel.show();
        Task.callInBackground(() -> applyToLayers(stickerLayout, isTyping, stickerOp)).continueWith(task -> finishApply(loadingPanel, shareDialog, task), Task.UI_THREAD_EXECUTOR);
    }

    /**
     * Visits every layer whose host kind is 1 and applies its pending draft; layers without a
     * draft are skipped inside applyLayer. Returns null because the task result is not used.
     */
    private Object applyToLayers(CutoutEditView stickerLayout, boolean isTyping, EditHelper stickerOp) throws Exception {
        List<BaseLayer> layersList = stickerLayout.getLayersList();
        if (layersList != null && layersList.size() != 0) {
            for (BaseLayer layer : layersList) {
                if (layer.getHost().kind == 1) {
                    applyLayer(layer, isTyping, stickerOp);
                }
            }
        }
        return null;
    }

    /**
     * The finished task is ignored, so a failure in the background step is not reported here.
     */
    private static Object finishApply(CutLoadingView loadingPanel, SaveSharePanel shareDialog, Task task) throws Exception {
        loadingPanel.hide();
        if (shareDialog != null) {
            shareDialog.refreshList();
        }
        return null;
    }

    /**
     * Writes a pending draft back into its layer. It does nothing when there is no pending map, no
     * draft for the layer, or no bitmap can be obtained for the draft.
     */
    private void applyLayer(BaseLayer layer, boolean isTyping, EditHelper stickerOp) {
        Map<BaseLayer, MaterialDraft> map = this.pending;
        if (map == null) {
            return;
        }
        MaterialDraft draft = map.get(layer);
        if (draft == null) {
            return;
        }
        // The thumbnail is loaded on first use and stored in the draft, so a later apply of the
        // same draft reuses it instead of loading again.
        if (draft.bitmap == null) {
            draft.bitmap = draft.loadThumbnail();
        }
        Bitmap bitmap = draft.bitmap;
        if (bitmap != null) {
            // With isTyping, stickerOp puts the bitmap into the layer. A copy of the layer's
            // sticker info, as it stands after that call, is then stored back into the draft.
            if (isTyping) {
                stickerOp.applyBitmap(layer, draft.bitmap, this.layout);
                if (layer instanceof StrokeLayerGroup) {
                    ((StrokeLayerGroup) layer).recycle();
                }
                draft.stickerInfo = layer.getHost().stickerInfo.copy();
            } else {
                // Without isTyping, the layer takes the draft's thumbnail path and bitmap, and
                // sticker info is cleared on both the layer's host and the draft.
                layer.getHost().thumbnailPath = draft.thumbnailPath;
                layer.setBitmap(bitmap);
                layer.getHost().stickerInfo = null;
                draft.stickerInfo = null;
            }
            // Runs in both branches, after the layer's state has changed, so the view receives the
            // updated layer.
            this.layout.addLayer(layer);
        }
    }

    /**
     * Replaces the previous snapshot rather than adding to it: backups is emptied and
     * backgroundState reset before anything is copied.
     */
    public void updateBackups(LayoutNode step) {
        if (this.backups == null) {
            this.backups = new HashMap();
        }
        this.backups.clear();
        this.backgroundState = null;
        int i = step.index;
        // For any step index other than 21100 and 21101, only the selected layer is backed up, and
        // with no selection the snapshot stays empty.
        if (i != 21100 && i != 21101) {
            backupLayer(this.layout.getHandingLayer());
            return;
        }
        // For those two steps the snapshot covers the background element, the background mask and
        // every layer, plus each group's mask layer. For example, two group layers that each have
        // a mask give five entries when a background mask exists.
        this.backgroundState = this.layout.getStickerView().getBackgroundLayerElement().copy();
        backupLayer(this.layout.getStickerView().getBackgroundLayerMask());
        for (BaseLayer layer : this.layout.getLayersList()) {
            backupLayer(layer);
            if (layer instanceof StrokeLayerGroup) {
                backupLayer(((StrokeLayerGroup) layer).getMaskLayer());
            }
        }
    }

    /**
     * Null layers are skipped, so a missing mask or selection adds no entry. Backing up the same
     * layer twice keeps only the later copy. backups must already exist, which updateBackups
     * ensures.
     */
    private void backupLayer(BaseLayer layer) {
        if (layer == null) {
            return;
        }
        MaterialDraft backup = layer.getHost().copy();
        this.backups.put(layer, backup);
    }

    /**
     * backgroundState is left as it is; only the per-layer snapshots are dropped.
     */
    public void clearBackups() {
        Map<BaseLayer, MaterialDraft> map = this.backups;
        if (map != null) {
            map.clear();
            this.backups = null;
        }
    }

    public void setCallback(CutEditMainTab tab) {
        this.callback = tab;
    }

    public void setStickerLayout(CutoutEditView cutoutEditView) {
        this.layout = cutoutEditView;
    }

    /**
     * Returns 0 when no view has been set or the view has no layer list.
     */
    public int getLayerCount() {
        List<BaseLayer> layersList;
        CutoutEditView cutoutEditView = this.layout;
        return (cutoutEditView == null || (layersList = cutoutEditView.getLayersList()) == null) ? 0 : layersList.size();
    }

    /**
     * Picks the menu node that matches the current selection and sets its children's selected
     * flags. A selected layer with a panel gets its own node; with no panel, sticker select mode
     * gets the background item; otherwise the all item is used.
     */
    public LayoutNode buildMenuState(CutoutEditView stickerLayout, boolean cutoutMode) {
        BaseLayer handingLayer = stickerLayout.getHandingLayer();
        BasePanel layerInfo = getLayerInfo(handingLayer);
        // layerIndex and stickerCount drive items 22011 and 22012. For example, with three
        // stickers and the selected layer at index 2, 22012 is selected and 22011 is not; at index
        // 0 it is the other way round.
        int layerIndex = stickerLayout.getStickerView().getLayerIndex(handingLayer);
        int stickerCount = stickerLayout.getStickerView().getStickerCount();
        if (layerInfo != null) {
            LayoutNode node = layerInfo.getNode();
            // The node's expanded flag mirrors the selected layer's host flag each time the menu
            // is built.
            node.expanded = handingLayer.isHostFlag();
            MaterialDraft host = handingLayer.getHost();
            if (host.kind == 1) {
                MaterialDraft backgroundLayerElement = stickerLayout.createBackgroundLayer("");
                // Children of kind-1 nodes are cleared and refilled on every call, so items from
                // an earlier build do not pile up. The full menu is used only when both the
                // background element and the host have layer 1.
                node.children.clear();
                if (backgroundLayerElement.layer == 1 && host.layer == 1) {
                    this.provider.addFullMenu(node.children);
                } else {
                    this.provider.addMenuItems(node.children, node.index);
                }
            }
            if (node.children != null) {
                // Item 22010 is cleared in cutout mode and set otherwise; 22011 and 22012 follow
                // the layer's position in the same way in both modes.
                if (cutoutMode) {
                    for (LayoutNode kitNode : node.children) {
                        int id = kitNode.index;
                        if (id == 22010) {
                            kitNode.selected = false;
                        } else if (id == 22011) {
                            kitNode.selected = layerIndex == 0;
                        } else if (id == 22012) {
                            kitNode.selected = layerIndex == stickerCount - 1;
                        }
                    }
                } else {
                    for (LayoutNode kitNode2 : node.children) {
                        int id = kitNode2.index;
                        if (id == 22010) {
                            kitNode2.selected = true;
                        } else if (id == 22011) {
                            kitNode2.selected = layerIndex == 0;
                        } else if (id == 22012) {
                            kitNode2.selected = layerIndex == stickerCount - 1;
                        }
                    }
                }
                // For mask layers, mode 0 also forces 22010 on, and 22021 is selected exactly when
                // the mode is 0. With any other mode, 22010 keeps the value set just above.
                if (handingLayer instanceof MaskLayer) {
                    MaskLayer maskLayer = (MaskLayer) handingLayer;
                    for (LayoutNode kitNode3 : node.children) {
                        int id = kitNode3.index;
                        if (id != 22010) {
                            if (id == 22021) {
                                kitNode3.selected = maskLayer.getMode() == 0;
                            }
                        } else if (maskLayer.getMode() == 0) {
                            kitNode3.selected = true;
                        }
                    }
                }
            }
            return node;
        } else if (stickerLayout.isStickerSelectMode()) {
            LayoutNode backgroundItem = this.provider.getBackgroundItem();
            for (LayoutNode kitNode4 : backgroundItem.children) {
                if (kitNode4.index == 22010) {
                    kitNode4.selected = stickerCount != 1;
                }
            }
            return backgroundItem;
        } else {
            // In the all item, 22010 is selected unless there is exactly one sticker in cutout
            // mode, since true XOR a condition is its negation. 22007 is selected only when there
            // are no stickers and cutout mode is off.
            LayoutNode allItem = this.provider.getAllItem();
            for (LayoutNode kitNode5 : allItem.children) {
                int id = kitNode5.index;
                if (id != 22007) {
                    if (id == 22010) {
                        kitNode5.selected = true ^ (stickerCount == 1 && cutoutMode);
                    }
                } else {
                    kitNode5.selected = stickerCount == 0 && !cutoutMode;
                }
            }
            return allItem;
        }
    }

    /**
     * Returns the field itself, so changes made by the caller change this manager's bindings.
     */
    public Map<BaseLayer, BasePanel> getLayerInfos() {
        return this.layerInfos;
    }

    /**
     * Linear scan over the bound layers; the first layer with this id in the map's iteration order
     * is returned, or null.
     */
    public BaseLayer findLayerById(int i) {
        for (BaseLayer layer : this.layerInfos.keySet()) {
            if (layer.getLayerId() == i) {
                return layer;
            }
        }
        return null;
    }

    // Each layer kind owns its own range of menu ids; returns the next free id in that range.
    public int getNextOrder(int layerType) {
        // Starts from a fixed base for the kind, then raises it to one past the highest node index
        // among bound layers of the same kind. For example, kind 1 starts at 21150; with layers at
        // 21150 and 21151 bound, it returns 21152. Kind 6 returns 21500 without scanning, so every
        // kind-6 layer gets the same id.
        int maxOrder;
        switch (layerType) {
            case 0:
                maxOrder = 21250;
                break;
            case 1:
                maxOrder = 21150;
                break;
            case 2:
                maxOrder = 21300;
                break;
            case 3:
                maxOrder = 21200;
                break;
            case 4:
                maxOrder = 21400;
                break;
            case 5:
                maxOrder = 21350;
                break;
            case 6:
                return 21500;
            case 7:
                maxOrder = 21450;
                break;
            default:
                maxOrder = 21150;
                // Unknown kinds are handled as kind 1, and layerType is reset too so that the scan
                // below matches kind-1 layers.
                layerType = 1;
                break;
        }
        for (BaseLayer layer : this.layerInfos.keySet()) {
            MaterialDraft host = layer.getHost();
            if (host != null && host.kind == layerType) {
                int i = this.layerInfos.get(layer).getNode().index;
                if (i >= maxOrder) {
                    maxOrder = i + 1;
                }
            }
        }
        return maxOrder;
    }

    /**
     * Null-tolerant lookup; returns null for a null layer or one without a panel.
     */
    public BasePanel getLayerInfo(BaseLayer layer) {
        if (layer == null) {
            return null;
        }
        return this.layerInfos.get(layer);
    }

    /**
     * Matches by node index, not by node identity, so any node carrying the same index finds the
     * layer. Returns null for a null step or when no panel matches.
     */
    public BaseLayer findLayerByState(LayoutNode step) {
        if (step == null) {
            return null;
        }
        for (BaseLayer layer : this.layerInfos.keySet()) {
            BasePanel layerInfo = this.layerInfos.get(layer);
            if (layerInfo != null) {
                LayoutNode node = layerInfo.getNode();
                if (node != null && node.index == step.index) {
                    return layer;
                }
            }
        }
        return null;
    }

    /**
     * Same match by node index as findLayerByState, but returns the panel and has no null check on
     * step.
     */
    public BasePanel findLayerInfoByState(LayoutNode step) {
        for (BaseLayer layer : this.layerInfos.keySet()) {
            BasePanel layerInfo = this.layerInfos.get(layer);
            if (layerInfo != null) {
                LayoutNode node = layerInfo.getNode();
                if (node != null && node.index == step.index) {
                    return layerInfo;
                }
            }
        }
        return null;
    }

    /**
     * The layer to unbind is found through the panel's node index, so whichever layer is bound to
     * that index loses its entry.
     */
    public void removeLayerInfo(BasePanel kitPanel) {
        if (kitPanel == null) {
            return;
        }
        this.layerInfos.remove(findLayerByState(kitPanel.getNode()));
    }

    /**
     * Binds the layer to the provider's effects node after unbinding whatever layer held that
     * node's index. Unlike registerLayerInfo, neither the listener nor the main tab is notified.
     */
    public BasePanel addEmptyLayerInfo(StrokeLayerGroup layer) {
        LayoutNode effectsItem = this.provider.getEffectsItem();
        BaseLayer findLayerByState = findLayerByState(effectsItem);
        if (findLayerByState != null) {
            this.layerInfos.remove(findLayerByState);
        }
        SimplePanel simpleInfo = new SimplePanel(effectsItem);
        this.layerInfos.put(layer, simpleInfo);
        return simpleInfo;
    }

    /**
     * Registration that also rebuilds the main tab's layer list.
     */
    public BasePanel registerLayer(BaseLayer layer, int order) {
        return registerLayerInfo(layer, order, true);
    }

    /**
     * Builds a node for the given order, picks its label by range, and binds it to the layer. The
     * listener is then notified, and the layer list is rebuilt when refresh is set.
     */
    public BasePanel registerLayerInfo(BaseLayer layer, int order, boolean refresh) {
        LayoutNode kitNode = new LayoutNode(order);
        // Order 21102 uses the provider's mask item node instead of a fresh one. For other orders
        // the first threshold met from the top sets the label; for example, 21152 is below every
        // threshold and takes the final branch.
        if (order == 21102) {
            kitNode = this.provider.getMaskItem();
        } else if (order >= 21450) {
            kitNode.count = R.string.mask;
        } else if (order >= 21400) {
            kitNode.count = R.string.local;
        } else if (order >= 21350) {
            kitNode.count = R.string.str_image;
        } else if (order >= 21300) {
            kitNode.count = R.string.status_title;
        } else if (order >= 21250) {
            kitNode.count = com.camera.menu.R.string.sticker;
        } else if (order >= 21200) {
            kitNode.count = com.camera.menu.R.string.edit_text;
        } else if (order == 21500) {
            kitNode.count = R.string.effects;
        } else {
            kitNode.count = R.string.person;
        }
        // expanded is set from the host flag for every order, including the provider's node for
        // 21102.
        kitNode.expanded = layer.isHostFlag();
        SimplePanel simpleInfo = new SimplePanel(kitNode);
        // Whichever layer already held this node index is unbound first, so the newest
        // registration owns the id. For example, a second kind-6 layer at 21500 replaces the first
        // one's entry.
        BaseLayer findLayerByState = findLayerByState(kitNode);
        if (findLayerByState != null) {
            this.layerInfos.remove(findLayerByState);
        }
        this.layerInfos.put(layer, simpleInfo);
        StickerEntryList stickerEntryList = this.listener;
        if (stickerEntryList != null) {
            stickerEntryList.addEntry(simpleInfo);
        }
        // The template loading paths in this class pass false, so they avoid a rebuild for every
        // item.
        if (refresh) {
            CutEditMainTab editFragment = this.callback;
            if (editFragment != null) {
                editFragment.rebuildLayerList();
            }
        }
        return simpleInfo;
    }

    public void loadLayerBitmap(ResourceItem imageItem, CutoutEditView cutoutEditView, int layerType, OnAddListener addListener) {
        // Decoding runs through BitmapDecoder and the result is handled in onLayerBitmapLoaded; a
        // failed decode (null bitmap) adds nothing and never calls addListener.
        BitmapDecoder.decodeAsync(imageItem.getFilePath(), bitmap -> onLayerBitmapLoaded(cutoutEditView, layerType, imageItem, addListener, bitmap));
    }

    /**
     * Builds a new draft of the requested kind from the resource's path and id and wraps it with
     * the bitmap in a group layer. The layer is then placed, registered with a refresh, and
     * recorded for undo, and only after that is addListener called.
     */
    private void onLayerBitmapLoaded(CutoutEditView stickerLayout, int layerType, ResourceItem imageItem, OnAddListener addListener, Bitmap bitmap) {
        if (bitmap != null) {
            BaseLayer handingLayer = stickerLayout.getHandingLayer();
            MaterialDraft layer = new MaterialDraft();
            layer.kind = layerType;
            layer.content = imageItem.getFilePath();
            layer.title = imageItem.getId();
            StrokeLayerGroup layout = new StrokeLayerGroup(layer, bitmap);
            layout.recycle();
            layout.setRotation(1);
            // The id is taken before registration, so the new layer is not yet in the map and gets
            // one past the highest id of its kind.
            int order = getNextOrder(layer.kind);
            // Placement depends on the selection. If the selected layer has the same kind, the new
            // layer copies its transform shifted by 20 in x and y and goes to the top; for
            // example, a selection translated to (100, 50) puts the new layer at (120, 70).
            // Otherwise removeEffectsSticker is called with it.
            if (handingLayer == null || handingLayer.getHost() == null || handingLayer.getHost().kind != layer.kind) {
                stickerLayout.removeEffectsSticker(layout);
            } else {
                Matrix matrix = new Matrix(handingLayer.getTransform());
                matrix.postTranslate(20.0f, 20.0f);
                layout.setTransform(matrix);
                stickerLayout.layerToTop(layout);
            }
            BasePanel registerLayer2 = registerLayer(layout, order);
            // The undo record and addListener call are skipped if registration yields no panel.
            if (registerLayer2 != null) {
                EditNode createLayerNode = EditNode.createLayerNode(this.provider.getDataStore(), layout, registerLayer2.getNode(), 1);
                this.provider.getDataStore().pushRecord(createLayerNode);
                addListener.onAdd();
            }
        }
    }

    /**
     * Shortcut with no resource item or matrix, a draw index of -1, and no undo record.
     */
    public StrokeLayerGroup addLayer(CutoutEditView stickerLayout, int layerType, Bitmap bitmap) {
        return addLayerFull(null, null, stickerLayout, layerType, -1, false, bitmap, false);
    }

    /**
     * Same construction as onLayerBitmapLoaded, but with an optional resource item and matrix and
     * an optional undo record. The setRotation argument depends on the kind: 2 and unknown kinds
     * give 1, 3 gives 2, 6 gives 3, and 0 leaves it unset.
     */
    public StrokeLayerGroup addLayerFull(ResourceItem imageItem, Matrix matrix, CutoutEditView stickerLayout, int layerType, int drawIndex, boolean z, Bitmap bitmap, boolean recordUndo) {
        MaterialDraft layer = new MaterialDraft();
        layer.kind = layerType;
        if (imageItem != null) {
            layer.content = imageItem.getFilePath();
            layer.title = imageItem.getId();
        }
        StrokeLayerGroup layout = new StrokeLayerGroup(layer, bitmap);
        layout.recycle();
        switch (layerType) {
            case 0:
                break;
            case 2:
                layout.setRotation(1);
                break;
            case 3:
                layout.setRotation(2);
                break;
            case 6:
                layout.setRotation(3);
                break;
            default:
                layout.setRotation(1);
                break;
        }
        int order = getNextOrder(layer.kind);
        // An explicit matrix takes priority and places the layer at drawIndex; only without one
        // does the selected layer's kind decide placement, as in onLayerBitmapLoaded.
        if (matrix != null) {
            layout.setTransform(matrix);
            stickerLayout.setEffectsStickerIndex(layout, drawIndex);
        } else if (stickerLayout.getHandingLayer() == null || stickerLayout.getHandingLayer().getHost() == null || stickerLayout.getHandingLayer().getHost().kind != layer.kind) {
            stickerLayout.removeEffectsSticker(layout);
        } else {
            Matrix matrix2 = new Matrix(stickerLayout.getHandingLayer().getTransform());
            matrix2.postTranslate(20.0f, 20.0f);
            layout.setTransform(matrix2);
            stickerLayout.layerToTop(layout);
        }
        BasePanel registerLayer = registerLayer(layout, order);
        if (recordUndo && registerLayer != null) {
            this.provider.getDataStore().pushRecord(EditNode.createLayerNode(this.provider.getDataStore(), layout, registerLayer.getNode(), 1));
        }
        return layout;
    }

    /**
     * Turns a template item into a registered group layer without rebuilding the layer list. The
     * item's bitmap is taken and the item's field cleared; if it has none, the bitmap is loaded
     * from the item's file path. Returns null when neither gives a bitmap.
     */
    public StrokeLayerGroup createImageLayer(StickerLayer elementItem, Matrix matrix, CutoutEditView stickerLayout) {
        Bitmap bitmap = elementItem.bitmap;
        elementItem.bitmap = null;
        if (bitmap == null) {
            bitmap = StrokeLayerGroup.loadBitmap(elementItem.info.getFilePath());
        }
        if (bitmap == null) {
            return null;
        }
        MaterialDraft props = elementItem.props.copy();
        StrokeLayerGroup layout = new StrokeLayerGroup(props, bitmap);
        switch (props.kind) {
            case 0:
                break;
            case 2:
                layout.setRotation(1);
                break;
            case 3:
                layout.setRotation(2);
                break;
            case 6:
                layout.setRotation(3);
                // Kind 6 also gets its host marked visible, besides its own setRotation argument.
                layout.getHost().visible = true;
                break;
            default:
                layout.setRotation(1);
                break;
        }
        int order = getNextOrder(props.kind);
        // The layer is placed only when a matrix is given; otherwise its position is left as
        // constructed.
        if (matrix != null) {
            layout.setTransform(matrix);
            stickerLayout.setEffectsStickerIndex(layout, -1);
        }
        registerLayerInfo(layout, order, false);
        return layout;
    }

    /**
     * Loads one template image item. Items with neither a bitmap nor a file path are skipped. The
     * fit matrix is computed before createImageLayer because that call clears elementItem.bitmap,
     * which computeFitMatrix uses for scaling. Only the first mask in the item's list is applied,
     * and properties are applied last, which also adds the layer to the view.
     */
    public void applyImageItem(StickerLayer elementItem, Map<String, ResourceItem> map, CutoutEditView stickerLayout, TemplateProject projectInfo) {
        if (elementItem.bitmap == null && TextUtils.isEmpty(elementItem.info.getFilePath())) {
            return;
        }
        registerItemSource(elementItem, map);
        Matrix computeFitMatrix = computeFitMatrix(elementItem, stickerLayout, projectInfo);
        StrokeLayerGroup createImageLayer = createImageLayer(elementItem, computeFitMatrix, stickerLayout);
        if (createImageLayer == null) {
            return;
        }
        if (elementItem.masks != null) {
            applyTextureItem(createImageLayer, elementItem.masks.get(0), stickerLayout, projectInfo, map);
        }
        applyItemProperties(createImageLayer, elementItem);
    }

    /**
     * The new layer takes the old layer's draw index, is registered with a fresh kind-1 id without
     * a refresh, and has any mask detached.
     */
    public void replaceLayer(StrokeLayerGroup layer, StrokeLayerGroup oldLayer, CutoutEditView stickerLayout) {
        int order = getNextOrder(1);
        stickerLayout.setEffectsStickerIndex(layer, stickerLayout.indexOfLayer(oldLayer));
        registerLayerInfo(layer, order, false);
        if (layer.getMaskLayer() != null) {
            layer.setMaskLayer(null);
        }
    }

    /**
     * Maps an item's template matrix onto the current background. It starts with the ratio of real
     * to template background width; for example, a 1080-wide background for a 540-wide template
     * gives 2. If the item has a bitmap, this is multiplied by the item width over the bitmap
     * width, so a 200-wide bitmap for a 100-wide item brings 2 back to 1. The image matrix is
     * concatenated last to reach view coordinates.
     */
    private Matrix computeFitMatrix(StickerLayer elementItem, CutoutEditView stickerLayout, TemplateProject projectInfo) {
        Matrix imageMatrix = stickerLayout.getImageMatrix();
        Bitmap backgroundBitmap = stickerLayout.getBackgroundBitmap();
        float width = (((float) backgroundBitmap.getWidth()) * 1.0f) / ((float) projectInfo.background.width);
        Matrix matrix = new Matrix(elementItem.matrix);
        // A uniform scale about the origin is used when the flag is not 1, or when the template
        // and background aspect ratios differ by at most 0.01.
        if (projectInfo.flag != 1) {
            if (elementItem.bitmap != null) {
                width *= (((float) elementItem.width) * 1.0f) / ((float) elementItem.bitmap.getWidth());
            }
            matrix.postScale(width, width);
        } else {
            float height = (((float) backgroundBitmap.getHeight()) * 1.0f) / ((float) projectInfo.background.height);
            if (Math.abs((((1.0f * ((float) projectInfo.background.width)) / ((float) projectInfo.background.height)) - ((((float) backgroundBitmap.getWidth()) * 1.0f) / ((float) backgroundBitmap.getHeight())))) <= 0.01d) {
                if (elementItem.bitmap != null) {
                    width *= (((float) elementItem.width) * 1.0f) / ((float) elementItem.bitmap.getWidth());
                }
                matrix.postScale(width, width);
            } else {
                float[] fArr = new float[2];
                float[] fArr2 = new float[2];
                float meanScale = (width + height) / 2.0f;
                // Kind 6 ignores the item matrix. The item is centred in the background and scaled
                // about the background centre by the larger ratio so that it covers it; for
                // example, a 1000x800 background and a 500x500 item move by (250, 150) and then
                // scale by max(2, 1.6) = 2.
                if (elementItem.props.kind == 6) {
                    float max = Math.max((((float) backgroundBitmap.getWidth()) * 1.0f) / ((float) elementItem.width), (((float) backgroundBitmap.getHeight()) * 1.0f) / ((float) elementItem.height));
                    matrix.reset();
                    matrix.postTranslate((((float) backgroundBitmap.getWidth()) - ((float) elementItem.width)) / 2.0f, (((float) backgroundBitmap.getHeight()) - ((float) elementItem.height)) / 2.0f);
                    matrix.postScale(max, max, ((float) backgroundBitmap.getWidth()) / 2.0f, ((float) backgroundBitmap.getHeight()) / 2.0f);
                    matrix.postConcat(imageMatrix);
                    return matrix;
                }
                // Other kinds scale by the mean of the two axis ratios about the item's mapped
                // centre, then shift by centre times ratio minus 1 per axis. For example, ratios 2
                // and 1.5 give a scale of 1.75, and a centre at (100, 200) is then moved by (100,
                // 100).
                fArr[0] = ((float) elementItem.width) / 2.0f;
                fArr[1] = ((float) elementItem.height) / 2.0f;
                matrix.mapPoints(fArr2, fArr);
                matrix.postScale(meanScale, meanScale, fArr2[0], fArr2[1]);
                matrix.postTranslate(fArr2[0] * (width - 1.0f), fArr2[1] * (height - 1.0f));
            }
        }
        matrix.postConcat(imageMatrix);
        return matrix;
    }

    /**
     * Attaches a template mask item to an image layer as its mask and registers it, without a
     * refresh, under an id for the item's kind. Items without a file path are skipped.
     */
    public void applyTextureItem(StrokeLayerGroup layer, StickerLayer elementItem, CutoutEditView stickerLayout, TemplateProject projectInfo, Map<String, ResourceItem> map) {
        Bitmap bitmap;
        if (TextUtils.isEmpty(elementItem.info.getFilePath())) {
            return;
        }
        registerItemSource(elementItem, map);
        // The bitmap is stored on the item before the fit matrix is computed so that the scaling
        // uses its width. It is cleared on the item once the mask is finished.
        if (elementItem.bitmap != null) {
            bitmap = elementItem.bitmap;
        } else {
            bitmap = StrokeLayerGroup.loadBitmap(elementItem.info.getFilePath());
            elementItem.bitmap = bitmap;
        }
        if (bitmap == null) {
            return;
        }
        MaterialDraft props = elementItem.props.copy();
        MaskLayer createMask = layer.createMask(bitmap);
        // save() is called before the transform, host and mode are set on the new mask.
        createMask.save();
        createMask.setTransform(computeFitMatrix(elementItem, stickerLayout, projectInfo));
        createMask.setHost(elementItem.props.copy());
        createMask.setMode(elementItem.maskMode);
        registerLayerInfo(createMask, getNextOrder(props.kind), false);
        applyItemProperties(createMask, elementItem);
        elementItem.bitmap = null;
    }

    /**
     * Records the item's resource under its id, where a later item with the same id replaces the
     * earlier one, and fills an empty content field with the file path.
     */
    public void registerItemSource(StickerLayer elementItem, Map<String, ResourceItem> map) {
        if (!TextUtils.isEmpty(elementItem.info.getId())) {
            map.put(elementItem.info.getId(), elementItem.info);
        }
        if (TextUtils.isEmpty(elementItem.props.content)) {
            elementItem.props.content = elementItem.info.getFilePath();
        }
    }

    /**
     * Copies each of the sticker, effect, frame and filter infos that the item has; the host keeps
     * its own value for any the item lacks. A new filter also triggers a recompute:
     * updateColorFilter for masks, applyEdits for group layers. The layer is added to the view in
     * every case.
     */
    public void applyItemProperties(BaseLayer layer, StickerLayer elementItem) {
        if (elementItem.props.stickerInfo != null) {
            layer.getHost().stickerInfo = elementItem.props.stickerInfo.copy();
        }
        if (elementItem.props.effectInfo != null) {
            layer.getHost().effectInfo = elementItem.props.effectInfo.copy();
        }
        if (elementItem.props.frameInfo != null) {
            layer.getHost().frameInfo = elementItem.props.frameInfo.copy();
        }
        if (elementItem.props.filterInfo != null) {
            layer.getHost().filterInfo = elementItem.props.filterInfo.copy();
            if (layer instanceof MaskLayer) {
                ((MaskLayer) layer).updateColorFilter();
            } else if (layer instanceof StrokeLayerGroup) {
                ((StrokeLayerGroup) layer).applyEdits();
            }
        }
        this.layout.addLayer(layer);
    }

    /**
     * Builds the background mask: a base layer holding the background bitmap at the view's image
     * matrix, covered by a mask from the item's file. It is registered under 21102 without a
     * refresh and installed as the background layer mask. Returns null when the file cannot be
     * loaded.
     */
    public MaskLayer createMaskLayer(StickerLayer elementItem, TemplateProject projectInfo, CutoutEditView stickerLayout) {
        Bitmap loadBitmap = StrokeLayerGroup.loadBitmap(elementItem.info.getFilePath());
        if (loadBitmap == null) {
            return null;
        }
        // Any bitmap already on the item is replaced by the loaded one so that computeFitMatrix
        // scales with it; the field is cleared again before returning.
        elementItem.bitmap = loadBitmap;
        MaterialDraft props = elementItem.props.copy();
        StrokeLayer element = new StrokeLayer(new MaterialDraft(), stickerLayout.getBackgroundBitmap());
        element.setTransform(stickerLayout.getImageMatrix());
        Matrix computeFitMatrix = computeFitMatrix(elementItem, stickerLayout, projectInfo);
        MaskLayer maskLayer = new MaskLayer(element, props, loadBitmap);
        maskLayer.setTransform(computeFitMatrix);
        registerLayerInfo(maskLayer, 21102, false);
        stickerLayout.getStickerLayout().getStickerView().setBackgroundLayerMask(maskLayer);
        elementItem.bitmap = null;
        return maskLayer;
    }

    /**
     * Items without a file path are skipped. The mask mode comes from the item and is set before
     * properties are applied and the mask is added to the view.
     */
    public void applyMaskItem(StickerLayer elementItem, Map<String, ResourceItem> map, CutoutEditView stickerLayout, TemplateProject projectInfo) {
        if (TextUtils.isEmpty(elementItem.info.getFilePath())) {
            return;
        }
        registerItemSource(elementItem, map);
        if (TextUtils.isEmpty(elementItem.props.content)) {
            elementItem.props.content = elementItem.info.getFilePath();
        }
        MaskLayer createMaskLayer = createMaskLayer(elementItem, projectInfo, stickerLayout);
        if (createMaskLayer == null) {
            return;
        }
        createMaskLayer.setMode(elementItem.maskMode);
        applyItemProperties(createMaskLayer, elementItem);
    }

    /**
     * For example, a layer 400x300 with a new 200x400 bitmap gives scaleX = 2 and scaleY =
     * 0.75. That takes the first branch, with an x shift of (400 - 200*0.75)/2 = 125.
     */
    public void replaceLayerBitmap(StrokeLayerGroup layer, Bitmap bitmap) {
        // Swaps a group layer's bitmap and corrects its transform so that the new bitmap fills the
        // old layer's box.
        int bitmapHeight;
        int bitmapWidth;
        if (layer != null && bitmap != null) {
            if (bitmap != null) {
                int width = bitmap.getWidth();
                bitmapHeight = bitmap.getHeight();
                bitmapWidth = width;
            } else {
                bitmapHeight = 0;
                bitmapWidth = 0;
            }
            int layerWidth = layer.getWidth();
            int layerHeight = layer.getHeight();
            // A layer reporting zero width takes its size from the bitmap at its host content. If
            // that load fails the width stays 0 and nothing is changed.
            if (layerWidth == 0) {
                Bitmap loadBitmap = BaseLayer.loadBitmap(layer.getHost().content);
                if (loadBitmap != null) {
                    layerWidth = loadBitmap.getWidth();
                    layerHeight = loadBitmap.getHeight();
                }
            }
            if (bitmapWidth > 0 && layerWidth > 0) {
                float scaleX = (1.0f * ((float) layerWidth)) / ((float) bitmapWidth);
                float scaleY = (1.0f * ((float) layerHeight)) / ((float) bitmapHeight);
                layer.setBitmap(bitmap);
                MaskLayer maskLayer = layer.getMaskLayer();
                // A mask on the layer gets the same new bitmap and is re-added to the view.
                if (maskLayer != null) {
                    maskLayer.setBitmap(bitmap);
                    this.layout.addLayer(maskLayer);
                }
                Matrix matrix = new Matrix();
                // When the width ratio is larger, the bitmap is scaled by the height ratio so that
                // it fills the layer height, and it is centred horizontally.
                matrix.setScale(scaleY, scaleY);
                if (scaleX > scaleY) {
                    matrix.postTranslate((((float) layerWidth) - (((float) bitmapWidth) * scaleY)) / 2.0f, 0.0f);
                } else {
                    // For example, a 400x300 layer with an 800x400 bitmap gives scaleX = 0.5 and scaleY =
                    // 0.75. Scale is then 0.625 and the y shift is 300 - 400*0.625 = 50, so the
                    // bitmap sits on the bottom edge.
                    float meanScale = (scaleX + scaleY) / 2.0f;
                    matrix.setScale(meanScale, meanScale);
                    matrix.postTranslate(0.0f, ((float) layerHeight) - (((float) bitmapHeight) * meanScale));
                }
                // preConcat applies the correction in the bitmap's own coordinates before the
                // existing transform, so the layer keeps its place on the canvas.
                layer.getTransform().preConcat(matrix);
                this.layout.addLayer(layer);
            }
        }
    }

    /**
     * Restores a saved layer: id, orientation taken from blendMode, transform, and a copy of the
     * saved data as host. The setRotation argument comes from the kind: 3 gives 2, 6 gives 3, and
     * all others give 1.
     */
    public void applyLayerState(BaseLayer layer, LayerItem layerState) {
        layer.setLayerId(layerState.sourceType);
        layer.setOrientation(layerState.blendMode);
        layer.setTransform(layerState.matrix);
        layer.setHost(layerState.data.copy());
        switch (layer.getHost().kind) {
            case 3:
                layer.setRotation(2);
                break;
            case 6:
                layer.setRotation(3);
                break;
            default:
                layer.setRotation(1);
                break;
        }
        // Group layers get the saved bitmap and have their edits reapplied. Layers that are
        // neither group nor mask layers get only the common fields above and are not added to the
        // view.
        if (layer instanceof StrokeLayerGroup) {
            layer.setBitmap(layerState.getBitmap());
            ((StrokeLayerGroup) layer).applyEdits();
            this.layout.addLayer(layer);
        } else if (layer instanceof MaskLayer) {
            MaskLayer maskLayer = (MaskLayer) layer;
            // The mask mode comes from the saved state's kind field. A saved preview bitmap, when
            // present, replaces the bitmap just set, before the color filter is updated.
            maskLayer.setMode(layerState.kind);
            maskLayer.setBitmap(layerState.getBitmap());
            Bitmap previewBitmap = layerState.getPreviewBitmap();
            if (previewBitmap != null) {
                maskLayer.replaceBitmap(previewBitmap);
                this.layout.addLayer(maskLayer);
            }
            maskLayer.updateColorFilter();
            this.layout.addLayer(layer);
        }
    }

    /**
     * Wraps a cutout result in a new kind-1 group layer whose draft carries the cutout info. The
     * layer is registered with a refresh but no undo record. Returns null when the cutout has no
     * bitmap.
     */
    public StrokeLayerGroup addBitmapLayer(CutoutInfo cutoutInfo) {
        if (cutoutInfo.bitmap == null) {
            return null;
        }
        Bitmap bitmap = cutoutInfo.bitmap;
        MaterialDraft layer = new MaterialDraft();
        layer.kind = 1;
        layer.maskInfo = cutoutInfo;
        StrokeLayerGroup layout = new StrokeLayerGroup(layer, bitmap);
        layout.recycle();
        layout.setRotation(1);
        int order = getNextOrder(layer.kind);
        this.layout.removeEffectsSticker(layout);
        registerLayer(layout, order);
        return layout;
    }
}
