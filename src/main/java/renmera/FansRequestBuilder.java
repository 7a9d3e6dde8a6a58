/*
 * Fills the request JSON for UserRelationService.getUserList. It always writes the user id, the
 * start offset and the page size, and adds deadLine or an artifact or material id only for the
 * list types that use them.
 */
package renmera;

import org.json.JSONObject;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class FansRequestBuilder extends Lambda implements Function1 {
    final String userId;
    final long startFrom;
    final int count;
    final long deadLine;
    final int type;
    final long artifactId;
    final long materialId;

    @Override
    public Object invoke(Object obj) {
        fillFansParams((JSONObject) obj);
        return Unit.INSTANCE;
    }

    public final void fillFansParams(JSONObject params) {
        try {
            Intrinsics.checkNotNullParameter(params, "it");
            params.put("supaNo", userId);
            params.put("startFrom", startFrom);
            params.put("count", count);
            // A deadline is sent only when it is positive and the type is 1 or 2; type 3, or any
            // other type, never sends it even if it is set.
            if (deadLine > 0 && (type == 1 || type == 2)) {
                params.put("deadLine", deadLine);
            }
            // For type 3, -1 marks an absent id, and artifactId wins when both are set: artifactId
            // 5 with materialId 7 sends only artifactId.
            if (type == 3 && artifactId != -1L) {
                params.put("artifactId", artifactId);
            } else if (type == 3 && materialId != -1L) {
                params.put("materialId", materialId);
            }
        } catch (Throwable error) {
            throw sneakyThrow(error);
        }
    }

    FansRequestBuilder(String p0, long p1, int p2, long p3, int p4, long p5, long p6) {
        super(1);
        userId = p0;
        startFrom = p1;
        count = p2;
        deadLine = p3;
        type = p4;
        artifactId = p5;
        materialId = p6;
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
