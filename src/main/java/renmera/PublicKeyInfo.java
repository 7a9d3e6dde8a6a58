package renmera;

/** A public key (X.509 DER bytes) and its version, used to wrap upload session keys. */
public final class PublicKeyInfo {
    public final byte version;
    public final byte[] key;

    public PublicKeyInfo(byte version, byte[] key) {
        this.version = version;
        this.key = key;
    }
}
