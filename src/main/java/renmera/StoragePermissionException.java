package renmera;

/**
 * Thrown when the app does not have storage permission.
 *
 */
public final class StoragePermissionException extends Exception {
    /**
     * Always carries the same fixed message and no cause.
     */
    public StoragePermissionException() {
        super("no Storage Permission");
    }
}
