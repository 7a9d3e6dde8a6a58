package renmera;

/**
 * Adjust panel callback; state is read and written as EditParams2.
 */
public interface AdjustMenuListener extends Controllable {
    void setState(EditParams2 adjustParams);
    void onReset();

    EditParams2 getState();
}
