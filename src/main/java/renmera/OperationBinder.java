package renmera;

/**
 * Binds an operation view to something. The argument is a raw Operation2.
 */
public interface OperationBinder {
    void bind(Operation2 operationAbstract);
}
