package renmera;

import org.json.JSONObject;

/**
 * Fills the unfollow request body with the target's id under supaNo, the same field follow uses.
 */
final class UnfollowRequestBuilder extends dbn implements dad {
    final String userId;

    public final void fillUnfollowParams(JSONObject params) {
        try {
            dbm.d(params, "it");
            params.put("supaNo", userId);
        } catch (Throwable error) {
            throw sneakyThrow(error);
        }
    }

    @Override
    public Object invoke(Object obj) {
        fillUnfollowParams((JSONObject) obj);
        return cwr.a;
    }

    UnfollowRequestBuilder(String p0) {
        super(1);
        userId = p0;
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
