/*
 * Snapshot of one layer at a point in the edit history. It holds the layer's transform matrix, a
 * copy of its host draft, and the render node it was laid out with; mask layers also record their
 * mode and orientation. fromLayer works for any layer. fromLayerWithMask works for stroke groups
 * and nests a snapshot of the group's mask in maskItem when that mask has a panel.
 */
package renmera;

import android.graphics.Bitmap;
import android.graphics.Matrix;

public class LayerItem {
    /**
     * render config
     */
    public LayoutNode renderParams;
    public Matrix matrix;
    public MaterialDraft data;
    public LayerItem maskItem;

    /**
     * same as layer's info
     */
    public int blendMode;
    public int sourceType;
    /**
     * kind and blendMode are set from a mask layer's mode and orientation; for other layers they
     * stay 0.
     */
    public int kind;
    /**
     * Whether the layer was the host (locked) layer when the item was taken.
     */
    public boolean hostFlag;

    private LayerItem() {
    }

    public LayerItem copy() {
        LayerItem layerItem = new LayerItem();
        // The matrix is copied, so later transforms of the live layer do not change the snapshot.
        layerItem.matrix = new Matrix(this.matrix);
        layerItem.renderParams = this.renderParams; // shared, not copied
        layerItem.data = this.data.copy();
        layerItem.blendMode = this.blendMode;
        layerItem.sourceType = this.sourceType;
        layerItem.kind = this.kind;
        layerItem.hostFlag = this.hostFlag;

        return layerItem;
    }

    public static LayerItem fromLayer(BaseLayer layer, LayoutNode renderParams) {
        if (layer == null) return null;

        LayerItem item = new LayerItem();
        item.sourceType = layer.getLayerId();
        item.hostFlag = layer.isHostFlag();

        if (layer instanceof MaskLayer) {
            item.kind = ((MaskLayer) layer).getMode();
            item.blendMode = layer.getOrientation();
        }

        item.renderParams = renderParams;
        item.matrix = new Matrix(layer.getTransform());
        // data stays null when the layer has no host draft.
        if (layer.getHost() != null)
            item.data = layer.getHost().copy();

        return item;
    }

    public static LayerItem fromLayerWithMask(StrokeLayerGroup layer, LayoutNode renderParams, LayerManager layerManager) {
        if (layer == null) return null;

        LayerItem item = new LayerItem();
        item.sourceType = layer.getLayerId();
        item.hostFlag = layer.isHostFlag();

        MaskLayer maskLayer = layer.getMaskLayer();

        if (maskLayer != null) {
            BasePanel panel = layerManager.getLayerInfo(maskLayer);

            if (panel != null) {
                // The mask snapshot uses the mask's own panel node, not the group's renderParams.
                item.maskItem = fromLayer(maskLayer, panel.getNode());
            }
        }

        item.renderParams = renderParams;
        item.blendMode = 0;
        item.matrix = new Matrix(layer.getTransform());

        if (layer.getHost() != null)
            item.data = layer.getHost().copy();

        return item;
    }

    @Override
    public String toString() {
        return super.toString();
    }

    public Bitmap getBitmap() {
        return data.loadThumbnail();
    }

    public Bitmap getPreviewBitmap() {
        return data.loadPreview();
    }
}
