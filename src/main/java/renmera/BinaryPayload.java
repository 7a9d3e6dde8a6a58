package renmera;

/**
 * Raw body bytes together with their content type.
 */
public abstract class BinaryPayload {

    public abstract byte[] getBytes();

    /**
     * Defaults to false; subclasses override it when the bytes are compressed.
     */
    protected boolean isCompressed() {
        return false;
    }

    public abstract String getContentType();
}
