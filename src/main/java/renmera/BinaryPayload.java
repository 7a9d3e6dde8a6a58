package renmera;

/**
 * One named record body of an upload, and whether it is sent encrypted.
 */
public abstract class BinaryPayload {

    public abstract byte[] getData();

    /**
     * Defaults to false; subclasses override it when the bytes are to be encrypted.
     */
    public boolean isEncrypted() {
        return false;
    }

    public abstract String getName();
}
