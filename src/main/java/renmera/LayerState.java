/*
 * Records one layer change. For OLDNEW, the earlier snapshot is looked up in the history by render
 * node and copied into oldItem, and the current layer goes into newItem. NEW and DELETE capture
 * only newItem. The factories return null when a required snapshot is missing, and they register
 * nothing in the history themselves.
 */
package renmera;

public class LayerState {
    /**
     * I describe the action
     */
    public int type;
    public static final int NEW = 1;
    public static final int DELETE = 2;
    public static final int OLDNEW = 0;

    public LayerItem oldItem;
    public LayerItem newItem;

    private LayerState() {
    }

    @Override
    public String toString() {
        return super.toString();
    }

    public static LayerState createLayerChange(EditHistory history, BaseLayer layer, LayoutNode renderParams, int dir) {
        LayerState state = new LayerState();
        state.type = dir;

        // Any other dir value skips the switch and returns a state with both items null.
        switch (dir) {
            case OLDNEW: {
                LayerItem old = history.getItem(renderParams);

                if (old == null) return null;

                state.oldItem = old.copy();

                state.newItem = LayerItem.fromLayer(layer, renderParams);

                if (state.newItem == null) return null;

                break;
            }
            case NEW:
            case DELETE: {
                state.newItem = LayerItem.fromLayer(layer, renderParams);

                if (state.newItem == null) return null;
                break;
            }
        }

        return state;
    }

    public static LayerState createMaskedLayerChange(LayerManager layerManager, StrokeLayerGroup layer, LayoutNode renderParams, int dir) {
        LayerState state = new LayerState();
        state.type = dir;
        state.newItem = LayerItem.fromLayerWithMask(layer, renderParams, layerManager);

        if (state.newItem == null) return null;

        return state;
    }
}
