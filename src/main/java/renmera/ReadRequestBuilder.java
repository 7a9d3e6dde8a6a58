package renmera;

import org.json.JSONObject;

/**
 * Fills the mark-read request body with the single message id given at construction.
 */
final class ReadRequestBuilder extends dbn implements dad {
    final long msgId;

    public final void fillReadParams(JSONObject params) {
        try {
            dbm.d(params, "it");
            params.put("msgId", msgId);
        } catch (Throwable error) {
            throw sneakyThrow(error);
        }
    }

    @Override
    public Object invoke(Object obj) {
        fillReadParams((JSONObject) obj);
        return cwr.a;
    }

    ReadRequestBuilder(long p0) {
        super(1);
        msgId = p0;
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
