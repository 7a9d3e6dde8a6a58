/*
 * Controllable callback for menu selection, with start and stop as no-ops.
 */
package renmera;

public interface MenuCallback extends Controllable {
    void onMenuSelect(OperationPanel item);
    @Override
    default void start(){
    }

    @Override
    default void stop() {
    }
}
