/*
 * Records one layer edit: the action, the layer kind, the layer config, an android Matrix, a
 * selected index, a target id and a pair of undo states. All fields are plain mutable references,
 * and copyState makes a shallow copy for reuse.
 */
package renmera;

import android.graphics.Matrix;
import kotlin.jvm.internal.Intrinsics;

public final class LayerOperation {
    private ActionType actionType = ActionType.None;
    private LayerConfig layer;
    private LayerKind layerKind = LayerKind.Common;
    private Matrix matrix;
    /**
     * -1 marks no selection until setSelectedIndex is called.
     */
    private int selectedIndex = -1;
    /**
     * -1 means no target has been set.
     */
    private int targetId = -1;
    /**
     * Each operation starts with its own holder of two default edit states.
     */
    private LayerPairHolder undoState = new LayerPairHolder();

    public final LayerConfig getLayer() {
        return this.layer;
    }

    public final void setLayer(LayerConfig layerData2) {
        this.layer = layerData2;
    }

    public final LayerPairHolder getUndoState() {
        return this.undoState;
    }

    public final void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public final int getSelectedIndex() {
        return this.selectedIndex;
    }

    public final void setActionType(ActionType actionType2) {
        Intrinsics.checkNotNullParameter(actionType2, "<set-?>");
        this.actionType = actionType2;
    }

    public final ActionType getActionType() {
        return this.actionType;
    }

    public final void setLayerKind(LayerKind layerKind2) {
        Intrinsics.checkNotNullParameter(layerKind2, "<set-?>");
        this.layerKind = layerKind2;
    }

    public final LayerKind getLayerKind() {
        return this.layerKind;
    }

    public final void setMatrix(Matrix matrix2) {
        this.matrix = matrix2;
    }

    public final Matrix getMatrix() {
        return this.matrix;
    }

    public final void setTargetId(int targetId) {
        this.targetId = targetId;
    }

    public final int getTargetId() {
        return this.targetId;
    }

    // The target id is not carried over to the copy.
    public final LayerOperation copyState() {
        LayerOperation state = new LayerOperation();
        // The layer, undo holder and matrix are shared with the copy, not duplicated, so changing
        // the matrix or undo states through the copy also changes this operation.
        state.layer = this.layer;
        state.undoState = this.undoState;
        state.selectedIndex = this.selectedIndex;
        state.actionType = this.actionType;
        state.layerKind = this.layerKind;
        state.matrix = this.matrix;
        return state;
    }
}
