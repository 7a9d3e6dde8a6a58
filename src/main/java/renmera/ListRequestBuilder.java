/*
 * Fills the paging JSON for the message list request, sending the value given by
 * MessageService.fetchMessages as currentPage with a fixed page size.
 */
package renmera;

import org.json.JSONObject;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class ListRequestBuilder extends Lambda implements Function1 {
    final long page;

    @Override
    public Object invoke(Object jsonObject) {
        fillListParams((JSONObject) jsonObject);
        return Unit.INSTANCE;
    }

    public final void fillListParams(JSONObject params) {
        try {
            Intrinsics.checkNotNullParameter(params, "it");
            params.put("currentPage", page);
            // The page size is fixed at 20 whatever the caller wants; fetchMessages has no
            // parameter that changes it.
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
