package renmera;

/**
 * Passes the unfollow response through unchanged. unfollow discards it.
 */
final class UnfollowResponseIdentity extends dbn<Object> implements dad<Object, Object> {
    public static final UnfollowResponseIdentity INSTANCE = new UnfollowResponseIdentity();

    UnfollowResponseIdentity() {
        super(1);
    }

    @Override
    public final Object invoke(Object it) {
        dbm.d(it, "it");
        return it;
    }
}
