package renmera;

/**
 * Wraps another throwable as a checked exception.
 */
public class WrappedException extends Exception {
    public WrappedException(Throwable cause) {
        // The cause is kept, and the message is taken from cause.toString() when the cause is
        // non-null.
        super(cause);
    }
}
