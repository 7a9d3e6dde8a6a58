package renmera;

import org.json.JSONObject;

/**
 * Fills the message list request body. The page size is fixed at 20.
 */
final class ListRequestBuilder extends dbn implements dad {
    final long page;

    @Override
    public Object invoke(Object jsonObject) {
        fillListParams((JSONObject) jsonObject);
        return cwr.a;
    }

    public final void fillListParams(JSONObject params) {
        try {
            dbm.d(params, "it");
            // The offset given to fetchMessages goes out as the page number.
            params.put("currentPage", page);
            params.put("pageSize", 20);
        } catch (Throwable error) {
            throw sneakyThrow(error);
        }
    }

    ListRequestBuilder(long p0) {
        super(1);
        page = p0;
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
