/*
 * Callback type of BrushPanel: stroke mode, size, opacity, reset, undo and clear.
 */
package renmera;

public interface BrushMenuListener extends Controllable {
    void setStroke(Brush.BrushMode brushMode);
    void setBrushSize(int i);
    void setOpacity(int i);
    void onReset();
    void onUndo();
    void onClear();


}
