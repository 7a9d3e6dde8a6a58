package renmera;

/**
 * Passes the follow response through unchanged. follow discards it.
 */
final class FollowResponseIdentity extends dbn<Object> implements dad<Object, Object> {
    public static final FollowResponseIdentity INSTANCE = new FollowResponseIdentity();

    FollowResponseIdentity() {
        super(1);
    }

    @Override
    public final Object invoke(Object it) {
        dbm.d(it, "it");
        return it;
    }
}
