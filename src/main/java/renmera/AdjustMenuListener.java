package renmera;

/**
 * Adjust panel callback; state is read and written as AdjustValues.
 */
public interface AdjustMenuListener extends Controllable {
    void setState(AdjustValues adjustParams);
    void onReset();

    AdjustValues getState();
}
