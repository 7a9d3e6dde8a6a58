package renmera;

import org.json.JSONObject;

/**
 * Stateless and shared. It always requests page 0 with 100 entries and cycleType 2.
 */
final class TopUsersRequestBuilder extends dbn implements dad {
    public static final TopUsersRequestBuilder INSTANCE = new TopUsersRequestBuilder();

    public final void fillTopParams(JSONObject params) {
        try {
            dbm.d(params, "it");
            params.put("pageNum", 0);
            params.put("pageSize", 100);
            params.put("cycleType", 2);
        } catch (Throwable error) {
            throw sneakyThrow(error);
        }
    }

    @Override
    public Object invoke(Object obj) {
        fillTopParams((JSONObject) obj);
        return cwr.a;
    }

    TopUsersRequestBuilder() {
        super(1);
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
