package renmera;

/**
 * Passes the read response through unchanged. markMessageRead discards it.
 */
final class ReadResponseIdentity extends dbn<Object> implements dad<Object, Object> {
    public static final ReadResponseIdentity INSTANCE = new ReadResponseIdentity();

    ReadResponseIdentity() {
        super(1);
    }

    @Override
    public final Object invoke(Object it) {
        dbm.d(it, "it");
        return it;
    }
}
