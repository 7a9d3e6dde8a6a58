package renmera;

/**
 * Passes the report response through unchanged. reportUser discards it.
 */
final class ReportResponseIdentity extends dbn<Object> implements dad<Object, Object> {
    public static final ReportResponseIdentity INSTANCE = new ReportResponseIdentity();

    ReportResponseIdentity() {
        super(1);
    }

    @Override
    public final Object invoke(Object it) {
        dbm.d(it, "it");
        return it;
    }
}
