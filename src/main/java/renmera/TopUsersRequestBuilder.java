/*
 * Fills the top-user ranking request with fixed values: page 0, up to 100 entries, and cycle type
 * 2. It holds no state, so getTopUserList reuses the single INSTANCE.
 */
package renmera;

import org.json.JSONObject;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class TopUsersRequestBuilder extends Lambda implements Function1 {
    public static final TopUsersRequestBuilder INSTANCE = new TopUsersRequestBuilder();

    public final void fillTopParams(JSONObject params) {
        try {
            Intrinsics.checkNotNullParameter(params, "it");
            // Nothing here varies per call, so getTopUserList cannot ask for a different page,
            // size or cycle.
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
        return Unit.INSTANCE;
    }

    TopUsersRequestBuilder() {
        super(1);
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
