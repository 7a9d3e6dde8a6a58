/*
 * Callback type of RotateMenu: strength, a TransformImageListener, reset, undo, confirm and clear.
 */
package renmera;

public interface WarpMenuListener extends Controllable {
    void setWarpStrength(float strength);
    void setWarpMode(TransformImageView.TransformImageListener transformImageListener );
    void onReset();
    void onUndo();
    void onConfirm();
    void onClear();
}
