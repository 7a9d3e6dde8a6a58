package renmera;

import org.json.JSONObject;

/**
 * Fills the report request body. userId goes out as reportSupaNo, and type and description are
 * sent as given.
 */
final class ReportRequestBuilder extends dbn implements dad {
    final String userId;
    final int type;
    final String description;

    public final void fillReportParams(JSONObject params) {
        try {
            dbm.d(params, "it");
            params.put("reportSupaNo", userId);
            params.put("reportType", type);
            params.put("reportDesc", description);
        } catch (Throwable error) {
            throw sneakyThrow(error);
        }
    }

    @Override
    public Object invoke(Object obj) {
        fillReportParams((JSONObject) obj);
        return cwr.a;
    }

    ReportRequestBuilder(String p0, int p1, String p2) {
        super(1);
        userId = p0;
        type = p1;
        description = p2;
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
