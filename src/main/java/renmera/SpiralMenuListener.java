/*
 * Callback type of SpiralMenuView: receives an OperationItem, or a reset.
 */
package renmera;

public interface SpiralMenuListener extends Controllable {
    void setSpiralParams(OperationItem operationItem);
    void onReset();
}
