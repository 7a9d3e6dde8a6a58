package renmera;

/**
 * A camera error.
 */
public class CameraException extends Exception {

    /**
     * Checked exception carrying no message and no cause.
     */
    public CameraException() {
    }
}
