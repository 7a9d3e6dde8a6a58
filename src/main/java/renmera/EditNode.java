/*
 * Builds the nodes an EditHistory stores, one per edit. Each node is tagged by type, and each
 * factory sets exactly one payload: templateState, backgroundState, layerState or layerGroup.
 * Every factory also changes the EditHistory it is given, by replacing history.recorder, the
 * current source, or the registered items through putItem, so nodes must be created in the order
 * the edits happen. LayerItem and LayerState take the layer snapshots; BackgroundState and
 * ElementState take the background snapshots.
 */
package renmera;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class EditNode {
    public static final int TYPE_GROUP = 103;
    public static final int TYPE_BACKGROUND = 101;
    public static final int TYPE_TEMPLATE = 104;
    public static final int TYPE_LAYER = 102;

    /**
     * Holds one of the TYPE_ constants. toString picks the payload by this value and uses
     * layerGroup for any other value, including TYPE_GROUP.
     */
    public int type;
    public TemplateNode templateState;
    public BackgroundState backgroundState;
    public LayerState layerState;
    public LayerGroup layerGroup;

    private EditNode() {
    }

    @Override
    public String toString() {
        switch (type) {
            case TYPE_TEMPLATE:
                return "nodeTemplate=[" + templateState.toString() + "]";
            case TYPE_BACKGROUND:
                return "nodeBackground=[" + backgroundState.toString() + "]";
            case TYPE_LAYER:
                return "nodeLayer=[" + layerState.toString() + "]";
            default:
                return layerGroup.toString();
        }
    }

    /**
     * Walks sortedLayerList in order, skips layers that have no panel in the map, and snapshots
     * each remaining layer into a LayerItem. Every item, and every mask item, is registered
     * through history.putItem. Returns null only when layers is null, and an empty list when no
     * listed layer has a panel.
     */
    public static List<LayerItem> buildLayerItems(EditHistory history, Map<BaseLayer, BasePanel> layers,
                                                  List<BaseLayer> sortedLayerList, LayerManager layerManager) {
        if (layers == null) {
            return null;
        }

        List<LayerItem> items = new ArrayList<>();

        for (BaseLayer layer : sortedLayerList) {
            if (layers.get(layer) == null) continue;

            LayoutNode renderParams = layers.get(layer).getNode();
            LayerItem item;

            // Stroke groups are snapshotted together with their mask, and the mask item is also
            // registered in the history as its own entry.
            if (layer instanceof StrokeLayerGroup) {
                item = LayerItem.fromLayerWithMask((StrokeLayerGroup) layer, renderParams, layerManager);

                history.putItem(item);

                if (item.maskItem != null) {
                    history.putItem(item.maskItem);
                }
            } else {
                item = LayerItem.fromLayer(layer, renderParams);
                history.putItem(item);
            }

            // The snapshot factories return null only for a null layer, which the list can still
            // contain.
            if (item != null) {
                items.add(item);
            }
        }

        return items;
    }

    /**
     * Records a template switch. It snapshots the old background and layer items, points the
     * history at newSource, builds the new background state, and then snapshots the layers as they
     * are now into newLayers.
     */
    public static EditNode createTemplateNode(EditHistory history, boolean removeMaterial, CutoutEditView editView,
                                       EditLayer oldBackground, ResourceItem newSource, LayoutNode layoutNode, LayerManager layerManager) {
        List<BaseLayer> layersList = editView.getLayersList();

        Map<BaseLayer, BasePanel> layers = layerManager.getLayerInfos();

        EditNode node = new EditNode();
        node.type = TYPE_TEMPLATE;

        TemplateNode templateNode = new TemplateNode();

        if (history.recorder != null) {
            templateNode.oldData = history.recorder.copy();
        }
        // oldResource has to be read before setCurrentSource overwrites it; in the other order,
        // the old and new resources would be the same object.
        templateNode.oldResource = history.getCurrentSource();   //record template
        templateNode.newResource = newSource;   //record template
        history.setCurrentSource(newSource);

        // When removeMaterial is true, the background is rebuilt as a new draft from
        // oldBackground's item id. The draft carries oldBackground.locked in draft.edited and, if
        // a layer matches layoutNode, that layer's snapshot as its mask. Otherwise the new state
        // is empty. oldBackground is only dereferenced in this branch.
        if (removeMaterial) {
            /*
            building the new background material draft.
             */
            editView.clearStickers();
            MaterialDraft draft = editView.createBackgroundLayer(oldBackground.getItemId());
            BaseLayer layer = layerManager.findLayerByState(layoutNode);

            LayerItem maskItem = null;

            if (layer != null) {
                maskItem = LayerItem.fromLayer(layer, layoutNode);
            }

            draft.edited = oldBackground.locked;
            templateNode.newData = ElementState.createWithMask(draft, maskItem);
        } else {
            templateNode.newData = ElementState.createEmpty();
        }
        // The recorder gets a separate ElementState, so later changes to the recorder object do
        // not touch the stored newData.
        history.recorder = templateNode.newData.copy();

        // oldLayers is taken from history.items before buildLayerItems runs, because
        // buildLayerItems registers new items through putItem. It stays null if history.items is
        // null.
        if (history.items != null) {
            templateNode.oldLayers = new ArrayList<>();
            templateNode.oldLayers.addAll(history.items);
        }

        templateNode.newLayers = buildLayerItems(history, layers, layersList, layerManager);

        node.templateState = templateNode;

        return node;
    }

    /**
     * Records one action that covers the background and every layer in the map as a single
     * TYPE_GROUP node, with background snapshots in before and after.
     */
    public static EditNode createGroupNode(EditHistory history, boolean backgroundRemove,
                                    CutoutEditView editView, String itemId, Map<BaseLayer, BasePanel> layers) {
        EditNode node = new EditNode();
        node.type = TYPE_GROUP;

        LayerGroup group = new LayerGroup();

        group.before = history.recorder.copy();

        if (backgroundRemove) {
            editView.clearStickers();
            MaterialDraft draft = editView.createBackgroundLayer(itemId);
            // The rebuilt draft takes the edited flag of the previous background when that
            // background had a draft.
            if (group.before.data != null) {
                draft.edited = group.before.data.edited;
            }
            group.after = ElementState.createFromData(draft);
            history.recorder = group.after.copy();
        } else {
            group.after = ElementState.createEmpty();
            history.recorder = group.after.copy();
        }

        List<LayerState> children = new ArrayList<>();

        // Layers without a panel are skipped. For OLDNEW, createLayerChange returns null when the
        // history has no earlier item for the layer's render node, so only layers the history
        // already knows end up in the group.
        for (BaseLayer layer : layers.keySet()) {
            if (layers.get(layer) == null) continue;

            LayerState layerState = LayerState.createLayerChange(history, layer, layers.get(layer).getNode(), LayerState.OLDNEW);

            if (layerState != null) children.add(layerState);
        }

        // New items are registered only after the loop above has finished. This way every getItem
        // lookup in the loop sees the history as it was before this action.
        for (LayerState state : children) {
            history.putItem(state.newItem);
        }

        group.layers = children;

        node.layerGroup = group;

        return node;
    }

    /**
     * Runs the same layer pass as createGroupNode but leaves before and after null. The group
     * holds only layer changes, and history.recorder is left unchanged.
     */
    public static EditNode createGroupNodeFromMap(EditHistory history, Map<BaseLayer, BasePanel> layers) {

        EditNode node = new EditNode();
        node.type = TYPE_GROUP;

        LayerGroup group = new LayerGroup();

        List<LayerState> children = new ArrayList<>();

        for (BaseLayer layer : layers.keySet()) {
            if (layers.get(layer) == null) continue;

            LayerState layerState = LayerState.createLayerChange(history, layer, layers.get(layer).getNode(), LayerState.OLDNEW);

            if (layerState != null) children.add(layerState);
        }

        for (LayerState state : children) {
            history.putItem(state.newItem);
        }

        group.layers = children;

        node.layerGroup = group;

        return node;
    }

    /**
     * A thin wrapper: BackgroundState does the snapshot and the recorder update, and this method
     * only tags the node TYPE_BACKGROUND. The replace and clear variants below follow the same
     * pattern.
     */
    public static EditNode createBackgroundNode(EditHistory history, MaterialDraft background) {
        EditNode node = new EditNode();
        node.type = TYPE_BACKGROUND;
        node.backgroundState = BackgroundState.setBackground(history, background);
        return node;
    }

    public static EditNode createBackgroundReplaceNode(EditHistory history, MaterialDraft background) {
        EditNode node = new EditNode();
        node.type = TYPE_BACKGROUND;
        node.backgroundState = BackgroundState.replaceBackground(history, background);
        return node;
    }

    public static EditNode createBackgroundClearNode(EditHistory history) {
        EditNode node = new EditNode();
        node.type = TYPE_BACKGROUND;
        node.backgroundState = BackgroundState.clearBackground(history);
        return node;
    }

    /**
     * Returns null and registers nothing when layer or node is null, or when no change can be
     * built. For OLDNEW, that includes a render node the history has never seen.
     */
    public static EditNode createLayerNode(EditHistory history, BaseLayer layer, LayoutNode node, int direction) {
        if (layer != null && node != null) {
            LayerState state = LayerState.createLayerChange(history, layer, node, direction);

            if (state != null && state.newItem != null) {
                history.putItem(state.newItem);

                EditNode editNode = new EditNode();
                editNode.type = TYPE_LAYER;
                editNode.layerState = state;

                return editNode;
            }
        }

        return null;
    }

    /**
     * Groups a stroke layer and its optional mask into one TYPE_GROUP node. Returns null if the
     * content layer has no panel. before and after stay null.
     */
    public static EditNode createLayerPairNode(EditHistory history, StrokeLayerGroup content, MaskLayer mask, LayerManager layerManager) {
        EditNode node = new EditNode();
        node.type = TYPE_GROUP;

        LayerGroup group = new LayerGroup();

        List<LayerState> layers = new ArrayList<>();

        BasePanel panel = layerManager.getLayerInfo(content);

        if (panel == null) return null;

        LayerState contentState = LayerState.createLayerChange(history, content, panel.getNode(), LayerState.OLDNEW);

        if (contentState != null) {
            layers.add(contentState);
        }

        if (mask != null) {
            LayerState maskState = LayerState.createLayerChange(history, mask, layerManager.getLayerInfo(mask).getNode(), LayerState.OLDNEW);

            if (maskState != null) {
                layers.add(maskState);
            }
        }

        // A content or mask change is left out when the history has no earlier item for it, and
        // only the changes that were built get registered.
        for (LayerState state : layers) {
            history.putItem(state.newItem);
        }

        group.layers = layers;

        node.layerGroup = group;

        return node;
    }

    /**
     * Uses DELETE with the masked snapshot, so the state has no oldItem. newItem holds the stroke
     * group and, in its maskItem, the group's mask.
     */
    public static EditNode createLayerNodeFromLayer(EditHistory history, LayerManager layerManager, StrokeLayerGroup layer, LayoutNode node) {
        if (layer != null && node != null) {
            LayerState state = LayerState.createMaskedLayerChange(layerManager, layer, node, LayerState.DELETE);

            if (state != null && state.newItem != null) {
                history.putItem(state.newItem);

                EditNode editNode = new EditNode();
                editNode.type = TYPE_LAYER;
                editNode.layerState = state;

                return editNode;
            }
        }

        return null;
    }
}
