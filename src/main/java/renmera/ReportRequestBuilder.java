/*
 * Fills the user report request JSON for UserRelationService.reportUser. It maps the reported
 * user's id, the numeric report type and the free-text description onto the reportSupaNo,
 * reportType and reportDesc keys.
 */
package renmera;

import org.json.JSONObject;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class ReportRequestBuilder extends Lambda implements Function1 {
    final String userId;
    final int type;
    final String description;

    public final void fillReportParams(JSONObject params) {
        try {
            Intrinsics.checkNotNullParameter(params, "it");
            params.put("reportSupaNo", userId);
            params.put("reportType", type);
            // reportUser rejects a null description before constructing this builder, so on that
            // path reportDesc always holds a string.
            params.put("reportDesc", description);
        } catch (Throwable error) {
            throw sneakyThrow(error);
        }
    }

    @Override
    public Object invoke(Object obj) {
        fillReportParams((JSONObject) obj);
        return Unit.INSTANCE;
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
