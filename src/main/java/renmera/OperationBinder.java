package renmera;

/**
 * Binds an operation view to something. The argument is a raw OperationPanel.
 */
public interface OperationBinder {
    void bind(OperationPanel operationAbstract);
}
