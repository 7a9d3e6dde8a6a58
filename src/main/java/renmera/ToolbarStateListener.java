package renmera;

/**
 * Told when undo and redo become possible or impossible, so the toolbar can enable its buttons.
 */
public interface ToolbarStateListener {
    void onUndoStateChanged(boolean canUndo);

    void onRedoStateChanged(boolean canRedo);
}
