package renmera;

/**
 * Portrait panel callback; blur and strength are ints, and state is EditParams2.
 */
public interface PortraitMenuListener extends Controllable {
    void setBlurLevel(int i);
    void setState(EditParams2 editParam);
    void setStrength(int i);
    void onReset();
    EditParams2 getState();
    void onConfirm();
    void onUndo();
    void onClear();
}
