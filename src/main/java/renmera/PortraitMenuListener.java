package renmera;

/**
 * Portrait panel callback; blur and strength are ints, and state is AdjustValues.
 */
public interface PortraitMenuListener extends Controllable {
    void setBlurLevel(int i);
    void setState(AdjustValues editParam);
    void setStrength(int i);
    void onReset();
    AdjustValues getState();
    void onConfirm();
    void onUndo();
    void onClear();
}
