/*
 * Callbacks a LayerEditor sends about layer events. Every method has an empty default, so a
 * listener overrides only those it needs. The touch operations call these with the editor's
 * handled group layer: DragOperation reports onLayerRemoved at finger down and onLayerAdded at
 * finger up. Others send onLayerTapped, onLayerLongPressed, onLayerZoomed or onLayerDuplicated on
 * finger up.
 */
package renmera;

public interface LayerListener {

    default void onStart() {
    }

    default void onLayerAdded(BaseLayer source) {
    }

    default void onLayerAction(int action, BaseLayer layer) {
    }

    default void onFinish() {
    }

    default void onLayerRemoved(BaseLayer layer) {
    }

    default void onLayerChanged(BaseLayer layer) {
    }

    default void onLayerMoved(BaseLayer layer) {
    }

    default void onLayerTapped(BaseLayer layer) {
    }

    default void onLayerLongPressed(BaseLayer layer) {
    }

    default void onLayerFlipped(BaseLayer layer) {
    }

    default void onLayerRotated(BaseLayer layer) {
    }

    default void onLayerDuplicated(BaseLayer layer) {
    }

    default void onLayerLocked(BaseLayer layer) {
    }

    default void onLayerUnlocked(BaseLayer layer) {
    }

    default void onLayerZoomed(BaseLayer layer) {
    }

    default void onLayerColorChanged(BaseLayer layer) {
    }

    default void onLayerTextChanged(BaseLayer layer) {
    }

    default void onLayerDeleted(BaseLayer layer) {
    }

    /**
     * The watermark layer was tapped.
     */
    default void onWatermarkClick(BaseLayer watermark) {
    }

    /**
     * The selected layer was tapped again while the single-click tip is on.
     */
    default void onLayerClick(BaseLayer layer) {
    }

    /**
     * A layer was put into the editor's list.
     */
    default void onLayerInserted(BaseLayer layer) {
    }

}
