/*
 * Applies a filter effect to the whole canvas, to the background or to one layer, and records the
 * change in the edit history. bind must run first, because apply and isNewFilter read the node,
 * editor and layer manager it stores. bind also captures editor.isBackgroundEmpty() at that
 * moment. apply first asks isNewFilter whether the effect differs from what is there, and on both
 * paths it ends with reset and then the optional listener.
 */
package renmera;

import android.graphics.Bitmap;

public class FilterApplier {

    private final boolean isEnabled = false;
    private final String tag = "";
    private LayoutNode action;
    private CutoutEditView editor;
    /**
     * Holds editor.isBackgroundEmpty() as read in bind; apply writes background filter data only
     * while this is true.
     */
    private boolean hasBackgroundFilter;
    private LayerManager stickerLayout;
    private CutLoadingView host;
    private boolean pending = false;
    public Bitmap bitmap;

    public void bind(LayoutNode action, CutoutEditView editor, CutLoadingView host, LayerManager backupManager) {
        this.action = action;
        this.editor = editor;
        this.host = host;
        this.hasBackgroundFilter = editor.isBackgroundEmpty();
        this.stickerLayout = backupManager;
    }

    /**
     * For index 21100, apply updates the background when flagged, updates every StrokeLayerGroup
     * and its mask layer, and records one group node. For 21101, it records a background
     * replacement only when flagged. For any other index, it records a layer node if a matching
     * layer is found. Only the background draft receives redo.
     */
    public void apply(EditHistory editStack, String name, FilterEffect effect, boolean redo, OnFinishListener listener) {
        if (!isNewFilter(effect, action)) {
            reset();
            if (listener != null) {
                listener.onFinish();
            }
            return;
        }

        switch (action.index) {
            case 21100:
                if (hasBackgroundFilter) {
                    editor.setBackgroundFilterData(effect);
                }
                // Each StrokeLayerGroup and its mask layer gets its own copy of the effect.
                for (BaseLayer layer : editor.getLayersList()) {
                    if (layer instanceof StrokeLayerGroup) {
                        layer.getHost().styleInfo = effect.copy();
                        MaskLayer maskLayer = ((StrokeLayerGroup) layer).getMaskLayer();
                        if (maskLayer != null) {
                            maskLayer.getHost().styleInfo = effect.copy();
                        }
                    }
                }
                EditNode groupNode = EditNode.createGroupNode(editStack, hasBackgroundFilter, editor, name, stickerLayout.getLayerInfos());
                editStack.pushRecord(groupNode);
                break;

            case 21101:
                if (hasBackgroundFilter) {
                    editor.setBackgroundFilterData(effect);
                    MaterialDraft draft = editor.createBackgroundLayer(name);
                    draft.edited = redo;
                    EditNode backgroundNode = EditNode.createBackgroundReplaceNode(editStack, draft);
                    editStack.pushRecord(backgroundNode);
                }
                break;

            default:
                BaseLayer layer = stickerLayout.findLayerByState(action);
                if (layer != null) {
                    // Here the draft receives effect itself rather than effect.copy(), unlike the
                    // group case.
                    layer.getHost().styleInfo = effect;
                    EditNode layerNode = EditNode.createLayerNode(editStack, layer, action, 0);
                    editStack.pushRecord(layerNode);
                }
                break;
        }
        // Clearing the backups means a later isNewFilter call for a layer finds no backup and
        // treats any effect as new.
        reset();
        if (listener != null) {
            listener.onFinish();
        }
    }

    public void reset() {
        bitmap = null;
        stickerLayout.clearBackups();
    }

    public void removeFilterFrom(BaseLayer layer) {
        if (layer == null) {
            return;
        }
        MaterialDraft draft = layer.getHost();
        if (draft.styleInfo != null) {
            draft.styleInfo = null;
        }
    }

    /**
     * A null effect is never new. Indexes 21102 and those at or above 21150 compare the effect
     * with the layer's backup draft, and count as new when either the layer or its backup is
     * missing. Indexes not matched by any branch count as new.
     */
    public boolean isNewFilter(FilterEffect effect, LayoutNode action) {
        if (effect == null) {
            return false;
        }
        if (action.index == 21100) {
            // 画布滤镜不限制新老滤镜
            return true;
        } else if (action.index == 21101) {
            // 背景滤镜可以单独使用滤镜
            return !isSameFilter(effect, editor.getBackgroundLayerElement().styleInfo);
        } else if (action.index >= 21150 || action.index == 21102) {
            BaseLayer layer = stickerLayout.findLayerByState(action);
            MaterialDraft backup = stickerLayout.getBackup(layer); // 查找备份
            if (backup == null || layer == null) {
                return true;
            }
            return !isSameFilter(effect, backup.styleInfo);
        }
        return true;
    }

    /**
     * A null target counts as the same. With no origin, only a type-0 effect with id 200070 or a
     * nonzero-type effect with id 1000 counts as the same. Otherwise type and id must match, and
     * type-0 effects must also have equal progress.
     */
    private boolean isSameFilter(FilterEffect target, FilterEffect origin) {
        if (target == null) {
            return true;
        } else if (origin == null) {
            if (target.type == 0) {
                return target.id == 200070;
            } else {
                return target.id == 1000;
            }
        }

        if (target.type != origin.type || target.id != origin.id) {
            return false;
        }

        if (target.type == 0) {
            return target.progress == origin.progress;
        } else {
            return true;
        }
    }

    public interface OnFinishListener {

        void onFinish();
    }
}
